/*
 * Keeps the vehicle profile list in memory, turns list gestures into edit or delete dialogs on the
 * view, and applies their results. The list is read from PreferenceHelper at construction and
 * again in onProfileUpdated. Each change writes the whole list back through setProfileList and
 * then passes it to refreshList, so the stored order and the shown order stay the same.
 */
package com.pelrotia.tpms.feature.create;

import com.google.gson.Gson;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.List;

import me.draridor.chopsticks.U;

public class PresenterProfile implements ContractProfile.Presenter {
    ContractProfile.View view;
    PreferenceHelper helper;
    List<ProfileVehicle> profiles;

    public PresenterProfile(ContractProfile.View view, PreferenceHelper helper) {
        this.view = view;
        this.helper = helper;
        this.profiles = helper.getProfileList();
    }

    @Override
    public void onProfileCreate() {

    }

    @Override
    public void onProfileEdit(int position) {
        ProfileVehicle profile = profiles.get(position);
        view.createEditDialog(profile,position);
    }

    @Override
    public void onProfileDel(int position) {
        ProfileVehicle profile = profiles.get(position);
        view.createDelDialog(profile,position);
    }

    @Override
    public void onProfileSelected(int position) {
        // A position equal to the list size lies past the last profile, so the method returns
        // without changing anything.
        if (position==profiles.size()) return;
        ProfileVehicle profile = profiles.get(position);
        // Moves the chosen profile to the front: for [A, B, C] and position 2 the list becomes [C,
        // A, B], which is saved before the dashboard opens.
        profiles.remove(profile);
        profiles.add(0,profile);
        helper.setProfileList(profiles);
        view.refreshList(profiles);
        view.navigationToDashboard();
    }

    @Override
    public void onProfileNameUpdated(int position, String name) {
        ProfileVehicle profile = profiles.get(position);
        profile.setName(name);
        helper.setProfileList(profiles);
        view.refreshList(profiles);
    }

    @Override
    public void onProfileDeleted(int position) {
        profiles.remove(position);
        helper.setProfileList(profiles);
        view.refreshList(profiles);
    }

    @Override
    public void onProfileUpdated() {
        // Reloads from preferences so that profiles stored elsewhere, such as the one
        // ActivityCreateDetail prepends, replace the cached list.
        this.profiles = helper.getProfileList();
        U.log(FragmentCreateVehicle.class.getSimpleName(),new Gson().toJson(profiles));
        view.refreshList(profiles);
    }
}
