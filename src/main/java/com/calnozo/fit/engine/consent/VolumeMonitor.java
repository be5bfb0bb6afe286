/*
 * Tracks the music stream's volume as a mute state. setMuted mutes or unmutes the stream through
 * AudioManager. A registered broadcast receiver handles volume-change broadcasts, reports the new
 * volume to a single listener and saves volume 0 as muted in the workout preferences. The static
 * ignoreNextChange flag connects the two so that a change made by setMuted is skipped once by the
 * receiver. Changes are only seen between register and unregister.
 */
package com.calnozo.fit.engine.consent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.preference.PreferenceManager;

/**
 * @description 声音静音管理
 */

public class VolumeMonitor {
    private VolumeListener volumeListener;
    private VolumeReceiver volumeReceiver;
    /**
     * Static because the static setMuted and the instance receiver both read and write this one
     * flag.
     */
    private static boolean ignoreNextChange = false;

    public static VolumeMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final VolumeMonitor INSTANCE = new VolumeMonitor();
    }

    public void setListener(VolumeListener listener) {
        volumeListener = listener;
    }

    public static void setMuted(boolean mute) {
        AudioManager audioManager = (AudioManager) SportApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The flag is raised before muting so that the broadcast which follows is skipped; a
            // stream already in that state (volume 0 reads as muted) sends none.
            ignoreNextChange = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) != mute;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        }
    }

    public static boolean isMuted() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        // Reads the saved state, defaulting to false, not the live stream volume.
        return preferenceManager.getBoolean("sp_audio_silent", false);
    }

    public static void saveMuted(boolean mute) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        preferenceManager.setBoolean("sp_audio_silent", mute);
        preferenceManager.commit();
    }

    public void register() {
        volumeReceiver = new VolumeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Registered on the application context, so it stays active across activities until
        // unregister is called.
        SportApp.getContext().registerReceiver(volumeReceiver, intentFilter);
    }

    public void unregister() {
        if (volumeReceiver != null) {
            SportApp.getContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The skip comes before the action check, so whichever broadcast arrives first clears
            // the flag.
            if (ignoreNextChange) {
                Log.d("jdoe", "手动点击");
                ignoreNextChange = false;
                return;
            }
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                AudioManager audioManager = (AudioManager) SportApp.getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    Log.d("jdoe", "调节音量");
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (volumeListener != null) {
                        volumeListener.onVolumeChanged(volume);
                    }
                    // Any non-zero volume saves false, so raising the volume clears a stored mute.
                    saveMuted(volume == 0);
                }
            }
        }
    }

    /**
     * Receives the raw STREAM_MUSIC volume after each change that setMuted did not cause.
     */
    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }
}
