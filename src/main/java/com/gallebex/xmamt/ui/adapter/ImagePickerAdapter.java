/*
 * Lays out a grid of square image tiles from a list of TImage entries, where an entry with no path
 * becomes an add-image tile. The constructor fixes the tile size from the screen width once.
 * setImages swaps in the list and chooses between compressed and original paths. Each bind then
 * sizes, styles and loads its tile, and binds taps on the image and on its cancel badge to the
 * listener with the row position.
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

import java.io.File;
import java.util.List;

import org.devio.takephoto.model.TImage;

public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<TImage> images;
    private final Context context;
    private int itemSize;
    private OnItemClickListener clickListener;
    private boolean compressed;
    /**
     * Scratch value holding the path of the item being bound. It is overwritten at the start of
     * each bind and means nothing between binds.
     */
    private String path;
    private boolean withMargin;

    /**
     * The tile side is the screen width, minus gapCount gaps of 7dp, minus padding dp on each
     * side, divided by dv and truncated to int. With a 1080px screen where dp2px(7) gives 21 and
     * dp2px(15) gives 45, gapCount 3, padding 15 and dv 4 give (1080 - 63 - 90) / 4 = 231px.
     */
    public ImagePickerAdapter(Context context, OnItemClickListener clickListener, int gapCount, int dv, int padding, boolean Margin) {
        this.context = context;
        this.withMargin = Margin;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
        this.itemSize = (int) ((SystemUtils.getScreenWidth() - (SystemUtils.dp2px(7) * gapCount) -
                SystemUtils.dp2px(padding) * 2) / dv);
    }

    /**
     * The compressed flag applies to the whole list: every tile reads getCompressPath when it is
     * true and getOriginalPath otherwise.
     */
    public void setImages(List<TImage> images, boolean compressed) {
        this.images = images;
        this.compressed = compressed;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImagePickerViewHolder(inflater.inflate(R.layout.item_perfect_userinfo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImagePickerViewHolder h = (ImagePickerViewHolder) holder;
        ShapeDrawableUtils.setRoundBackground(h.cancelView, 0, 0, 0, 7, 0, 0, R.color.color_4d000000);
        ShapeDrawableUtils.setRoundBackground(h.addText, 0, 0, 0, 0, 7, 7, R.color.color_b5b5b5);
        if (compressed) {
            path = images.get(position).getCompressPath();
        } else {
            path = images.get(position).getOriginalPath();
        }

        // New layout params are built on every bind, so each tile is exactly itemSize square. With
        // withMargin set, the tile also gets a 7dp right margin and a 10dp bottom margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);

        if (withMargin) {
            params.setMargins(0, 0, SystemUtils.dp2px(7), SystemUtils.dp2px(10));
        } else {
            h.imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        h.imageView.setLayoutParams(params);

        // An empty or null path marks the add tile: the placeholder icon is centered, the cancel
        // badge is hidden and the add label is shown.
        if (TextUtils.isEmpty(path)) {
            ShapeDrawableUtils.setStrokedRoundBackground(h.imageView, 0, 0, 7, R.color.color_e6e6e6);
            h.imageView.setImageResource(R.mipmap.add_img);
            h.imageView.setScaleType(ImageView.ScaleType.CENTER);
            h.cancelView.setVisibility(View.GONE);
            h.addText.setVisibility(View.VISIBLE);
        } else {
            h.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            h.cancelView.setVisibility(View.VISIBLE);
            h.addText.setVisibility(View.GONE);
            // Clearing the drawable first keeps a recycled view from showing the previous item's
            // picture while the new one loads.
            h.imageView.setImageResource(0);
            // Paths starting with http, which includes https, are loaded as URLs; anything else is
            // treated as a local file path.
            if (path.startsWith("http")) {
                ImageLoader.getInstance().loadRoundedDrawable(h.imageView, path, 7);
            } else {
                ImageLoader.getInstance().loadRoundedDrawable(h.imageView, new File(path), 7);
            }
        }
        // The image and its cancel badge both report the same position, so the listener
        // distinguishes the two taps by the view it receives.
        ViewClickUtils.bindClick(h.imageView, clickListener, position);
        ViewClickUtils.bindClick(h.cancelView, clickListener, position);
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give zero tiles.
        if (images != null && images.size() > 0)
            return images.size();
        else
            return 0;
    }


    protected static class ImagePickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, cancelView;
        TextView addText;

        public ImagePickerViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.public_image_view);
            cancelView = (ImageView) view.findViewById(R.id.public_image_view_cancel);
            addText = (TextView) view.findViewById(R.id.public_image_view_add);
        }
    }
}
