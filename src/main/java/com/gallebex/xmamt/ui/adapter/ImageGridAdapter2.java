/*
 * Lays out a grid of square image cells from a list of URL strings, where an empty string marks a
 * slot with no picture. The constructor computes one square side from the screen width, and
 * setImageUrls swaps the list and redraws. onBindViewHolder sizes each cell's image to that side
 * and shows either the empty-slot image or the loaded rounded picture. It then hands the row
 * position to the click listener for both the image and its cancel badge.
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
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class ImageGridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;

    private List<String> imageUrls;
    /**
     * Scratch value overwritten on every bind with the URL of the row being bound; it carries
     * nothing from one row to the next.
     */
    private String currentUrl;

    /**
     * Side length in pixels shared by every cell, computed once in the constructor and reused for
     * both the layout params and the image load size.
     */
    private int itemSize;

    int padding;

    /**
     * The side is the screen width minus parentPaddingDp times dp2px(15), minus twice
     * dp2px(gridPaddingDp), divided by childSpace with integer division. Example: width 1080,
     * dp2px(15)=45, parentPaddingDp 2, dp2px(10)=30 with gridPaddingDp 10, childSpace 3 gives
     * (1080-90-60)/3 = 310. childSpace must not be 0, since integer division by zero throws.
     */
    public ImageGridAdapter2(Context context, OnItemClickListener listener, int parentPaddingDp, int childSpace, int gridPaddingDp) {
        this.context = context;
        this.listener = listener;
        this.padding = gridPaddingDp;
        this.inflater = LayoutInflater.from(context);

        // 这里是item的size是已经设置父容器padding之后的长度，所以需要计算子容器的具体大小尺寸
        this.itemSize = (SystemUtils.getScreenWidth() - SystemUtils.dp2px(15.0F) * parentPaddingDp
                - (SystemUtils.dp2px(gridPaddingDp) * 2))
                / childSpace;
    }

    /**
     * Keeps the caller's list by reference and redraws every cell; a null list shows no cells at
     * all.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageGridViewHolder(inflater.inflate(R.layout.item_perfect_userinfo, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, int position) {
        ImageGridViewHolder holder = (ImageGridViewHolder) rvHolder;

        ShapeDrawableUtils.setRoundBackground(holder.cancelImage,
                0, 0, 0.0F, 7.0F, 0.0F, 0.0F, R.color.color_4d000000);
        ShapeDrawableUtils.setRoundBackground(holder.addText,
                0, 0, 0.0F, 0.0F, 7.0F, 7.0F, R.color.color_b5b5b5);

        // imageUrls is non-null here because getItemCount reports 0 while it is null, so no bind
        // happens before setImageUrls.
        currentUrl = imageUrls.get(position);

        // 设置布局参数
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        params.setMargins(0, 0, SystemUtils.dp2px(15.0F), SystemUtils.dp2px(15.0F));
        holder.imageView.setLayoutParams(params);

        // A null or empty URL is a vacant slot: outlined background, the empty-photo image, and no
        // cancel badge.
        if (TextUtils.isEmpty(currentUrl)) {
            ShapeDrawableUtils.setStrokedRoundBackground(holder.imageView, 0.0f, 0, 7, R.color.color_e6e6e6);
            holder.imageView.setImageResource(R.mipmap.shop_photo_empty);
            holder.cancelImage.setVisibility(View.GONE);
            holder.addText.setVisibility(View.GONE);
        } else {
            holder.cancelImage.setVisibility(View.VISIBLE);
            holder.addText.setVisibility(View.GONE);

            // Clears whatever drawable a recycled holder still shows before the load for this URL
            // starts, with trend_error as the error image.
            holder.imageView.setImageResource(0);

            // 设置圆角
            ImageLoader.getInstance().loadRoundedImage(holder.imageView, currentUrl,
                    itemSize, itemSize, 0, 0, 10, R.mipmap.trend_error);
        }

        // The image and the cancel badge are bound with the same position, so the listener
        // receives the same index for either view.
        ViewClickUtils.bindClickWithTag(holder.imageView, listener, position);
        ViewClickUtils.bindClickWithTag(holder.cancelImage, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 cells.
        return imageUrls == null || imageUrls.size() <= 0 ? 0 : imageUrls.size();
    }

    /**
     * Caches the views of item_perfect_userinfo looked up once per holder.
     */
    protected static class ImageGridViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, cancelImage;
        TextView addText, detailText;

        public ImageGridViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.public_image_view);
            cancelImage = (ImageView) view.findViewById(R.id.public_image_view_cancel);
            addText = (TextView) view.findViewById(R.id.public_image_view_add);
            detailText = (TextView) view.findViewById(R.id.item_detail_tv);
        }
    }
}
