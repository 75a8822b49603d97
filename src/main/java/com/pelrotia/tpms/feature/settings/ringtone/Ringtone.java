/*
 * One list entry: a display name, a file path (null for RingtoneActivity's mute entry) and a
 * mutable selected flag that the adapter reads to check its radio button.
 */
package com.pelrotia.tpms.feature.settings.ringtone;

public class Ringtone {
    private String name;
    private String path;
    private boolean isUserSelected;

    public Ringtone(String name, String path, boolean isUserSelected) {
        this.name = name;
        this.path = path;
        this.isUserSelected = isUserSelected;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isUserSelected() {
        return isUserSelected;
    }

    public void setUserSelected(boolean userSelected) {
        isUserSelected = userSelected;
    }
}
