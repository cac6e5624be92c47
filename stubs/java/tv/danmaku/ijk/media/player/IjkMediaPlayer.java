// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), whose native player no Maven registry serves.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A player without a decoder: it keeps the playback clock. prepareAsync reads the duration of a
 * local file from its metadata (a stream, or a file whose duration can't be read, has duration 0
 * and never completes) and posts onBufferingUpdate(100) and onPrepared; the first start posts
 * onInfo(MEDIA_INFO_VIDEO_RENDERING_START); the position runs while playing, and at the end it
 * loops or reports onCompletion. All callbacks arrive on the main looper.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private long duration;
    /** Milliseconds played before the current run. */
    private long position;
    /** Uptime when the current run began, or -1 while not playing. */
    private long startedAt = -1;
    private boolean looping;
    private boolean renderingStarted;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                handler.postDelayed(this, duration);
                return;
            }
            position = duration;
            startedAt = -1;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        duration = readDuration(dataSource);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void start() {
        if (isPlaying()) return;
        if (duration > 0 && position >= duration) position = 0;
        startedAt = SystemClock.uptimeMillis();
        if (duration > 0) handler.postDelayed(completion, duration - position);
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
        handler.removeCallbacks(completion);
    }

    @Override
    public boolean isPlaying() {
        return startedAt >= 0;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (startedAt < 0) return position;
        long current = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(current, duration) : current;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        startedAt = -1;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** The duration in the metadata of a local file; 0 for a stream or when it can't be read. */
    private static long readDuration(String source) {
        if (source == null || source.contains("://")) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
