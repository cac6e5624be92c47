// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), whose native player no Maven registry serves.
package tv.danmaku.ijk.media.player;

import java.io.IOException;

/**
 * The player calls the app's video views use.
 */
public interface IMediaPlayer {
    /**
     * Only a few of ijkplayer's IMediaPlayer members are declared here; seekTo, setDisplay and
     * others are absent.
     */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void setLooping(boolean looping);

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
