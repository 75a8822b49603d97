/*
 * Model-view-presenter contract for the profile list. The view shows rename and delete dialogs,
 * refreshes the list and navigates to the dashboard. The presenter handles the same
 * ProfileEventListener events that the list raises.
 */
package com.pelrotia.tpms.feature.create;

import com.pelrotia.tpms.model.ProfileVehicle;

import java.util.List;

public interface ContractProfile {
    interface View {
        void createEditDialog(ProfileVehicle profile, int position);

        void createDelDialog(ProfileVehicle profile, int position);

        void refreshList(List<ProfileVehicle> vehicles);

        void navigationToDashboard();
    }

    interface Presenter extends ProfileEventListener {

    }
}
