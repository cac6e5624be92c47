/*
 * Lists chat background groups, each shown as a titled three-column grid backed by a nested
 * ChatBgAdapter, with the last group drawn as a single custom-background tile. Clicks from the
 * nested grids and from the tile reach the one shared listener as a string of the form
 * "itemTag|groupPosition", and the tile always reports item 0. Nothing shows until setBackgrounds
 * is called. The last entry of that list is treated as the custom group whatever it holds.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.ChatBgBean;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.NoScrollGridLayoutManager;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.List;

/**
 * 功能:聊天背景选择
 */
public class ChatBgSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds: a titled nested grid, or the final custom-background tile.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;


    private final Context context;
    private final LayoutInflater inflater;

    private List<ChatBgBean> backgrounds;
    private OnItemClickListener clickListener;


    public ChatBgSettingAdapter(Context context, OnItemClickListener l) {
        this.context = context;
        this.clickListener = l;
        inflater = LayoutInflater.from(context);
    }


    public void setBackgrounds(List<ChatBgBean> splashBackgrounds) {
        this.backgrounds = splashBackgrounds;
        notifyDataSetChanged();
    }


    // the last group is shown as the custom background footer
    @Override
    public int getItemViewType(int position) {
        // The -1 type is returned only when the list is empty, and getItemCount is then 0. So the
        // null returned by onCreateViewHolder for unknown types is not reached this way.
        if (backgrounds == null || backgrounds.isEmpty()) {
            return -1;
        }else {
            // With a single group, that group becomes the footer and no grid row is shown.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return TYPE_CONTENT;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_CONTENT) {
            View itemView = inflater.inflate(R.layout.item_chat_bg_setting_content, viewGroup, false);
            return new BgListViewHolder(itemView);
        } else if (i == TYPE_FOOTER) {
            View itemView = inflater.inflate(R.layout.item_chat_bg_setting_foot, viewGroup, false);
            return new BgFooterViewHolder(itemView);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof BgListViewHolder) {
            final ChatBgBean message = backgrounds.get(position);
            final BgListViewHolder bgListViewHolder = (BgListViewHolder) holder;
            bgListViewHolder.titleText.setText(backgrounds.get(position).getTitle());
            // A new layout manager and nested adapter are built on every bind, so a recycled row
            // drops its old grid. The span of 3 matches the third-of-width tile size computed in
            // ChatBgAdapter.
            NoScrollGridLayoutManager mLayoutManager = new NoScrollGridLayoutManager(
                    context, 3);

            bgListViewHolder.bgList.setHasFixedSize(true);
            bgListViewHolder.bgList.setLayoutManager(mLayoutManager);
            // The listener given here is replaced just below, so only the wrapper reaches the
            // nested thumbnails.
            final ChatBgAdapter adapter = new ChatBgAdapter(context, clickListener);
            bgListViewHolder.bgList.setAdapter(adapter);

            // forwards the clicked item tag together with the group position as "tag|position"
            adapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View view, Object res) {
                    // position is the group index captured when this row was last bound. For
                    // example, any thumbnail in the second group reports its tag followed by "|1".
                    clickListener.onClick(view, res + "|" + position);
                }
            });

            // Items are set after the wrapper is installed, so the nested binds that follow
            // already use it.
            adapter.setItems(backgrounds.get(position).getDataBeanList());


        } else if (holder instanceof BgFooterViewHolder) {

            final BgFooterViewHolder bgFooterViewHolder = (BgFooterViewHolder) holder;
            bgFooterViewHolder.titleText.setText("自定义背景");

            // This uses the same size formula as ChatBgAdapter, so the tile lines up with one grid
            // column. With a 1080 px screen and dp2px(7) giving 21, the tile is 332 by 498.
            int itemWidth = (SystemUtils.getScreenWidth() - SystemUtils.dp2px(7.0f) * 2 - SystemUtils.dp2px(7.0f) * 2) / 3;
            int itemHeight = (int) (((SystemUtils.getScreenWidth() - SystemUtils.dp2px(7.0f) * 2 - SystemUtils.dp2px(7.0f) * 2) * 1.5) / 3);

            FrameLayout.LayoutParams chatBgLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            chatBgLayoutParams.setMargins(0, 0, SystemUtils.dp2px(7.0f), SystemUtils.dp2px(7.0f));
            bgFooterViewHolder.bgImage.setLayoutParams(chatBgLayoutParams);
            bgFooterViewHolder.bgImage.setImageResource(0);

            // A non-null group shows its first item's getImg through a rounded load and mirrors
            // that item's select flag, so it needs at least one item for get(0). A null entry
            // shows the chat_bg_picture placeholder with the mark hidden.
            if (backgrounds.get(position)!=null) {
                ImageLoader.getInstance().loadRoundedDrawable(bgFooterViewHolder.bgImage, backgrounds.get(position).getDataBeanList().get(0).getImg(), 0);
                if (backgrounds.get(position).getDataBeanList().get(0).getSelect()==1){
                    bgFooterViewHolder.selectImage.setVisibility(View.VISIBLE);
                }else{
                    bgFooterViewHolder.selectImage.setVisibility(View.GONE);
                }

            } else {
                bgFooterViewHolder.selectImage.setVisibility(View.GONE);
                bgFooterViewHolder.bgImage.setImageResource(R.mipmap.chat_bg_picture);
            }
            bgFooterViewHolder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile always reports item tag 0 with its own group index. With five
                    // groups this is "0|4".
                    clickListener.onClick(v, "0|" + position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (backgrounds == null || backgrounds.size() <= 0) {
            return 0;
        }
        return backgrounds.size();
    }

    /**
     * Holds the group title and the nested grid that receives a new adapter on each bind.
     */
    protected static class BgListViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        RecyclerView bgList;


        public BgListViewHolder(View itemView) {
            super(itemView);

            bgList = itemView.findViewById(R.id.rv);
            titleText = itemView.findViewById(R.id.tv);
        }

    }

    /**
     * Holds the custom tile image, its selection mark and the footer title.
     */
    protected static class BgFooterViewHolder extends RecyclerView.ViewHolder {

        ImageView bgImage;
        ImageView selectImage;
        TextView titleText;

        public BgFooterViewHolder(View itemView) {
            super(itemView);

            bgImage = itemView.findViewById(R.id.public_image_view);
            titleText = itemView.findViewById(R.id.tv);
            selectImage = itemView.findViewById(R.id.public_image_view_select);
        }

    }
}
