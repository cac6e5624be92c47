/*
 * Shows VideoBean covers as square thumbnails, four across, and hands the VideoBean of a tapped
 * cover to the listener. Each bind recomputes the cell size from the screen width. The holder also
 * finds cancel, add and detail views, which this adapter never changes. Until setVideos gives a
 * non-empty list there are no rows.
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
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<VideoBean> videos;
    /**
     * Holds the size from the latest bind; every bind computes the same value from the screen
     * width.
     */
    private int itemSize;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;

    public VideoGridAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_trend_video, parent, false);
        return new VideoGridHolder(view);
    }

    /**
     * Views bound before this call were given the previous listener; only views bound later get
     * this one.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoGridHolder videoHolder = (VideoGridHolder) holder;
        final VideoBean video = videos.get(position);

        // Takes three 8 dp gaps and two 15 dp sides off the screen width and splits the rest four
        // ways. With dp2px(8) = 24 and dp2px(15) = 45, a 1080 px screen gives (1080 - 72 - 90) / 4
        // = 229 px.
        itemSize =  (SystemUtils.getScreenWidth() - SystemUtils.dp2px(8) * 3 - SystemUtils.dp2px(15) * 2) / 4;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        // Only a right margin is set, one of the three 8 dp gaps counted in the size above.
        params.setMargins(0, 0, SystemUtils.dp2px(8), 0);
        videoHolder.coverImage.setLayoutParams(params);
        // The tag guards against loading into a recycled view
        videoHolder.coverImage.setTag(video.getPhoto());
        if (videoHolder.coverImage.getTag() == video.getPhoto())
            ImageLoader.getInstance().loadRoundedImage(videoHolder.coverImage, video.getPhoto(), itemSize, itemSize, 0, 0, 0, R.mipmap.trend_error);

        // A tap reports the VideoBean itself, not its position.
        ViewClickUtils.bindClickWithTag(videoHolder.coverImage, listener, video);
    }

    @Override
    public int getItemCount() {
        return (videos != null && videos.size() > 0) ? videos.size() : 0;
    }

    protected static class VideoGridHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView cancelIcon;
        TextView addText;
        TextView detailText;

        public VideoGridHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.public_image_view_video);
            cancelIcon = itemView.findViewById(R.id.public_image_view_cancel);
            addText = itemView.findViewById(R.id.public_image_view_add);
            detailText = itemView.findViewById(R.id.item_detail_tv);
        }
    }
}
