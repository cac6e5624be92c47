/*
 * Binds VideoBean entries to cells that each hold a ListVideoView and a cover image. Binding only
 * does two things: it picks the cover's scale type and hooks the video view to the listener. The
 * scale type comes from VideoUtils, which compares the RecyclerView's current size with a cell
 * size derived from the screen width. The list starts empty, and setVideos replaces it without
 * notifying, so the caller must trigger a refresh after it.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.listvideo.ListVideoView;
import com.gallebex.xmamt.ui.widget.listvideo.VideoUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

public class ListVideoAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty rather than null, which lets getItemCount call size() directly.
     */
    private List<VideoBean> videos = new ArrayList<VideoBean>();
    private Context context;
    /**
     * Kept so bindings can read its width and height.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener listener;


    public ListVideoAdapter(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_video, parent, false);

        return new ListVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoBean item = videos.get(position);

        final ListVideoHolder videoHolder = (ListVideoHolder) holder;
        applyScaleType(videoHolder, item);

        ViewClickUtils.bindClick(videoHolder.videoView, listener);
    }

    // Picks the cover's scale type from the list size and the item size
    private void applyScaleType(ListVideoHolder videoHolder, VideoBean bean) {
        // A view reports 0 for width and height before its first layout, so binds that happen
        // earlier pass a zero size.
        int widthPx = recyclerView.getWidth();
        int heightPx = recyclerView.getHeight();
        // The second pair is half the screen width less 1 dp, by the full screen width less 1 dp.
        // With a 1080 px screen and dp2px(1) = 3, it is (538, 1077).
        VideoUtils.ScaleType scaleType = VideoUtils.getScaleType(new Pair<>(widthPx, heightPx), new Pair<>((SystemUtils.getScreenWidth() - SystemUtils.dp2px(1)) / 2, SystemUtils.getScreenWidth() - SystemUtils.dp2px(1)));
        // Any other result leaves the cover's scale type as it was, which a reused holder carries
        // over from its last bind.
        if (scaleType == VideoUtils.ScaleType.CENTER_CROP) {
            videoHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (scaleType == VideoUtils.ScaleType.FIT_CENTER) {
            videoHolder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Rows update only after the caller calls one of the adapter's notify methods.
     */
    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }

    /**
     * List.get throws IndexOutOfBoundsException for positions outside the list.
     */
    public VideoBean getVideo(int position) {
        return videos.get(position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ListVideoHolder extends RecyclerView.ViewHolder {
        public ListVideoView videoView;
        public ImageView coverImage;

        public ListVideoHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.videoView);
            coverImage = view.findViewById(R.id.cover_image);
        }
    }


}
