/*
 * Declares the getters and setters a preference helper offers for history, vehicle profiles, the
 * vehicle index, a new-user value and the ringtone.
 */
package com.pelrotia.tpms.utils;

import com.pelrotia.tpms.model.History;
import com.pelrotia.tpms.model.ProfileVehicle;

import java.util.List;

interface IPreferenceHelper {

    void setHistoryList(List<History> arrayList);

    List<History> getHistoryList();

    void setVehicleIndex(String value);

    String getVehicleIndex();

    void setProfileList(List<ProfileVehicle> value);

    List<ProfileVehicle> getProfileList();

    void setNewUser(String value);

    String getNewUser();


    /**
     * NotificationService parses getRingtone as an int index into its sorted sound files: -1 means
     * no sound, and null means the first file.
     */
    void setRingtone(String ringtone);

    String getRingtone();
}
