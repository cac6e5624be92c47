/*
 * Shows a grid of square, rounded thumbnails for images that can be chosen for download. The
 * constructor works out one square edge length from the screen width and the spacing arguments.
 * Each bind loads the image and shows a checked or unchecked mark from the item's isCheck flag.
 * Taps report the position to the OnItemClickListener.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.DownloadImg;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

/**
 * desc   : 照片下载
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    private OnItemClickListener listener;
    private List<DownloadImg> images;
    private int itemSize;
    private String imageUrl;

    public DownloadAdapter(Context context, OnItemClickListener listener, int column, int rows, int padding) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // The edge is the screen width, minus one 7dp gap per column and padding on both sides,
        // divided by rows. Example: width 1080, column 3, rows 3, dp2px(7)=21 and dp2px(15)=45
        // give (1080 - 63 - 90)/3 = 309.
        this.itemSize = (SystemUtils.getScreenWidth() - (column * SystemUtils.dp2px(7)) - (SystemUtils.dp2px(padding) * 2)) / rows;
    }

    /**
     * 设置图片列表
     */
    public void setImages(List<DownloadImg> list) {
        this.images = list;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadHolder(inflater.inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DownloadHolder vh = (DownloadHolder)holder;
        // This field is overwritten on every bind, so it only holds the URL of the last bound row.
        imageUrl = images.get(position).getImg();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        // The right and bottom 7dp margins match the per-column gap taken out of the width above.
        params.setMargins(0, 0, SystemUtils.dp2px(7), SystemUtils.dp2px(7));
        vh.image.setLayoutParams(params);
        vh.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadRoundedDrawable(vh.image, imageUrl, 7);
        // 点击事件
        ViewClickUtils.bindClickWithTag(vh.image, listener, position);
        // isCheck is read on each bind, so the caller must refresh the row after toggling it.
        if (images.get(position).isCheck()) {
            vh.checkImage.setImageResource(R.mipmap.download_check);
        } else {
            vh.checkImage.setImageResource(R.mipmap.download_normal);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero cells.
        return images != null && images.size() > 0 ? images.size() : 0;
    }

    protected static class DownloadHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView checkImage;

        public DownloadHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.public_image_view);
            checkImage = itemView.findViewById(R.id.public_image_view_cancel);
        }
    }
}
