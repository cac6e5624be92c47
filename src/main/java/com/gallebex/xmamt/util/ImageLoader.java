/*
 * Wraps Glide requests behind a lazily created singleton, loading images into views from URLs,
 * files, resources or other models with placeholders, disk caching, scaling, rounding, circle
 * crop, blur or as view backgrounds. Every instance method builds its request from the application
 * context held in a field. Several methods take the decoded Bitmap in a custom target or listener
 * and set it on the view themselves after scaling or rounding it, so Glide does not put the raw
 * image there. A static path loads verification-code images with request headers built from the
 * current user and stored values while bypassing both caches, and a blocking method returns the
 * file Glide keeps on disk.
 */
package com.gallebex.xmamt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.crash.CrashHandler;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.devio.takephoto.GlideApp;
import org.devio.takephoto.transformat.GlideRoundTransform;
import org.devio.takephoto.transformat.SupportRSBlurTransformation;

public class ImageLoader {

    /**
     * Glide requests started with an application context follow the application lifecycle, so they
     * are not paused or cleared when a screen stops.
     */
    private Context context = AMTApplication.getInstance().getApplicationContext();

    //==========基础加载图片的构造函数：START
    private ImageLoader() {
    }

    /**
     * volatile so the double-checked locking below hands other threads a fully constructed
     * instance.
     */
    private static volatile ImageLoader mInstance = null;

    public static ImageLoader getInstance() {
        // The outer check skips locking once created; the inner check stops two threads that both
        // saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader();
                }
            }
        }
        return mInstance;
    }

    //==========基础加载图片的构造函数：END

    /**
     * 加载图片
     * @param view     圖片展示控件
     * @param uri   图片地址
     */
    public void loadUrl(ImageView view, String uri) {
        // Plain load with Glide's default disk caching and no placeholder or error image.
        GlideApp.with(context)
                .load(uri)
                .into(view);
    }

    /**
     * 加载图片
     * @param view      圖片展示控件
     * @param file  本地图片
     */
    public void loadFile(ImageView view, File file) {
        GlideApp.with(context)
                .load(file)
                .into(view);
    }

    /**
     * 加载图片
     * @param view      圖片展示控件
     * @param id 圖片資源
     */
    public void loadResource(ImageView view, int id) {
        GlideApp.with(context)
                .load(id)
                .into(view);
    }

    /**
     * 加载图片
     * @param view 圖片展示控件
     * @param uri  圖片路徑
     * @param placeHolder 占位圖
     */
    public void loadWithPlaceholder(ImageView view, String uri, int placeHolder) {
        // The same resource is shown while loading and again if the load fails.
        GlideApp.with(context)
                .load(uri)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(view);
    }


    /**
     * 加载图片
     * @param view 圖片展示控件
     * @param obj  图片地址
     * @param placeHolder 占位图
     */
    public void loadWithCache(ImageView view, Object obj, int placeHolder) {
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, so a
        // reload at another size can skip the network.
        GlideApp.with(context).load(obj)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(view);
    }

    /**
     * 按最大宽高等比缩放后显示
     * @param view 圖片展示控件
     * @param obj Url
     * @param maxWidth  最大保留宽度
     * @param maxHeight  最大保留高度
     */
    public void loadScaledBitmap(ImageView view, Object obj, final int maxWidth, final int maxHeight) {
        // A SimpleTarget receives the bitmap instead of the view, so Glide does not manage the
        // view and the scaled copy is set by hand.
        GlideApp.with(context)
                .asBitmap()
                .load(obj)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        float scaleRate = 1f;
                        // The smaller ratio wins so the image fits inside the box with its aspect
                        // kept; e.g. a 1000x500 bitmap with max 300x300 gives 0.3 against 0.6,
                        // picks 0.3 and yields 300x150. Images smaller than the box are scaled up.
                        if ((float) maxWidth / (float) resource.getWidth() <= (float) maxHeight / (float) resource.getHeight()) {
                            scaleRate = (float) maxWidth / (float) resource.getWidth();
                        } else {
                            scaleRate = (float) maxHeight / (float) resource.getHeight();
                        }
                        // filter=false makes createScaledBitmap sample without smoothing.
                        Bitmap bmResult = Bitmap.createScaledBitmap(resource, Math.round(resource.getWidth() * scaleRate), Math
                                .round(resource.getHeight() * scaleRate), false);

                        ImageView imageView = view;
                        imageView.setImageBitmap(bmResult);
                    }
                });
    }

    /**
     * 加載圓角圖片
     * @param view  圖片展示控件
     * @param imgUrl  圖片路徑
     * @param maxWidth  縮放參考寬度
     * @param maxHeight 縮放參考高度
     * @param minWidth 未使用
     * @param minHeight 未使用
     * @param radiuce  圆角度数
     * @param errorResId 加载失败图
     */
    public void loadRoundedImage(final ImageView view, String imgUrl, final int maxWidth, final int maxHeight, int minWidth, int minHeight, final int radiuce, final int errorResId) {
        // Loads at high priority and rounds the result with RoundedBitmapUtils inside the target,
        // using the error resource on failure.
        GlideApp.with(context)
                .asBitmap()
                .load(imgUrl)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // If either max is zero the bitmap is rounded at the size it was decoded.
                        if (maxWidth != 0 && maxHeight != 0) {
                            float scaleRate = 1f;
                            // Here the larger ratio wins, so the image covers the box and may
                            // overflow one side; e.g. 1000x500 with max 300x300 gives 0.3 against
                            // 0.6, picks 0.6 and yields 600x300.
                            if ((float) maxWidth / (float) resource.getWidth() >= (float) maxHeight / (float) resource.getHeight()) {
                                scaleRate = (float) maxWidth / (float) resource.getWidth();
                            } else {
                                scaleRate = (float) maxHeight / (float) resource.getHeight();
                            }
                            Bitmap bmResult = Bitmap.createScaledBitmap(resource, Math.round(resource.getWidth() * scaleRate), Math
                                    .round(resource.getHeight() * scaleRate), false);
                            view.setImageDrawable(RoundedBitmapUtils.toRoundDrawable(context.getResources(), bmResult, radiuce));
                        } else {
                            view.setImageDrawable(RoundedBitmapUtils.toRoundDrawable(context.getResources(), resource, radiuce));
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // No error image is set on the request, so this decodes errorResId itself
                        // and rounds it with the same radius.
                        view.setImageDrawable(RoundedBitmapUtils.toRoundDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), errorResId), radiuce));
                    }
                });
    }

    /**
     * 加载圆角图片
     * @param radius  圆角的度数
     */
    public void loadRoundedDrawable(final ImageView view, Object m, final int radius) {
        // The round transform runs inside Glide before the listener sees the bitmap, and ALL also
        // stores that transformed result on disk.
        GlideApp.with(context).asBitmap().load(m).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundTransform(context, radius)).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                ShapeDrawableUtils.setStrokedRoundBackground(view, 0, 0, radius, R.color.color_e6e6e6);//失败时显示灰色背景
                // Returning true marks the failure as handled, so Glide leaves the view's image as
                // it was and only this stroked background is applied.
                return true;
            }
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Returning true stops Glide from setting the bitmap on the target, so the view
                // gets it only through ResourceUtils.setDrawable.
                Drawable drawable = new BitmapDrawable(resource);
                ResourceUtils.setDrawable(view, drawable);
                return true;
            }
        }).into(view);
    }

    /**
     * 加载圓圈圖片
     * @param view 圖片展示空件
     * @param obj  Url
     * @param placeHolder 占位圖
     */
    public void loadCircle(ImageView view, Object obj, int placeHolder) {
        // circleCropTransform crops the decoded image to a circle before it is shown and cached.
        GlideApp.with(context)
                .load(obj)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .error(placeHolder)
                .apply(RequestOptions.circleCropTransform())
                .into(view);
    }

    /**
     * 加载圓角图片
     * @param view 圖片展示控件
     * @param obj  Url
     * @param placeHolder 加載失敗圖
     * @param radius 圓角度數
     */
    public void loadCenterCropRounded(final ImageView view, Object obj, int placeHolder, final int radius) {
        GlideApp.with(context)
                .load(obj)
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeHolder)
                .transform(new GlideRoundTransform(context, radius))
                .into(view);
    }

    /**
     * Receives the loaded Bitmap on success or null on failure; used by loadWithCallback and
     * fetchBitmap.
     */
    public interface ResultCallback {
        void onResult(Object result);
    }

    /**
     * 异步下载
     * @param view  图片控件
     * @param radius   图片尺寸(dp)，为0时不限定
     * @param imgUrl   图片地址
     * @param placeHolder   占位图
     * @param strokeColor  线条颜色
     * @param radiuce  圆角度数
     * @param callback  回调
     */
    public void loadWithCallback(final ImageView view, final int radius, String imgUrl, final int placeHolder, final int strokeColor, final int radiuce, final ResultCallback callback) {
        // Built as one options object so the size override below can be added only when requested.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeHolder)
                .error(placeHolder)
                .priority(Priority.HIGH);
        // radius is a size in dp here; e.g. 40 at density 2.0 becomes dp2px(40) = 80, so the image
        // is decoded to 80x80 pixels.
        if (radius != 0) {
            options.override(SystemUtils.dp2px(radius), SystemUtils.dp2px(radius));
        }
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning true keeps Glide from setting the raw bitmap, leaving the
                        // stroked rounded drawable set in showBitmap.
                        showBitmap(resource, model, target, dataSource, isFirstResource);
                        return true;
                    }

                    public boolean showBitmap(Bitmap resource, Object o1, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        // radiuce is converted from dp to pixels before rounding, the same as the
                        // size above.
                        view.setImageDrawable(RoundedBitmapUtils.toStrokedRoundDrawable(context.getResources(), resource, SystemUtils.dp2px(radiuce), strokeColor));
                        if (callback != null) {
                            callback.onResult(resource);
                        }
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        view.setImageDrawable(RoundedBitmapUtils.toStrokedRoundDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), placeHolder), SystemUtils.dp2px(radiuce), strokeColor));
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        return true;
                    }
                }).into(view);
    }

    /**
     * 获取Bitmap
     * @param urlValue  图片地址
     */
    public void fetchBitmap(String urlValue, final ResultCallback callback) {

        // Same stripping as stripImageParams: for an http URL everything from the first "?im" is
        // dropped, e.g. a path ending "a.jpg?im1" is requested as one ending "a.jpg"; any other
        // input, including null, is passed through unchanged.
        String url = "";
        if (!TextUtils.isEmpty(urlValue) && urlValue.startsWith("http") && urlValue.contains("?im")) {
            url = urlValue.substring(0, urlValue.indexOf("?im"));
        } else {
            url = urlValue;
        }

        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Glide calls targets on the main thread, so the callback can touch views
                        // directly.
                        if (callback != null) {
                            callback.onResult(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }

    /**
     * 这里strip图片的参数，为了保存的是原图
     */
    public String stripImageParams(String urlValue) {
        // Logs the input before the empty check, so null or empty values are logged too.
        Log.e("AppLog", "查看图片"+urlValue);
        // null and empty input come back unchanged.
        if (TextUtils.isEmpty(urlValue)) {
            return urlValue;
        }
        String url = "";
        if (!TextUtils.isEmpty(urlValue) && urlValue.startsWith("http") && urlValue.contains("?im")) {
            url = urlValue.substring(0, urlValue.indexOf("?im"));
        } else {
            url = urlValue;
        }
        return url;
    }

    /**
     * 加载原始图片作为背景，失败时使用holder资源
     */
    public void loadBackground(final View view, Object obj, final int holder) {
       // The full bitmap becomes the view's background unscaled, stretched by the view to its
       // bounds; on failure the holder drawable resource is used.
       GlideApp.with(context)
               .asBitmap()
               .load(obj)
               .diskCacheStrategy(DiskCacheStrategy.ALL)
               .into(new SimpleTarget<Bitmap>() {
                   @Override
                   public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                       showBitmap(resource, transition);
                   }

                   @Override
                   public void onLoadFailed(@Nullable Drawable errorDrawable) {
                       view.setBackgroundDrawable(context.getResources().getDrawable(holder));
                   }

                   public void showBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                       view.setBackgroundDrawable(new BitmapDrawable(resource));
                   }
               });
    }

    /**
     * 高斯模糊
     */
    public void loadBlur(ImageView view, String uri, int placeHolder) {
        // The blur is applied as a Glide transformation, so under ALL the blurred result is what
        // gets cached on disk.
        GlideApp.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeHolder)
                .transform(new SupportRSBlurTransformation(25, 10)).into(view);
    }

    /**
     * 同步下载图片
     * @return 返回一个File文件，失败时为null
     */
    public File downloadFileSync(String imageUrl) {
        // Blocks until Glide has the file; Glide rejects this call on the main thread, and that
        // error ends in the outer catch, giving null.
        try {
            try {
                // SIZE_ORIGINAL asks for the source file at its full size rather than a resized
                // copy.
                return Glide.with(context).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (InterruptedException e) {
                // Interruption and download failures are reported without crashing; every other
                // throwable is dropped silently, and all of them lead to the null return.
                CrashHandler.getInstance().report(e, "GlideImageLoader->getGlideDiskCacheStrategyFile()", false);
            } catch (ExecutionException e) {
                CrashHandler.getInstance().report(e, "GlideImageLoader->getGlideDiskCacheStrategyFile()", false);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 加载原始图片作为背景，失败时使用holder颜色
     */
    public void loadBackgroundColor(final View view, Object obj, final int holder) {
        GlideApp.with(context)
                .asBitmap()
                .load(obj)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // holder is a color resource id here, resolved through resources, not a
                        // raw color value.
                        view.setBackgroundColor(context.getResources().getColor(holder));
                    }

                    public void showBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        view.setBackgroundDrawable(new BitmapDrawable(resource));
                    }
                });
    }

    /**
     * Static and built from the caller's context; with disk caching off and memory cache skipped,
     * each call fetches a fresh image.
     */
    public static void loadVerificationCode(Context context, String code, ImageView img, TextView textView) {
        GlideApp.with(context).asBitmap().load(createVerificationCodeHttpUrl(code))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Success hides the text view and shows the image; failure shows the text
                        // view again and raises a toast.
                        textView.setVisibility(View.GONE);
                        img.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        textView.setVisibility(View.VISIBLE);
                        ToastUtils.show(R.string.tip_verification_code_load_failed);
                    }
                });
    }

    private static Object createVerificationCodeHttpUrl(String code) {

        // Empty input becomes an empty-string model; codes not starting with "http" are returned
        // as is at the end.
        if (TextUtils.isEmpty(code)) {
            return "";
        }

        if (code.startsWith("http")) {
            String url = code;
            // Without a user having a non-empty id, the id, token and type headers stay empty
            // while random, platform and version are still sent.
            String userId = "";
            String token = "";
            String codeType = "";
            UserInfo userInfo = AMTApplication.getCurrentUser();
            String random = Integer.toString(DateUtils.getRandom());
            String version = (String) SpUtils.get("KEY_VERSION", "");
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                userId =userInfo.getUserId();
                token = (String) SpUtils.get("KEY_TOKEN", "");
                codeType= Integer.toString(userInfo.getType());
            }
            // The total value encrypts userId, random, token, "android", version and type
            // concatenated in that order, which differs from the order the headers are added
            // below.
            String total = AesCipher.encrypt(userId + random + token + "android" + version + codeType, "YOUR_AES_KEY", "YOUR_AES_PARAMETER");
            LogUtil.d("AppLog", "http-user-id:" + userId);
            LogUtil.d("AppLog", "http-random:" + random);
            LogUtil.d("AppLog", "http-type:" + codeType);
            LogUtil.d("AppLog", "http-platform:" + "android");
            LogUtil.d("AppLog", "http-version:" + version);
            LogUtil.d("AppLog", "http-total:" + total);
            // LazyHeaders attaches each value as a request header on the GlideUrl that Glide
            // loads.
            return new GlideUrl(url, new LazyHeaders.Builder().addHeader("http-user-id", userId)
                    .addHeader("http-random", random)
                    .addHeader("http-type", codeType)
                    .addHeader("http-token", token)
                    .addHeader("http-platform", "android")
                    .addHeader("http-version", version)
                    .addHeader("http-total", total)
                    .build());

        }

        return code;
    }

    /**
     * The file Glide keeps on disk for imageUrl, downloading it first if needed; null on failure.
     * Blocks, so it must run off the main thread.
     */
    public File getCachedFile(String imageUrl) {
        return downloadFileSync(imageUrl);
    }
}
