/*
 * Shows a paged list of followed shops on top of LoadMoreAdapter, which takes its data item count
 * and item holders from this class. Each row shows a circular avatar, a name colored and badged by
 * VIP level, a contact line built from the qq and wx fields, and a follow button whose label
 * follows the isAttention state. Row and button clicks go to the same listener with the same
 * position tag; only the clicked view differs. setShops gives the list and paging flags to the
 * base class and keeps its own reference for binding.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.LoadMoreAdapter;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

/**
 * 功能:我的关注
 */
public class ShopAttentionAdapter extends LoadMoreAdapter<UserInfo> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<UserInfo> shops;
    private int unusedIndex = 0, unusedOffset = 0;
    private OnItemClickListener clickListener;

    boolean showAttentionButton;

    public ShopAttentionAdapter(Context context, OnItemClickListener clickListener, boolean showAttentionButton) {
        super(context);
        this.context = context;
        this.showAttentionButton = showAttentionButton;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    public void setShops(List<UserInfo> list,
                         boolean isLoadMoreFailed,
                         boolean isNoMore,
                         boolean isLoading) {
        // The base class receives the list, the no-more and loading flags and a fixed 0. The same
        // list is kept here for getDataItemCount and onBindItemViewHolder.
        super.setListData(list, isNoMore, isLoading, 0);
        shops = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.item_attention_shop, viewGroup, false);
        return new ShopViewHolder(itemView);
    }

    @Override
    public int getDataItemCount() {
        // Both a null list and an empty list count as zero data rows.
        if (shops == null || shops.size() <= 0) {
            return 0;
        }
        return shops.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserInfo message = shops.get(position);
        final ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
        // Levels 1 to 3 show both badge views with the shop_gold, shop_diamond and shop_huangguan
        // icons respectively. Levels 2 and 3 also switch the name to color_ff3658. Level 0 hides
        // both badges and restores color_222222.
        if (message.getVip() == 1) {
            shopViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
            shopViewHolder.tagImage.setVisibility(View.VISIBLE);
            shopViewHolder.typeImage.setVisibility(View.VISIBLE);
            shopViewHolder.typeImage.setImageResource(R.mipmap.shop_gold);
        } else if (message.getVip() == 2) {
            shopViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff3658));
            shopViewHolder.tagImage.setVisibility(View.VISIBLE);
            shopViewHolder.typeImage.setVisibility(View.VISIBLE);
            shopViewHolder.typeImage.setImageResource(R.mipmap.shop_diamond);
        } else if (message.getVip() == 3) {
            shopViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff3658));
            shopViewHolder.tagImage.setVisibility(View.VISIBLE);
            shopViewHolder.typeImage.setVisibility(View.VISIBLE);
            shopViewHolder.typeImage.setImageResource(R.mipmap.shop_huangguan);
        } else if (message.getVip() == 0) {
            shopViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
            shopViewHolder.tagImage.setVisibility(View.GONE);
            shopViewHolder.typeImage.setVisibility(View.GONE);
        }
        shopViewHolder.nameText.setText(message.getShopName());
        // Root and button share the same position tag, so the listener must use the view it is
        // given to tell a row open from a follow tap.
        ViewClickUtils.bindClickWithTag(shopViewHolder.rootLayout, clickListener, position);
        ViewClickUtils.bindClickWithTag(shopViewHolder.attentionText, clickListener, position);
        // no follow button for oneself, nor between two accounts of type 1
        if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), message.getUserId())||
                (AMTApplication.getCurrentUser().getType()==1&&message.getType()==1)) {
            shopViewHolder.attentionText.setVisibility(View.GONE);
        } else {
            shopViewHolder.attentionText.setVisibility(View.VISIBLE);
        }
        // isAttention 2 reads 互相关注 (mutual follow), 1 reads 已关注 (following), and any other value
        // reads 关注 (follow). The two following states share grey text and the same background
        // arguments. The follow state uses white text and passes color_ff3658 as the last argument
        // instead.
        if (message.getIsAttention() == 2) {
            shopViewHolder.attentionText.setText("互相关注");
            shopViewHolder.attentionText.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            ShapeDrawableUtils.setStrokedRoundBackground(shopViewHolder.attentionText, 1.0f, R.color.color_e5e5e5, 2, 0);
        } else if (message.getIsAttention() == 1) {
            shopViewHolder.attentionText.setText("已关注");
            shopViewHolder.attentionText.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            ShapeDrawableUtils.setStrokedRoundBackground(shopViewHolder.attentionText, 1.0f, R.color.color_e5e5e5, 2, 0);
        } else {
            shopViewHolder.attentionText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            shopViewHolder.attentionText.setText("关注");
            ShapeDrawableUtils.setStrokedRoundBackground(shopViewHolder.attentionText, 0.0f, 0, 2, R.color.color_ff3658);
        }
        // When both fields are empty the line is set INVISIBLE, so the row keeps its height. With
        // one field empty, the matching single-field string is used; for example, only wx set
        // gives wx_and_qq_wx. With both set, wx_and_qq2 receives wx first and then qq.
        if (TextUtils.isEmpty(message.getQq()) && TextUtils.isEmpty(message.getWx())) {
            shopViewHolder.contentText.setVisibility(View.INVISIBLE);
        } else {
            shopViewHolder.contentText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(message.getQq()) || TextUtils.isEmpty(message.getWx())) {
                if (TextUtils.isEmpty(message.getQq())) {
                    shopViewHolder.contentText.setText(ResourceUtils.getString(R.string.wx_and_qq_wx, message.getWx()));
                } else {
                    shopViewHolder.contentText.setText(ResourceUtils.getString(R.string.wx_and_qq_qq, message.getQq()));
                }
            } else {
                shopViewHolder.contentText.setText(ResourceUtils.getString(R.string.wx_and_qq2,
                        message.getWx(),
                        message.getQq()));
            }
        }
        // The avatar is loaded as a circle, with the headimg resource passed as the third
        // argument.
        ImageLoader.getInstance().loadCircle(shopViewHolder.shopImage, (Object) message.getHeadImg(), R.mipmap.headimg);
    }

    /**
     * Caches the row's views: root layout, avatar, name, follow button, contact line and the two
     * VIP badge images.
     */
    protected static class ShopViewHolder extends RecyclerView.ViewHolder {

        ImageView shopImage;
        TextView nameText;
        TextView attentionText;
        RelativeLayout rootLayout;
        TextView contentText;
        ImageView tagImage;
        ImageView typeImage;

        public ShopViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl);
            shopImage = itemView.findViewById(R.id.shop_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            attentionText = itemView.findViewById(R.id.attention_tv);
            contentText = itemView.findViewById(R.id.shop_content);
            tagImage=itemView.findViewById(R.id.shop_tag);
            typeImage=itemView.findViewById(R.id.shop_type);
        }

    }

}
