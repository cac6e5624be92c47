package com.gallebex.xmamt.ui.widget.listvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video area of a feed page or the upload screen, owning one player. setVideoPath creates
 * the player at once (getMediaPlayer is usable right after it) and prepares it; start() plays
 * as soon as it is prepared. release() drops the player, after which getMediaPlayer is null.
 */
public class ListVideoView extends FrameLayout {

    private IMediaPlayer player;
    private boolean prepared;
    private boolean playRequested;
    private boolean looping;

    public ListVideoView(Context context) {
        this(context, null);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
    }

    public void setVideoPath(String path) {
        release();
        player = new IjkMediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (playRequested) {
                    mp.start();
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            // The source could not be opened; the player stays unprepared.
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return player;
    }

    public void start() {
        playRequested = true;
        if (player != null && prepared) {
            player.start();
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        playRequested = false;
        if (player != null && prepared) {
            player.pause();
        }
    }

    /**
     * True while playing, and while a started video is still being prepared.
     */
    public boolean isPlaying() {
        return player != null && (prepared ? player.isPlaying() : playRequested);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playRequested = false;
    }
}
