/*
 * startUpload builds a multipart body from the given paths, wraps it in ProgressBody and enqueues
 * it. The field call holds the request in flight, and each completion path clears it through
 * finished before reporting. Every listener call is posted to mainHandler and checks callback when
 * it runs. pause() keeps the saved paths and sets paused; resume() replays startUpload with them.
 * release() drops the callback and cancels.
 */
package com.gallebex.xmamt.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gallebex.xmamt.constant.ApiMethods;
import com.gallebex.xmamt.http.RetrofitManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import retrofit2.Retrofit;

/**
 * Uploads a recorded video and its cover frame to the app server's createUploadVideo endpoint
 * (multipart parts "video", "cover" and the field "title"), through the same client and base URL
 * as the Retrofit service, so the signed headers are sent too. The reply's data carries the
 * video_id and image_url that the caller then publishes with uploadVideo. Callbacks arrive on
 * the main thread. pause() stops the transfer; resume() sends the same files again.
 */
public class VideoUploadManager {

    /**
     * For one upload, onUploadStarted is posted before the request is enqueued, then any progress,
     * then at most one of onUploadSucceed or onUploadFailed. Cancellation is kept out of the
     * failure paths.
     */
    public interface UploadCallback {
        void onUploadStarted();

        /**
         * totalSize is the whole multipart body's contentLength, so both counts include part
         * headers and the title field, not only the video bytes.
         */
        void onUploadProgress(long uploadedSize, long totalSize);

        void onUploadRetry(String code, String message);

        void onUploadSucceed(String videoId, String imageUrl);

        void onUploadFailed(String code, String message);
    }

    /**
     * Used for transport and parse errors. HTTP errors report the status number, and server errors
     * report the reply's own code.
     */
    private static final String CODE_NETWORK = "NetworkError";

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread OkHttp
     * calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadCallback callback;
    /**
     * volatile because the caller's thread replaces or cancels it while the OkHttp callback thread
     * clears it in finished.
     */
    private volatile Call call;
    /**
     * Only pause() sets this, and only when a call is in flight; startUpload and release reset it.
     */
    private boolean paused;
    /**
     * These three are kept so resume() can rebuild the same request.
     */
    private String videoPath;
    private String coverPath;
    private String title;

    public VideoUploadManager(Context context) {
    }

    public void setUploadCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * videoPath must not be null, since new File(null) throws before anything is sent.
     */
    public void startUpload(String videoPath, String coverPath, String title) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.title = title;
        paused = false;
        // Cancels any earlier upload so only one call is in flight; its onFailure then sees
        // isCanceled and stays silent.
        cancelCall();

        File video = new File(videoPath);
        // A null title is sent as an empty field rather than left out.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title == null ? "" : title)
                .addFormDataPart("video", video.getName(), RequestBody.create(MediaType.parse("video/mp4"), video));
        // The cover is optional and is only attached when the file exists on disk.
        if (coverPath != null && new File(coverPath).exists()) {
            File cover = new File(coverPath);
            builder.addFormDataPart("cover", cover.getName(), RequestBody.create(MediaType.parse("image/jpeg"), cover));
        }
        // Resolving against Retrofit's base URL and using its callFactory sends this request
        // through the same OkHttp client as the Retrofit service.
        Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
        Request request = new Request.Builder()
                .url(retrofit.baseUrl().resolve(ApiMethods.METHOD_CREATE_UPLOAD_VIDEO))
                .post(new ProgressBody(builder.build()))
                .build();
        // The local copy is what the anonymous callback compares in finished; the field may
        // already hold a newer call by then.
        final Call current = retrofit.callFactory().newCall(request);
        call = current;
        // Posted before enqueue, so it reaches the main queue ahead of any progress runnable from
        // this call.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadStarted();
                }
            }
        });
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // pause, release and a restarting startUpload all cancel, and none of them should
                // show as a failure.
                if (c.isCanceled()) {
                    return;
                }
                // Clearing call before reporting means a later pause() finds nothing and leaves
                // paused false, so resume() does not restart a finished upload.
                finished(c);
                fail(CODE_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                finished(c);
                try {
                    // Non-2xx replies fail with the status as text, for example "500", and the
                    // HTTP reason phrase.
                    if (!response.isSuccessful()) {
                        fail(String.valueOf(response.code()), response.message());
                        return;
                    }
                    JsonNode root = new ObjectMapper().readTree(response.body().string());
                    // path() yields a missing node and asText() returns "" for it, so a reply
                    // without code fails with an empty code. A numeric 1 and the string "1" both
                    // pass.
                    String code = root.path("code").asText();
                    if (!"1".equals(code)) {
                        fail(code, root.path("message").asText());
                        return;
                    }
                    // A missing video_id or image_url arrives as "" rather than null.
                    final String videoId = root.path("data").path("video_id").asText();
                    final String imageUrl = root.path("data").path("image_url").asText();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onUploadSucceed(videoId, imageUrl);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Jackson parse errors are IOExceptions too, so malformed JSON is reported as
                    // a network error. A read broken by cancellation stays silent.
                    if (!c.isCanceled()) {
                        fail(CODE_NETWORK, e.getMessage());
                    }
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early returns.
                    response.close();
                }
            }
        });
    }

    /**
     * After completion or failure call is null, so pause() does nothing and a later resume() does
     * not restart.
     */
    public void pause() {
        if (call != null) {
            paused = true;
            cancelCall();
        }
    }

    /**
     * Builds and sends a new request from byte zero; the server gets the whole files again.
     */
    public void resume() {
        if (paused) {
            startUpload(videoPath, coverPath, title);
        }
    }

    /**
     * callback is cleared first, so runnables already queued on the main thread find null and
     * deliver nothing.
     */
    public void release() {
        callback = null;
        paused = false;
        cancelCall();
    }

    private void cancelCall() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Identity check: a late reply from a replaced call must not clear the newer call.
     */
    private void finished(Call c) {
        if (call == c) {
            call = null;
        }
    }

    /**
     * message may be null, as from an IOException without a message.
     */
    private void fail(final String code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadFailed(code, message);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Reports the bytes written so far to onUploadProgress.
     */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;

        ProgressBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Forwarding the length lets OkHttp send a Content-Length header and gives the
            // progress total.
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once per write, so every progress report in this pass shares the same total.
            final long total = contentLength();
            // The buffer hands bytes down to this sink in chunks, so progress is posted once per
            // chunk and a large video queues many main-thread runnables.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The count starts at zero on each writeTo, so if OkHttp writes the body
                    // again, progress starts over too.
                    written += byteCount;
                    // A snapshot, because written keeps growing before the posted runnable runs.
                    final long uploaded = written;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onUploadProgress(uploaded, total);
                            }
                        }
                    });
                }
            });
            body.writeTo(counting);
            // Without this flush the last buffered bytes would neither reach the sink nor be
            // counted, and the final progress would fall short of the total.
            counting.flush();
        }
    }
}
