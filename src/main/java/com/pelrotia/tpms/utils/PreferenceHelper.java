/*
 * Persists app settings and lists in the default SharedPreferences, one string per key. Plain
 * values such as the ringtone, the new-user flag and the vehicle index are stored as given. Lists
 * and arrays are written as JSON with Gson and parsed back with a TypeToken that keeps their
 * element type. Every write goes through setValue and every read through getValue, so all keys
 * share the one preference file reached from the context given to the constructor. Saving the
 * profile list also sends a local broadcast, before the JSON is stored.
 */
package com.pelrotia.tpms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelrotia.tpms.model.History;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.WarningTire;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.draridor.chopsticks.U;

@SuppressWarnings("unchecked")
public class PreferenceHelper implements IPreferenceHelper, IPreferenceHelperSaveStateManually {

    private static final String NEW_USER = "NEW_USER";
    private static final String DATA = "DATA";
    private static final String STATE_TIRE = "STATE_TIRE";
    private static final String STATE_CHECK = "STATE_CHECK";
    private static final String HISTORY = "HISTORY";
    private static final String VEHICLE_INDEX = "VEHICLE_INDEX";
    private static final String RINGTONE = "RINGTONE";

    private Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getValue right after sees the new value, but a failed disk write is not reported to the
     * caller.
     */
    private void setValue(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null for a key that was never set; the JSON getters treat that null and an empty
     * string alike through TextUtils.isEmpty.
     */
    public String getValue (String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, null);
    }

    @Override
    public void setRingtone(String name) {
        setValue(RINGTONE, name);
    }

    @Override
    public String getRingtone() {
        return getValue(RINGTONE);
    }

    @Override
    public void setProfileList(List<ProfileVehicle> list) {
        // The broadcast goes out before the new list is stored; LocalBroadcastManager delivers it
        // later on the main thread, not inside this call.
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(new Intent(Constants.ACTION.update_service_profile));
        // Gson writes a null list as the text null, which is not empty, so getProfileList then
        // parses it back to null rather than an empty list.
        String json = new Gson().toJson(list);

        setValue(DATA, json);
    }

    @Override
    public List<ProfileVehicle> getProfileList() {
        List<ProfileVehicle> data = null;
        String check = getValue(DATA);
        // An unset list reads as a new empty ArrayList, so callers can iterate without a null
        // check.
        if (TextUtils.isEmpty(check)) return new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds ProfileVehicle
        // objects instead of generic maps.
        Type type = new TypeToken<List<ProfileVehicle>>(){}.getType();
        data = (List<ProfileVehicle>) new GsonBuilder().create().fromJson(check, type);
        U.log(PreferenceHelper.class.getSimpleName(), new Gson().toJson(data));
        return data;
    }

    @Override
    public void setCheckState(boolean[] value) {
        String json = new Gson().toJson(value);
        setValue(STATE_CHECK, json);
    }

    @Override
    public boolean[] getCheckState() {
        boolean[] data;
        String check = getValue(STATE_CHECK);
        // Unlike the list getters, the array getters return null when nothing is saved, so callers
        // must check for null.
        if (TextUtils.isEmpty(check)) return null;
        Type type = new TypeToken<boolean[]>(){}.getType();
        data = new GsonBuilder().create().fromJson(check, type);
        U.log(PreferenceHelper.class.getSimpleName(), new Gson().toJson(data));
        return data;
    }

    @Override
    public void setTireState(WarningTire[] value) {
        String json = new Gson().toJson(value);
        setValue(STATE_TIRE, json);
    }

    @Override
    public WarningTire[] getTireState() {
        WarningTire[] data;
        String check = getValue(STATE_TIRE);
        if (TextUtils.isEmpty(check)) return null;
        Type type = new TypeToken<WarningTire[]>(){}.getType();
        data = new GsonBuilder().create().fromJson(check, type);
        U.log(PreferenceHelper.class.getSimpleName(), new Gson().toJson(data));
        return data;
    }

    @Override
    public void setNewUser(String value) {
        setValue(NEW_USER, value);
    }

    @Override
    public String getNewUser() {
        return getValue(NEW_USER);
    }

    @Override
    public void setHistoryList(List<History> value) {
        String json = new Gson().toJson(value);
        setValue(HISTORY, json);
    }

    @Override
    public List<History> getHistoryList() {
        List<History> data = null;
        String check = getValue(HISTORY);
        // As with profiles, a missing or empty history reads as an empty list, and each successful
        // read is logged as JSON again.
        if (TextUtils.isEmpty(check)) return new ArrayList<>();
        Type type = new TypeToken<List<History>>(){}.getType();
        data = (List<History>) new GsonBuilder().create().fromJson(check, type);
        U.log(PreferenceHelper.class.getSimpleName(), new Gson().toJson(data));
        return data;
    }

    @Override
    public void setVehicleIndex(String value) {
        setValue(VEHICLE_INDEX, value);
    }

    @Override
    public String getVehicleIndex() {
        return getValue(VEHICLE_INDEX);
    }
}
