/*
 * Fills a video feed. Each cell shows a cover sized from the screen width, a title run through
 * EmojiUtils, a membership icon picked from the vip value, and the poster's head image and
 * shortened nickname. The showUserInfo flag, fixed at construction, decides whether head and name
 * are visible; both are filled in either way. Taps on the cell root, the name and the head image
 * all hand the same VideoBean to one listener, which can only tell them apart by the view it
 * receives. Until setVideos gives a non-empty list there are no rows.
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
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.MyImageView;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class VideoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<VideoBean> videos;
    private OnItemClickListener listener;
    private RecyclerView recyclerView;
    private int columnCount;
    private final LayoutInflater inflater;
    private boolean showUserInfo;
    /**
     * Cell width in px, computed once in the constructor as half of the screen width less 1 dp. A
     * 1080 px screen with dp2px(1) = 3 gives (1080 - 3) / 2 = 538.
     */
    private int itemWidth;

    public VideoFeedAdapter(Context context, OnItemClickListener listener, boolean showUserInfo) {
        this.context = context;
        this.showUserInfo = showUserInfo;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        itemWidth = (SystemUtils.getScreenWidth() - SystemUtils.dp2px(1)) / 2;
    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_video, parent, false);
        return new VideoFeedHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoFeedHolder feedHolder = (VideoFeedHolder) holder;
        VideoBean video = videos.get(position);

        // 会员等级
        if (video.getVip() == 3) {
            feedHolder.vipIcon.setImageResource(R.mipmap.shop_huangguan);
        } else if (video.getVip() == 2) {
            feedHolder.vipIcon.setImageResource(R.mipmap.shop_diamond);
        } else if (video.getVip() == 1) {
            feedHolder.vipIcon.setImageResource(R.mipmap.shop_gold);
        } else {
            // vip values 3, 2 and 1 each set their own icon. Any other value clears the drawable,
            // so a reused holder does not keep an earlier row's icon.
            feedHolder.vipIcon.setImageDrawable(null);
        }

        // The head image is loaded for every row, including when showUserInfo leaves it invisible.
        ImageLoader.getInstance().loadWithCallback(feedHolder.headImage, 0, video.getHead_img(), R.mipmap.headimg, ResourceUtils.getColor(R.color.color_ffffff), 4, null);

        if (showUserInfo) {
            feedHolder.headImage.setVisibility(View.VISIBLE);
            feedHolder.nameText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the head and name's space in the layout.
            feedHolder.headImage.setVisibility(View.INVISIBLE);
            feedHolder.nameText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(video.getNickname())) {
            // Names longer than four characters keep their first four and get "..." added, so
            // "abcdefg" shows as "abcd...".
            if (video.getNickname().length() > 4) {
                feedHolder.nameText.setText(video.getNickname().substring(0, 4) + "...");
            } else {
                feedHolder.nameText.setText(video.getNickname());
            }
        } else {
            // TextUtils.isEmpty is true for null too. Clearing here stops a reused holder from
            // keeping the previous row's name.
            feedHolder.nameText.setText("");
        }
        feedHolder.contentText.setText(EmojiUtils.parseEmoji(video.getTitle()));
        // The cover's existing layout params are edited in place. Height is fixed at twice the
        // width, e.g. 538 by 1076 px.
        ViewGroup.LayoutParams layoutParams = feedHolder.coverImage.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth * 2;
        feedHolder.coverImage.setLayoutParams(layoutParams);
        ImageLoader.getInstance().loadWithPlaceholder(feedHolder.coverImage, video.getPhoto(), R.mipmap.trend_error);

        // All three views carry the same VideoBean as their tag.
        ViewClickUtils.bindClickWithTag(feedHolder.root, listener, video);
        ViewClickUtils.bindClickWithTag(feedHolder.nameText, listener, video);
        ViewClickUtils.bindClickWithTag(feedHolder.headImage, listener, video);
    }

    @Override
    public int getItemCount() {
        return (videos != null && videos.size() > 0) ? videos.size() : 0;
    }

    protected static class VideoFeedHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        MyImageView coverImage;
        ImageView headImage;
        TextView nameText;
        TextView contentText;
        ImageView shopTagIcon;
        ImageView vipIcon;

        public VideoFeedHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.rl);
            coverImage = itemView.findViewById(R.id.video_iv);
            headImage = itemView.findViewById(R.id.head_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            contentText = itemView.findViewById(R.id.content_tv);
            shopTagIcon = itemView.findViewById(R.id.shop_tag_iv);
            vipIcon = itemView.findViewById(R.id.shop_vip);
        }
    }
}
