/*
 * Shows a swipeable, zoomable full-screen gallery of the images in a "|"-separated URL string,
 * with a bar showing the poster's avatar, name and VIP badge. initView builds one ZoomImageView
 * per URL and fetches every bitmap. Only after all bitmaps arrive does it set the pager adapter
 * and start the shared-element enter transition it postponed. Page changes keep the current index
 * and the shared-element mapping up to date, and leaving returns the shown index as the result.
 * Dialogs use event codes 92 and 63, which the RxBus subscribers handle, while onPermissionResult
 * either saves the current image or opens the batch download screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.pager.TransitionPagerAdapter;
import com.gallebex.xmamt.ui.widget.TouchImageViewPager;
import com.gallebex.xmamt.ui.widget.ZoomImageView;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.util.ActivityStack;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.StatusBarUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TouchImageViewActivity extends BaseActivity implements ActivityResultListener {

    TouchImageViewPager imagePager;

    TextView numText;

    ImageView headImage;

    TextView nameText;

    TextView wxText;

    ImageView vipImage;

    RelativeLayout bottomLayout;

    /**
     * One view per URL, indexed the same as imageUrls. The pager adapter and the shared-element
     * callbacks read views from here.
     */
    private List<View> imageViews;
    private String[] imageUrls;
    private int imageCount;
    /**
     * Current page index, starting from the "position" extra and updated on every page selection.
     * saveImage uses it after permission is granted.
     */
    private int position;
    private String imagesArg;
    /**
     * Counts finished bitmap fetches so the pager is set up only after the last one.
     */
    private int loadedCount = 0;
    boolean isUserTrend = false;
    /**
     * 0 saves only the current page and shows a toast right away. Any other value follows the
     * batch path in saveImage and onPermissionResult.
     */
    int downloadMode = 0;
    int vipLevel;
    String headImageUrl;
    String userName;
    String wxNumber;
    String userId;
    int userType;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_touch_imageview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Log.e("devtag", "加载图片-->TouchImageViewActivity");

        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        wxText = (TextView) findViewById(R.id.add_wx);
        vipImage = (ImageView) findViewById(R.id.shop_vip);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        ShapeDrawableUtils.setGradientBackgroundWithStroke(wxText,0,0,
                32,0,R.color.color_2fe012,  R.color.color_2fe012, R.color.color_05b00d, GradientDrawable.Orientation.LEFT_RIGHT);
        RxBus.getDefault().register(this);
        // Holds the enter transition until the bitmaps are on screen. It is released by
        // supportStartPostponedEnterTransition below.
        supportPostponeEnterTransition();
        StatusBarUtils.setStatusBar(this);
        imagePager = (TouchImageViewPager) findViewById(R.id.activity_touch_imageview_pager);
        numText = (TextView) findViewById(R.id.activity_touch_imageview_num);
        Intent intent = getIntent();
        imagesArg = intent.getStringExtra("images");
        isUserTrend = intent.getBooleanExtra("isUserTrend",false);
        position = intent.getIntExtra("position", 0);
        vipLevel = intent.getIntExtra("vip", 0);
        headImageUrl = intent.getStringExtra("img");
        userName = intent.getStringExtra("name");
        wxNumber = intent.getStringExtra("wx");
        userId = intent.getStringExtra("userId");
        userType = intent.getIntExtra("userType",2);
        // 3, 2 and 1 choose the crown, diamond and gold badges. Any other level leaves the badge
        // view as inflated.
        if (vipLevel == 3){
            vipImage.setImageResource(R.mipmap.shop_huangguan);
        }else if (vipLevel == 2){
            vipImage.setImageResource(R.mipmap.shop_diamond);
        }else if (vipLevel == 1){
            vipImage.setImageResource(R.mipmap.shop_gold);
        }
        if (!TextUtils.isEmpty(userName)){
            // Names longer than 8 characters are cut to 7 plus "...". For example, a 10-character
            // name shows its first 7 characters then "...", while an 8-character name shows whole.
            if (userName.length() > 8){
                nameText.setText(userName.substring(0,7) + "...");
            }else {
                nameText.setText(userName);
            }
        }
        ImageLoader.getInstance().loadCircle(headImage,(Object) headImageUrl, R.mipmap.headimg);
        // split takes a regex, so the bar is escaped. For example, "a|b|c" yields three URLs and
        // three pages.
        imageUrls = imagesArg.split("\\|");
        imageViews = new ArrayList<>();
        imageCount = imageUrls.length;
        // A limit equal to the image count keeps every page attached, so views stay available for
        // the shared-element mapping.
        imagePager.setOffscreenPageLimit(imageCount);
        for (int i = 0; i < imageCount; i++) {
            final ZoomImageView zoomView = new ZoomImageView(this);
            zoomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The tag records the index, so the async callback can put the view back in its own
            // slot in imageViews.
            zoomView.setTag(i);
            imageViews.add(zoomView);
            zoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Each fetch result is handled in the callback below.
            ImageLoader.getInstance().fetchBitmap(imageUrls[i],new ImageLoader.ResultCallback() {
                @Override
                public void onResult(Object result) {

                    // Counted before the null check, so a failed fetch also counts as finished; a
                    // null result then closes the screen instead of showing a partial gallery.
                    loadedCount++;
                    if (result!=null){
                        zoomView.setImageBitmap((Bitmap) result);
                        imageViews.set((Integer) zoomView.getTag(), zoomView);
                        // Set up the pager only once every image has been loaded
                        if (imageViews.size() == imageCount && loadedCount == imageCount) {
                            // The counter is reset so that the setup below runs once for this
                            // batch.
                            loadedCount = 0;
                            imagePager.setAdapter(new TransitionPagerAdapter(imageViews, position));
                            imagePager.setCurrentItem(position);
                            showPageNumber(position);
                            // Uses the image URL as the shared-element name and maps it to the
                            // page first shown.
                            ActivityCompat.setEnterSharedElementCallback(TouchImageViewActivity.this, new SharedElementCallback() {
                                @Override
                                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                    sharedElements.clear();
                                    sharedElements.put(imageUrls[position], imageViews.get(position));
                                }
                            });

                            // Releases the enter transition postponed in initView, now that the
                            // target view holds its bitmap.
                            supportStartPostponedEnterTransition();
                        }
                    }else {
                        finish();
                    }

                }
            });
        }
    }

    private void showPageNumber(int position) {
        // Shows a one-based count. For example, position 0 of 5 images passes 1 and 5 to the
        // photos_num string.
        numText.setText(ResourceUtils.getString(R.string.photos_num, position + 1, imageUrls.length));
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindFastClick(wxText, this);
        ViewClickUtils.bindFastClick(bottomLayout, this);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int i) {
                position = i;
                showPageNumber(position);
                // The callback is replaced on each selection, so a return transition maps to the
                // page the user is now on.
                ActivityCompat.setEnterSharedElementCallback(TouchImageViewActivity.this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        sharedElements.clear();
                        // A user's trend shows at most three images, so later pages map back to the third
                        if (isUserTrend && i >= 2) {
                            sharedElements.put(imageUrls[2], imageViews.get(2));
                        } else {
                            sharedElements.put(imageUrls[i], imageViews.get(i));
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @RxSubscribe(code = 92 , observeOnThread = EventThread.MAIN)
    public void wxCopy(String s){
        // Event code 92 is the code that onClick passes to showDialog after copying the WeChat
        // number. If WeChat is installed, this opens its launcher screen in a new task; the string
        // argument is not read.
        if (AppUtils.isWeChatInstalled(this)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view, Object tag) {
        if (view.getId() == 1) {
            onBackPressed();
        }
        else if (view.getId() == R.id.add_wx){
            ClipboardUtils.copyToClipboard(this, wxNumber);
            // The copied number stays on the clipboard whether or not the user confirms. The
            // dialog passes result "2" and uses code 92.
            showDialog(92, getResources().getString(R.string.wx_copy_hint),
                    getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
        }else if (view.getId() == R.id.bottom_rl){
            ActivityStack manager = ActivityStack.getInstance();
            // Opens the poster's profile only when no UserDetailActivity is already on the stack
            // and the poster is not the current user. The type extra is sent as a string.
            if (!manager.containsActivity(UserDetailActivity.class)) {
                if (TextUtils.equals(userId,AMTApplication.getCurrentUser().getUserId())){
                    return;
                }
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("type",""+userType);
                startActivity(intent);
            }
        }
    }

    private void saveImage(int position) {

        // Captures the page view's rendered drawing cache, not the source file, so the saved image
        // is what the view currently draws.
        imageViews.get(position).buildDrawingCache();
        Bitmap bitmap = imageViews.get(position).getDrawingCache();

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();
            File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/amt");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // The file name is the current time in milliseconds, inside the amt folder on external
            // storage.
            File file = new File(appDir, System.currentTimeMillis() + ".png");
            FileOutputStream osw = null;
            try {
                osw = new FileOutputStream(file);
                osw.write(bitmapByte, 0, bitmapByte.length);
                osw.flush();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                if (downloadMode == 0) {
                    this.sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
                    ToastUtils.show(getResources().getString(R.string.download_complete));
                } else {
                    // In batch mode, only the last index triggers the media scan and the toast.
                    // The toast is posted to the UI thread.
                    if(position == imageCount - 1) {
                        this.sendBroadcast(intent);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(getResources().getString(R.string.download_complete));
                            }
                        });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so a failed write does not leave the file open.
                if (osw != null) {
                    try {
                        osw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        Intent intent = new Intent();
        // The result index is capped at 2 for a user's trend. For example, closing on page 4
        // returns 2, and page 1 returns 1.
        if (isUserTrend){
            if (imagePager.getCurrentItem() >= 2){
                intent.putExtra("index",2);
            }else {
                intent.putExtra("index",imagePager.getCurrentItem());
            }
        }else {
            intent.putExtra("index",imagePager.getCurrentItem());
        }
        setResult(RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (isUserTrend){
            if (imagePager.getCurrentItem() >= 2){
                intent.putExtra("index",2);
            }else {
                intent.putExtra("index",imagePager.getCurrentItem());
            }
        }else {
            intent.putExtra("index",imagePager.getCurrentItem());
        }
        setResult(RESULT_OK, intent);
        // Calls the superclass method directly, not the override above, so the result is set only
        // here before the exit transition runs.
        super.supportFinishAfterTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 63, observeOnThread = EventThread.MAIN)
    public void locationFaile(String isOnly1) {
        // Event 63 comes from the permission-denied dialog shown in onPermissionResult, whose
        // result is "2". That value opens the app's system settings.
        if (TextUtils.equals("2",isOnly1)){
            ResourceUtils.openAppSettings(this);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int data) {
        // Request 62 with data 1 means storage access was granted. Any other data value shows the
        // denial dialog.
        if (requestCode == 62) {
            if (data == 1) {
                if (downloadMode == 0) {
                    saveImage(position);
                }else {
                    // The batch path passes the whole raw URL string, not the split array.
                    Intent intent = new Intent(this, DownloadImgActivity.class);
                    intent.putExtra("img",imagesArg);
                    startActivity(intent);
                }
            } else {
                //无权限
                showDialog(63, getString(R.string.SD_fail), getString(R.string.dialog_cancel),
                        getString(R.string.admin_setting), "2", true, false);
            }
        }
    }

    public void showDialog(int code, String message, String cancelText, String confirmText, Object result,
                           boolean resultOnCancel, boolean flag) {
        // Wraps HintDialog2 construction. The result object set here is what the dialog carries,
        // and callers in this class pass "2".
        HintDialog2 hintDialog = new HintDialog2(this, code, 0, message, cancelText, confirmText, flag);
        hintDialog.setResultOnCancel(resultOnCancel);
        hintDialog.setResult(result);
        hintDialog.show();
    }
}
