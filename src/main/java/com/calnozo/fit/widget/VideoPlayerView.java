/*
 * The opened flag records whether the current path has been handed to VideoView. prepare does that
 * once per setVideo, and start, play and resume all pass through prepare first. onPrepared turns
 * looping on and seeks to startPosition when it is above zero. stop releases playback and resets
 * both opened and startPosition to 0.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays one local action video in a loop. The video is set with setVideo and opened by prepare or
 * play; stop releases it, and the next start opens it again from startPosition.
 */
public class VideoPlayerView extends VideoView implements MediaPlayer.OnPreparedListener {

    private String videoPath;
    private boolean opened = false;
    private int startPosition = 0;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(this);
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * key names the video (an action id or its preview url) and is kept as the view's tag.
     */
    public void setVideo(String path, String key) {
        videoPath = path;
        // A new path clears opened, so the next prepare or start hands the new video over.
        opened = false;
        setTag(key);
    }

    public void prepare() {
        if (videoPath != null && !opened) {
            opened = true;
            setVideoPath(videoPath);
        }
    }

    @Override
    public void start() {
        prepare();
        // With no path set, opened stays false and start does nothing.
        if (opened) {
            super.start();
        }
    }

    public void play() {
        // Calling play while the video is already playing does not restart it.
        if (!isPlaying()) {
            start();
        }
    }

    @Override
    public void resume() {
        start();
    }

    public void stop() {
        stopPlayback();
        opened = false;
        startPosition = 0;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        // Only a positive position seeks; 0 lets the video start at its beginning.
        if (startPosition > 0) {
            seekTo(startPosition);
        }
    }
}
