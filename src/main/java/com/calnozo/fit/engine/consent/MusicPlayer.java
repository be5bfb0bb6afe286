/*
 * Lazily created singleton that plays one bundled raw audio resource through a MediaPlayer on the
 * music stream. The constructor resolves the resource URI into the static audioUri. prepare
 * creates a player and starts asynchronous preparation, play rewinds and starts it, and release
 * frees it. play does nothing while the player is null, so prepare has to run first and again
 * after each release.
 */
package com.calnozo.fit.engine.consent;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.ContentResolver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.calnozo.fit.SportApp;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * Static, and assigned only while null, so a value set before the singleton is first built is
     * kept instead of the bundled resource.
     */
    public static Uri audioUri = null;
    private MediaPlayer mediaPlayer;

    private MusicPlayer() {
        initUri();
    }

    public static MusicPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void prepare() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        try {
            mediaPlayer.setDataSource(SportApp.getContext(), audioUri);
            // Preparation finishes later on the player's own schedule. A failure in setDataSource
            // or prepareAsync is only printed, which leaves mediaPlayer non-null but unprepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUri() {
        if (audioUri == null) {
            // 应用内音频资源的URI
            audioUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + SportApp.getContext().getPackageName() + "/" + R.raw.training_tick);
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            // Rewinding first lets each call replay the sound from the beginning, whether the last
            // playback finished or is still running.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes later play and release calls no-ops until prepare builds a
            // new player.
            mediaPlayer = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * The holder defers construction, and with it the URI lookup, until getInstance is first
     * called; JVM class initialization makes this happen once.
     */
    private static class InstanceHolder {
        private static final MusicPlayer INSTANCE = new MusicPlayer();
    }
}
