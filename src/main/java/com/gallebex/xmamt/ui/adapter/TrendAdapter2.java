/*
 * Renders a feed in a RecyclerView with three kinds of row: full trend cards, single-image ad rows
 * and an optional footer. setTrends stores the list and flags, then refreshes. getItemCount and
 * getItemViewType read that state to decide how many rows there are and what kind each one is.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. Trend-card
 * taps are forwarded to the shared OnItemClickListener with either the Trend or the row position
 * as the tag, while ad taps open a user detail screen directly.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.data.dao.ZoneDao;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.widget.NoScrollGridLayoutManager;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class TrendAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener clickListener;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Row kinds returned by getItemViewType. TYPE_BOTTOM is the footer at the last position when
     * the bottom flag is set.
     */
    private static final int TYPE_BOTTOM = 0;
    private static final int TYPE_MY_TREND = 1;
    private static final int TYPE_AD = 2;
    private List<Trend> trends;
    boolean isFollowMode, isSelfMode;
    private int firstLoadedCount = 0;
    private int lastLoadedCount = 0;
    boolean showTopLoading, showBottomLoading;

    public TrendAdapter2(Context context, OnItemClickListener clickListener, boolean isFollowMode, boolean isSelfMode) {
        // EmojiUtils is set up here, before any bind calls parseEmoji on a title.
        EmojiUtils.init(context);
        this.context = context;
        this.isFollowMode = isFollowMode;
        this.isSelfMode = isSelfMode;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference. refresh and bottomLoadPosition are not read. The bottom flag
     * only changes the row count and whether the last row is the footer.
     */
    public void setTrends(List<Trend> trends, boolean refresh, boolean canLoadTop, boolean canLoadBottom, int bottomLoadPosition) {
        this.trends = trends;
        this.showTopLoading = canLoadTop;
        this.showBottomLoading = canLoadBottom;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is tested first. With the bottom flag set, the last position equals
        // trends.size(), and trends.get would go out of range there. For 10 trends, position 10
        // returns TYPE_BOTTOM and positions 0 to 9 fall through.
        if (trends != null && !trends.isEmpty()) {
            if (position == getItemCount() - 1 && showBottomLoading) {
                return TYPE_BOTTOM;
            }
        } else {
            // A null or empty list yields -1, which matches no holder type in onCreateViewHolder;
            // getItemCount is 0 in the same case.
            return -1;
        }

        // A row that has dynamic counters and no link URL is a trend card. Anything else,
        // including any row with a URL, is drawn as an ad image.
        if (trends.get(position).getDynamic_num() != null && TextUtils.isEmpty(trends.get(position).getUrl())) {
            return TYPE_MY_TREND;
        } else {
            return TYPE_AD;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MY_TREND) {
            return new MyTrendViewHolder(inflater.inflate(R.layout.item_my_trend, parent, false));
        } else if (viewType == TYPE_BOTTOM) {
            // Inflating with a null parent drops the root's layout params, so explicit ones are
            // set: full width and 50 dp tall, converted to pixels by SystemUtils.dp2px.
            View view = LayoutInflater.from(context).inflate(R.layout.public_bottom_no_more, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(50.0f)));
            return new BottomViewHolder(view);
        } else if (viewType == TYPE_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.item_ad, parent, false));
        }
        // View types not listed above, such as the -1 from getItemViewType, get no holder.
        return null;
    }

    /**
     * Only the bottom flag adds one row. For 10 trends with the bottom flag set, this returns 11
     * and position 10 is the footer, whether or not the top flag is set.
     */
    @Override
    public int getItemCount() {
        if (trends != null && trends.size() > 0) {
            if (!showTopLoading && !showBottomLoading) {
                return trends.size();
            } else if (!showTopLoading && showBottomLoading) {
                return trends.size() + 1;
            } else if (showTopLoading && !showBottomLoading) {
                return trends.size();
            } else {
                return trends.size() + 1;
            }
        } else return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Dispatch is by holder class; a BottomViewHolder matches neither branch and binds
        // nothing.
        if (holder instanceof MyTrendViewHolder) {
            // The current user is read on every trend bind but only used in self mode.
            UserInfo user = AMTApplication.getCurrentUser();

            final Trend trend = trends.get(position);

            final MyTrendViewHolder viewHolder = (MyTrendViewHolder) holder;
            // A zone found in the local ZoneDao wins: its name fills the label and its color is
            // applied when set. Otherwise the trend's own zone_name and color fields are used, in
            // the same form, so a zone named Food shows as "# Food #".
            if (ZoneDao.getInstance().findById(trend.getZone_id()).size() > 0) {
                Zone zone = (Zone) ZoneDao.getInstance().findById(trend.getZone_id()).get(0);
                viewHolder.zoneTv.setText("# " + zone.getName() + " #");
                if (!TextUtils.isEmpty(((Zone) ZoneDao.getInstance().findById(trend.getZone_id()).get(0)).getColor())) {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot
                    // parse, so stored colors must be in a form it accepts, such as "#RRGGBB".
                    viewHolder.zoneTv.setTextColor(Color.parseColor(((Zone) ZoneDao.getInstance().findById(trend.getZone_id()).get(0)).getColor()));
                }
            } else {
                if (!TextUtils.isEmpty(trend.getZone_name())) {
                    viewHolder.zoneTv.setText("# " + trend.getZone_name() + " #");
                }
                if (!TextUtils.isEmpty(trend.getColor())) {
                    viewHolder.zoneTv.setTextColor(Color.parseColor(trend.getColor()));
                }
            }

            // In self mode the action row is hidden, and the refresh button is styled and wired to
            // report the trend. Outside self mode the action row shows and refresh stays hidden.
            if (isSelfMode) {
                viewHolder.actionLayout.setVisibility(View.GONE);

                ShapeDrawableUtils.setStrokedRoundBackground(viewHolder.refreshTv, 1.0f, R.color.color_ff5874, 3, 0);

                ViewClickUtils.bindClickWithTag(viewHolder.refreshTv, clickListener, trend);

                if (user.getType() == 1) {
                    viewHolder.refreshTv.setVisibility(View.GONE);
                } else {
                    viewHolder.refreshTv.setVisibility(View.GONE);
                }
            } else {
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.refreshTv.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(trend.getPosition())) {
                viewHolder.addressTv.setVisibility(View.GONE);
            } else {
                viewHolder.addressTv.setVisibility(View.VISIBLE);
                viewHolder.addressTv.setText(trend.getPosition());
            }
            // Padding is cleared on each bind, so a recycled holder starts the circle load with
            // none.
            viewHolder.headImage.setPadding(0, 0, 0, 0);
            ImageLoader.getInstance().loadCircle(viewHolder.headImage, (Object) trend.getHead_img(), R.mipmap.headimg);

            // my_like equal to 1 selects the pressed heart and any other value the normal one.
            // Both branches set the icon, so a recycled row never keeps the old one.
            if (trend.getDynamic_num().getMy_like() == 1) {
                viewHolder.likeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like_pressed, 0, 0, 0);
            } else {
                viewHolder.likeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like, 0, 0, 0);
            }

            // Counts arrive as strings and are parsed with Float.parseFloat, which throws on null
            // or non-numeric text. Values above 10000 are shown in units of ten thousand with two
            // decimals and a "w" suffix: "12345" becomes 1.2345 and shows as "1.23w", while
            // exactly "10000" stays "10000". Browse, collection and comment counts below follow
            // the same rule.
            if (Float.parseFloat(trend.getDynamic_num().getLike_count()) > 10000) {
                viewHolder.likeTv.setText(new DecimalFormat("0.00").format(Float.parseFloat(trend.getDynamic_num().getLike_count()) / 10000f) + "w");
            } else {
                viewHolder.likeTv.setText("" + trend.getDynamic_num().getLike_count());
            }

            if (Float.parseFloat(trend.getDynamic_num().getBrowse_count()) > 10000) {
                viewHolder.seeTv.setText(new DecimalFormat("0.00").format(Float.parseFloat(trend.getDynamic_num().getBrowse_count()) / 10000f) + "w");
            } else {
                viewHolder.seeTv.setText("" + trend.getDynamic_num().getBrowse_count());
            }

            // my_collection equal to 1 picks the pressed collect icon, in the same way as the like
            // icon above.
            if (trend.getDynamic_num().getMy_collection() == 1) {
                viewHolder.collectTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_collect_pressed, 0, 0, 0);
            } else {
                viewHolder.collectTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_collect, 0, 0, 0);
            }

            if (Float.parseFloat(trend.getDynamic_num().getCollection_count()) > 10000) {
                viewHolder.collectTv.setText(new DecimalFormat("0.00").format(Float.parseFloat(trend.getDynamic_num().getCollection_count()) / 10000f) + "w");
            } else {
                viewHolder.collectTv.setText("" + trend.getDynamic_num().getCollection_count());
            }

            if (Float.parseFloat(trend.getDynamic_num().getComment_count()) > 10000) {
                viewHolder.commentTv.setText(new DecimalFormat("0.00").format(Float.parseFloat(trend.getDynamic_num().getComment_count()) / 10000f) + "w");
            } else {
                viewHolder.commentTv.setText("" + trend.getDynamic_num().getComment_count());
            }

            // A null or empty title hides the content line; otherwise emoji codes in it are
            // converted by EmojiUtils.
            if (TextUtils.isEmpty(trend.getTitle())) {
                viewHolder.contentTv.setVisibility(View.GONE);
            } else {
                viewHolder.contentTv.setVisibility(View.VISIBLE);
                viewHolder.contentTv.setText(EmojiUtils.parseEmoji(trend.getTitle()));
            }

            // Type 1 rows show the request badge and the nickname field, with no shop badges.
            // Other rows show the name field, and the vip level picks the name color and shop
            // badge. Levels 2 and 3 use color_ff3658, levels 0 and 1 use color_222222, and level 0
            // hides both shop badges.
            if (trend.getType() == 1) {
                viewHolder.trendTag.setVisibility(View.VISIBLE);
                viewHolder.trendTag.setImageResource(R.mipmap.request);
                viewHolder.nicknameTv.setText(trend.getNickname());//动态用户昵称
                viewHolder.nicknameTv.setTextColor(context.getResources().getColor(R.color.color_222222));
                viewHolder.shopTag.setVisibility(View.GONE);
                viewHolder.shopType.setVisibility(View.GONE);
            } else {
                viewHolder.trendTag.setVisibility(View.GONE);
                viewHolder.trendTag.setImageResource(R.mipmap.support);
                viewHolder.nicknameTv.setText(trend.getName());//动态用户昵称
                if (trend.getVip() == 1) {//1金牌商家2钻石商家3皇冠商家

                    viewHolder.nicknameTv.setTextColor(context.getResources().getColor(R.color.color_222222));
                    viewHolder.shopTag.setVisibility(View.VISIBLE);
                    viewHolder.shopType.setVisibility(View.VISIBLE);
                    viewHolder.shopType.setImageResource(R.mipmap.shop_gold);
                } else if (trend.getVip() == 2) {
                    viewHolder.nicknameTv.setTextColor(context.getResources().getColor(R.color.color_ff3658));
                    viewHolder.shopTag.setVisibility(View.VISIBLE);
                    viewHolder.shopType.setVisibility(View.VISIBLE);
                    viewHolder.shopType.setImageResource(R.mipmap.shop_diamond);
                } else if (trend.getVip() == 3) {
                    viewHolder.nicknameTv.setTextColor(context.getResources().getColor(R.color.color_ff3658));
                    viewHolder.shopTag.setVisibility(View.VISIBLE);
                    viewHolder.shopType.setVisibility(View.VISIBLE);
                    viewHolder.shopType.setImageResource(R.mipmap.shop_huangguan);
                } else if (trend.getVip() == 0) {
                    viewHolder.nicknameTv.setTextColor(context.getResources().getColor(R.color.color_222222));
                    viewHolder.shopTag.setVisibility(View.GONE);
                    viewHolder.shopType.setVisibility(View.GONE);
                }
            }

            // Labels are comma-separated, and each of the first three slots has its own gradient.
            // With more than three labels, only the first three are shown.
            if (!TextUtils.isEmpty(trend.getCustomize_label_name())) {
                String labels = trend.getCustomize_label_name();
                String[] tags = labels.split(",");
                // String.split drops trailing empty strings, so "a,b," also counts as two tags and
                // takes this two-tag branch's sibling below.
                if (tags.length == 1) {
                    viewHolder.firstTagTv.setVisibility(View.VISIBLE);
                    viewHolder.secondTagTv.setVisibility(View.GONE);
                    viewHolder.thirdTagTv.setVisibility(View.GONE);
                    viewHolder.firstTagTv.setText(tags[0]);
                    ShapeDrawableUtils.setGradientBackgroundWithStroke(viewHolder.firstTagTv, 0, 0, 2, 0, R.color.color_504fabfe, R.color.color_504fabfe,
                            R.color.color_504174fe, GradientDrawable.Orientation.LEFT_RIGHT);
                } else if (tags.length == 2) {
                    viewHolder.firstTagTv.setVisibility(View.VISIBLE);
                    viewHolder.secondTagTv.setVisibility(View.VISIBLE);
                    viewHolder.thirdTagTv.setVisibility(View.GONE);
                    viewHolder.firstTagTv.setText(tags[0]);
                    ShapeDrawableUtils.setGradientBackgroundWithStroke(viewHolder.firstTagTv, 0, 0, 2, 0, R.color.color_504fabfe, R.color.color_504fabfe,
                            R.color.color_504174fe, GradientDrawable.Orientation.LEFT_RIGHT);

                    viewHolder.secondTagTv.setText(tags[1]);
                    ShapeDrawableUtils.setGradientBackgroundWithStroke(viewHolder.secondTagTv, 0, 0, 2, 0, R.color.color_50ff568f, R.color.color_50ff568f,
                            R.color.color_50ff366a, GradientDrawable.Orientation.LEFT_RIGHT);

                } else if (tags.length >= 3) {
                    viewHolder.firstTagTv.setVisibility(View.VISIBLE);
                    viewHolder.secondTagTv.setVisibility(View.VISIBLE);
                    viewHolder.thirdTagTv.setVisibility(View.VISIBLE);
                    viewHolder.firstTagTv.setText(tags[0]);
                    ShapeDrawableUtils.setGradientBackgroundWithStroke(viewHolder.firstTagTv, 0, 0, 2, 0, R.color.color_504fabfe, R.color.color_504fabfe,
                            R.color.color_504174fe, GradientDrawable.Orientation.LEFT_RIGHT);
                    viewHolder.secondTagTv.setText(tags[1]);
                    ShapeDrawableUtils.setGradientBackgroundWithStroke(viewHolder.secondTagTv, 0, 0, 2, 0, R.color.color_50ff568f, R.color.color_50ff568f,
                            R.color.color_50ff366a, GradientDrawable.Orientation.LEFT_RIGHT);
                    viewHolder.thirdTagTv.setText(tags[2]);
                    ShapeDrawableUtils.setGradientBackgroundWithStroke(viewHolder.thirdTagTv, 0, 0, 2, 0, R.color.color_50dbb470, R.color.color_50dbb470,
                            R.color.color_50b9a041, GradientDrawable.Orientation.LEFT_RIGHT);
                }
                viewHolder.tagLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tagLayout.setVisibility(View.GONE);
            }
            viewHolder.timeTv.setText(trend.getGenerate_time());


            //图片
            viewHolder.photoList.setTag(trend.getPhoto());
            viewHolder.photoList.setFocusableInTouchMode(false);
            viewHolder.photoList.requestFocus();
            //禁止滑动
            viewHolder.photoList.setNestedScrollingEnabled(false);

            // Photos are pipe-separated, so "a|b|c|d" splits into four URLs.
            final String[] urls = trend.getPhoto().split("\\|");

            // An empty photo string still splits into one empty element, so the isEmpty test is
            // what hides the grid for trends without photos.
            if (urls.length > 0 && !TextUtils.isEmpty(trend.getPhoto())) {
                viewHolder.photoList.setVisibility(View.VISIBLE);
                if (viewHolder.photoList.getTag() == trend.getPhoto()) {
                    // The column count follows the photo count: one photo gets one column, two get
                    // two, and three or more get three. A new layout manager and grid adapter are
                    // created on every bind.
                    if (urls.length == 1) {
                        NoScrollGridLayoutManager noScrollGridLayoutManager = new NoScrollGridLayoutManager(context, 1);
                        viewHolder.photoList.setHasFixedSize(true);
                        viewHolder.photoList.setLayoutManager(noScrollGridLayoutManager);
                    } else if (urls.length == 2) {
                        NoScrollGridLayoutManager noScrollGridLayoutManager = new NoScrollGridLayoutManager(context, 2);
                        viewHolder.photoList.setHasFixedSize(true);
                        viewHolder.photoList.setLayoutManager(noScrollGridLayoutManager);
                    } else {
                        NoScrollGridLayoutManager noScrollGridLayoutManager = new NoScrollGridLayoutManager(context, 3);
                        viewHolder.photoList.setHasFixedSize(true);
                        viewHolder.photoList.setLayoutManager(noScrollGridLayoutManager);
                    }
                    // A tap inside the grid is forwarded with the row position appended after a
                    // pipe, so an item reporting "2" in row 5 reaches the outer listener as "2|5".
                    // The last argument is the URL count minus three: 5 for 8 photos, -1 for 2.
                    ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context, new OnItemClickListener() {
                        @Override
                        public void onClick(View v, Object o) {
                            clickListener.onClick(v, o + "|" + position);
                        }
                    }, 3, 3, 0, true, true, Arrays.asList(urls).size() - 3);
                    viewHolder.photoList.setAdapter(imageGridAdapter);

                    // 要展示的数据。
                    if (Arrays.asList(urls).size() >= 3) {
                        imageGridAdapter.setImages(Arrays.asList(urls).subList(0, 3));
                    } else {
                        imageGridAdapter.setImages(Arrays.asList(urls));
                    }
                }
            } else {
                viewHolder.photoList.setVisibility(View.GONE);
            }

            // Like and collect report the adapter position as their tag, while the other targets
            // report the Trend. The listener therefore receives an Integer or a Trend depending on
            // the view, and the position is the one captured at bind time.
            ViewClickUtils.bindClickWithTag(viewHolder.likeTv, clickListener, position);//点赞
            ViewClickUtils.bindClickWithTag(viewHolder.collectTv, clickListener, position);//收藏
            ViewClickUtils.bindClickWithTag(viewHolder.zoneTv, clickListener, trend);
            ViewClickUtils.bindClickWithTag(viewHolder.layout, clickListener, trend);
            ViewClickUtils.bindClickWithTag(viewHolder.headImage, clickListener, trend);
            ViewClickUtils.bindClickWithTag(viewHolder.shareTv, clickListener, trend);
            ViewClickUtils.bindClickWithTag(viewHolder.downloadTv, clickListener, trend);
            ViewClickUtils.bindClickWithTag(viewHolder.addWxTv, clickListener, trend);

            // The download and addWxTv backgrounds are rebuilt on every bind, as a stroked rounded
            // shape and a green gradient respectively.
            ShapeDrawableUtils.setStrokedRoundBackground(viewHolder.downloadTv, 0.0f, 0, 4, R.color.color_01c5a0);
            ShapeDrawableUtils.setGradientBackgroundWithStroke(viewHolder.addWxTv, 0, 0, 4, 0, R.color.color_2fe012, R.color.color_2fe012,
                    R.color.color_05b00d, GradientDrawable.Orientation.LEFT_RIGHT);

            // Only vip level 3 shows addWxTv; every other level hides it.
            if (trend.getVip() == 3) {
                viewHolder.addWxTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addWxTv.setVisibility(View.GONE);
            }
        } else if (holder instanceof AdViewHolder) {
            // An ad row loads the whole photo string as one image path, unlike trend cards, which
            // split it on pipes.
            final Trend trend = trends.get(position);
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            ImageLoader.getInstance().loadWithPlaceholder(adViewHolder.adImage, trend.getPhoto(), R.mipmap.trend_error);
            // Ad taps bypass the shared listener. Tapping an ad whose business id matches the
            // current user does nothing; any other ad opens UserDetailActivity with that id as
            // user_id and type "2".
            adViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(trend.getBusiness_id(), AMTApplication.getCurrentUser().getUserId())) {
                        return;
                    }
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("user_id", trend.getBusiness_id());
                    intent.putExtra("type", "2");
                    context.startActivity(intent);

                }
            });
        }

    }


    /**
     * Looks up the item_my_trend views once per inflated row; the bind code expects each of these
     * ids to exist in that layout.
     */
    protected static class MyTrendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView headImage;//头像
        TextView likeTv, seeTv, collectTv, commentTv;//点赞，查看，收藏，评论
        TextView nicknameTv;//用户昵称
        TextView contentTv;
        RecyclerView photoList;
        TextView timeTv;
        ImageView shopTag, shopType;
        TextView addressTv;//商家地址
        ImageView trendTag;
        LinearLayout actionLayout;
        TextView refreshTv;
        LinearLayout tagLayout;
        TextView firstTagTv, secondTagTv, thirdTagTv;
        TextView zoneTv;
        ImageView badgeIcon;
        TextView downloadTv;
        TextView shareTv;
        TextView addWxTv;

        public MyTrendViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.item_my_trend_rl);
            headImage = (ImageView) view.findViewById(R.id.item_my_trend_headimg);

            nicknameTv = (TextView) view.findViewById(R.id.item_fragment_my_trend_nickname);
            contentTv = (TextView) view.findViewById(R.id.item_fragment_my_trend_content);
            photoList = (RecyclerView) view.findViewById(R.id.item_fragment_my_trend_rv);
            likeTv = (TextView) view.findViewById(R.id.item_fragment_my_trend_like);
            commentTv = (TextView) view.findViewById(R.id.item_fragment_my_trend_comment);
            seeTv = (TextView) view.findViewById(R.id.item_fragment_my_trend_see);
            collectTv = (TextView) view.findViewById(R.id.item_fragment_my_trend_collect);

            addressTv = (TextView) view.findViewById(R.id.activity_release_trend_address);
            timeTv = (TextView) view.findViewById(R.id.time);
            shopTag = (ImageView) view.findViewById(R.id.shop_tag);
            shopType = (ImageView) view.findViewById(R.id.shop_type);
            trendTag = (ImageView) view.findViewById(R.id.trend_tag);
            actionLayout = (LinearLayout) view.findViewById(R.id.ll);
            refreshTv = (TextView) view.findViewById(R.id.refresh_tv);
            tagLayout = (LinearLayout) view.findViewById(R.id.tag_ll);
            firstTagTv = (TextView) view.findViewById(R.id.tag1);
            secondTagTv = (TextView) view.findViewById(R.id.tag2);
            thirdTagTv = (TextView) view.findViewById(R.id.tag3);
            zoneTv = (TextView) view.findViewById(R.id.zone_tv);
            downloadTv = (TextView) view.findViewById(R.id.item_fragment_my_trend_download);
            shareTv = (TextView) view.findViewById(R.id.item_fragment_my_trend_share);
            addWxTv = (TextView) view.findViewById(R.id.add_wx);
        }
    }

    /**
     * An ad row holds only one image view, which the bind fills from the trend's photo string.
     */
    protected static class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView adImage;

        public AdViewHolder(View view) {
            super(view);

            adImage = (ImageView) view.findViewById(R.id.ad_iv);
        }
    }

    /**
     * The footer has no views to bind; what it shows comes entirely from public_bottom_no_more.
     */
    protected static class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View view) {
            super(view);
        }
    }


}
