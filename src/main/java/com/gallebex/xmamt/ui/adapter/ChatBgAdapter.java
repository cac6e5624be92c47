/*
 * Shows one group of chat background thumbnails in a grid, each sized to a third of the usable
 * screen width at a 2:3 shape, with a mark on the selected one. setItems replaces the list and
 * redraws. onBindViewHolder maps each item's numeric id to a bundled image resource rather than
 * loading a URL, and binds the thumbnail click with the item position as its tag. The click
 * listener can be replaced after construction, which lets an enclosing adapter relabel the clicks
 * before they reach its own listener.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.ChatBgBean;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class ChatBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;

    private List<ChatBgBean.DataBean> items;
    private OnItemClickListener clickListener;

    private int itemWidth;
    private int itemHeight;
    private String imageUrl;

    public ChatBgAdapter(Context context, OnItemClickListener l) {
        this.context = context;
        this.clickListener = l;
        inflater = LayoutInflater.from(context);
        // three columns, 2:3 width to height
        itemWidth = (SystemUtils.getScreenWidth() - SystemUtils.dp2px(7.0f) * 2 - SystemUtils.dp2px(7.0f) * 2) / 3;
        // Height is the same usable width times 1.5, divided by 3 and truncated. With a 1080 px
        // screen and dp2px(7) giving 21, width is (1080-42-42)/3 = 332 and height is 996*1.5/3 =
        // 498.
        itemHeight = (int) (((SystemUtils.getScreenWidth() - SystemUtils.dp2px(7.0f) * 2 -SystemUtils.dp2px(7.0f) * 2) * 1.5) / 3);
    }

    /**
     * The list is kept by reference. A null list shows nothing because getItemCount then returns
     * 0.
     */
    public void setItems(List<ChatBgBean.DataBean> splashBackgrounds) {
        this.items = splashBackgrounds;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_chat_bg, viewGroup,
                false);
        return new BgItemViewHolder(itemView);
    }


    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BgItemViewHolder bgItemViewHolder = (BgItemViewHolder) holder;
        imageUrl = items.get(position).getImg_small();

        // New layout params on each bind force the computed size and add a 7 dp right and bottom
        // gap, which forms the grid spacing.
        FrameLayout.LayoutParams chatBgLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        chatBgLayoutParams.setMargins(0, 0, SystemUtils.dp2px(7.0f), SystemUtils.dp2px(7.0f));
        bgItemViewHolder.image.setLayoutParams(chatBgLayoutParams);
        // Clearing the picture first keeps a recycled holder from showing its previous image until
        // the new load sets one. It also leaves the tile blank for ids outside 0 to 5.
        bgItemViewHolder.image.setImageResource(0);
        // getId is parsed again on each branch, so a non-numeric id throws NumberFormatException.
        // Each id from 0 to 5 picks one fixed local resource.
        if (Integer.parseInt(items.get(position).getId())==1){
            ImageLoader.getInstance().loadWithCache(bgItemViewHolder.image, R.mipmap.chat_bg, 0);
        }else if (Integer.parseInt(items.get(position).getId())==2){
            ImageLoader.getInstance().loadWithCache(bgItemViewHolder.image, R.mipmap.chat_bg03, 0);
        }else if (Integer.parseInt(items.get(position).getId())==3){
            ImageLoader.getInstance().loadWithCache(bgItemViewHolder.image, R.mipmap.chat_bg04, 0);
        }else if (Integer.parseInt(items.get(position).getId())==4){
            ImageLoader.getInstance().loadWithCache(bgItemViewHolder.image, R.mipmap.chat_bg05, 0);
        }else if (Integer.parseInt(items.get(position).getId())==5){
            ImageLoader.getInstance().loadWithCache(bgItemViewHolder.image, R.mipmap.chat_bg06, 0);
        }else if (Integer.parseInt(items.get(position).getId())==0){
            ImageLoader.getInstance().loadWithCache(bgItemViewHolder.image, R.mipmap.chat_bg01, 0);
        }

        // A select value of 1 shows the mark and any other value hides it. Both branches set
        // visibility so recycled holders are reset.
        if (items.get(position).getSelect()==1){
            bgItemViewHolder.selectImage.setVisibility(View.VISIBLE);
        }else{
            bgItemViewHolder.selectImage.setVisibility(View.GONE);
        }

        // The tag is the position within this group only. ChatBgSettingAdapter installs a listener
        // that appends the group index.
        ViewClickUtils.bindClickWithTag(bgItemViewHolder.image, clickListener, position);


    }


    @Override
    public int getItemCount() {
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.size();
    }

    /**
     * Caches the thumbnail and its selection overlay so binding needs no view lookups.
     */
    protected static class BgItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView selectImage;

        public BgItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.public_image_view);
            selectImage = itemView.findViewById(R.id.public_image_view_select);
        }

    }
}
