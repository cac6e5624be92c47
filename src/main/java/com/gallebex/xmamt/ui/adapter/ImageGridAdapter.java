/*
 * Lays out a list of image URLs as square thumbnails and reports taps by index. Each bind sizes
 * its cell from the screen width. With fixedSize set, one image takes two thirds of the width, two
 * images take half each, and three or more share a row of three. Without fixedSize, every cell
 * uses the three-across size. When showOverflow is on and overflowCount is positive, the third
 * cell carries a "+n" label. The cancel and add views get a background but stay hidden.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<String> images;
    /**
     * currentUrl and itemSize are overwritten on every bind, so they only hold the values of the
     * cell bound most recently.
     */
    private String currentUrl;
    private int itemSize;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;
    /**
     * Number shown after "+" on the third cell; zero or less hides the label.
     */
    int overflowCount;
    boolean showOverflow;
    boolean fixedSize;

    public ImageGridAdapter(Context context, OnItemClickListener listener, int width, int top, int bottom, boolean showOverflow, boolean fixedSize, int overflowCount) {
        this.context = context;
        this.listener = listener;
        this.showOverflow = showOverflow;
        this.fixedSize = fixedSize;
        this.overflowCount = overflowCount;
        inflater = LayoutInflater.from(context);
    }

    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_perfect_userinfo, parent, false);
        return new ImageGridHolder(view);
    }

    /**
     * onClick reads this field at tap time, so cells bound earlier also use the new listener on
     * their next tap.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageGridHolder imageHolder = (ImageGridHolder) holder;

        ShapeDrawableUtils.setRoundBackground(imageHolder.cancelIcon, 0, 0, 0.0F, 7.0F, 0.0F, 0.0F, R.color.color_4d000000);
        ShapeDrawableUtils.setRoundBackground(imageHolder.addText, 0, 0, 0.0F, 0.0F, 7.0F, 7.0F, R.color.color_b5b5b5);
        currentUrl = images.get(position);
        // The third cell shows how many more images there are
        if (position == 2 && showOverflow && overflowCount > 0) {
            // Example: overflowCount 5 shows "+5" on position 2 only, and only when showOverflow
            // is true.
            imageHolder.detailText.setVisibility(View.VISIBLE);
            imageHolder.detailText.setText("+" + overflowCount);
        } else {
            // Holders are reused. Without this, a holder that showed "+n" at position 2 would keep
            // the label when rebound to another position.
            imageHolder.detailText.setVisibility(View.GONE);
        }

        if (fixedSize) {
            if (images.size() <= 1) {
                // Integer division runs before the multiply. A 1080 px screen gives 360 * 2 = 720
                // px; a 1000 px screen gives 333 * 2 = 666 px.
                itemSize = SystemUtils.getScreenWidth() / 3 * 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
                params.setMargins(0, 0, SystemUtils.dp2px(7), SystemUtils.dp2px(7));
                imageHolder.coverImage.setLayoutParams(params);
            } else if (images.size() == 2) {
                // A 1080 px screen gives 540 px cells.
                itemSize = SystemUtils.getScreenWidth() / 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
                params.setMargins(0, 0, SystemUtils.dp2px(7), SystemUtils.dp2px(7));
                imageHolder.coverImage.setLayoutParams(params);
            } else {
                // Takes three 7 dp right margins off the width and splits the rest three ways. If
                // dp2px(7) returns 21 and dp2px(0) returns 0, a 1080 px screen gives (1080 - 63) /
                // 3 = 339 px.
                itemSize = (SystemUtils.getScreenWidth() - SystemUtils.dp2px(7) * 3 - SystemUtils.dp2px(0) * 2) / 3;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
                params.setMargins(0, 0, SystemUtils.dp2px(7), SystemUtils.dp2px(7));
                imageHolder.coverImage.setLayoutParams(params);
            }
        } else {
            // Without fixedSize, the three-across size is used however many images there are.
            itemSize = (SystemUtils.getScreenWidth() - SystemUtils.dp2px(7) * 3 - SystemUtils.dp2px(0) * 2) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
            params.setMargins(0, 0, SystemUtils.dp2px(7), SystemUtils.dp2px(7));
            imageHolder.coverImage.setLayoutParams(params);
        }


        // Clearing the drawable before the load stops a reused cell from showing the previous
        // URL's picture while the new one arrives.
        imageHolder.cancelIcon.setVisibility(View.GONE);
        imageHolder.addText.setVisibility(View.GONE);
        imageHolder.coverImage.setImageResource(0);
        // Requests the image at itemSize on both sides, matching the layout params just set.
        ImageLoader.getInstance().loadRoundedImage(imageHolder.coverImage, currentUrl, itemSize, itemSize, 0, 0, 7, R.mipmap.trend_error);
        imageHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; the listener is rebuilt on each bind
                // so it stays current.
                listener.onClick(view, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return (images != null && images.size() > 0) ? images.size() : 0;
    }

    protected static class ImageGridHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView cancelIcon;
        TextView addText;
        TextView detailText;

        public ImageGridHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.public_image_view);
            cancelIcon = itemView.findViewById(R.id.public_image_view_cancel);
            addText = itemView.findViewById(R.id.public_image_view_add);
            detailText = itemView.findViewById(R.id.item_detail_tv);
        }
    }
}
