/*
 * Two callbacks, each taking a list position: play that entry, save it.
 */
package com.pelrotia.tpms.feature.settings.ringtone;

public interface IRingtoneActivity {
    void playAudio(int position);

    void recordUserPreference(int position);
}
