/*
 * Callbacks for profile list events: opening dialogs, selecting a profile, and applying renames,
 * deletions or reloads.
 */
package com.pelrotia.tpms.feature.create;

public interface ProfileEventListener {
    void onProfileCreate();
    void onProfileEdit(int position);
    void onProfileDel(int position);
    void onProfileSelected(int position);
    void onProfileNameUpdated(int position,String name);
    void onProfileDeleted(int position);
    void onProfileUpdated();
}
