/*
 * Plays one sound at a time through a MediaPlayer supplied by the caller, which onDestroy releases
 * and nulls, so no playAudio may follow. Each call stops any playback, then resets, loads and
 * starts the new URI synchronously. A null or empty path only stops playback.
 */
package com.pelrotia.tpms.feature.settings.ringtone;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

public class PresenterAudioPlayer {
    private MediaPlayer mediaPlayer;
    private Context context;

    public PresenterAudioPlayer(Context context, MediaPlayer mediaPlayer) {
        this.context = context;
        this.mediaPlayer = mediaPlayer;
    }

    public void playAudio(String audio_path) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        if (TextUtils.isEmpty(audio_path)) return;

        try {
            // reset returns the player to idle, which makes setDataSource legal after a sound was
            // already prepared or stopped.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(audio_path));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // Playback failures are ignored
        }
    }

    public void onDestroy() {
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
