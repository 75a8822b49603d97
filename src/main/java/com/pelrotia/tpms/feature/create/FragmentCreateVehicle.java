/*
 * Fragment that lists stored vehicle profiles and sends adapter and dialog events to a
 * PresenterProfile, which answers through the ContractProfile.View methods. onCreateView loads the
 * first list from preferences and creates the presenter. onResume asks the presenter to update, so
 * profiles added elsewhere show up when the user returns. An empty list broadcasts a tab lock, and
 * adding a profile opens ActivityCreateVehicle from the host activity.
 */
package com.pelrotia.tpms.feature.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.ITabLock;
import com.pelrotia.tpms.feature.create.dialog.DialogDelete;
import com.pelrotia.tpms.feature.create.dialog.DialogEdit;
import com.pelrotia.tpms.feature.create.dialog.DialogRename;
import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.List;

import me.draridor.chopsticks.U;

public class FragmentCreateVehicle extends Fragment implements ProfileEventListener, ContractProfile.View, ITabLock {

    private RecyclerView rv_create;
    private AdapterCreate adapter;
    private DialogEdit dialog;
    private PresenterProfile presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_create_vehicle, container, false);
        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity());
        adapter = new AdapterCreate(getActivity(), preferenceHelper.getProfileList(), this);
        rv_create = layout.findViewById(R.id.rv_create);
        rv_create.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
        rv_create.setLayoutManager(lm);
        rv_create.setAdapter(adapter);
        // The presenter exists only after onCreateView, so the event handlers below depend on the
        // view having been created.
        presenter = new PresenterProfile(this, preferenceHelper);


        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reuses the same update path that the dialogs trigger, so every return to this
        // screen reloads through the presenter.
        onProfileUpdated();
        U.log(FragmentCreateVehicle.class.getSimpleName(), "onResume");
    }

    @Override
    public void onProfileEdit(int pos) {
        U.log(FragmentCreateVehicle.class.getSimpleName(), "onProfileEdit position =" + pos);
        presenter.onProfileEdit(pos);
    }

    @Override
    public void onProfileDel(int pos) {
        U.log(FragmentCreateVehicle.class.getSimpleName(), "onProfileDel position =" + pos);
        presenter.onProfileDel(pos);
    }

    @Override
    public void onProfileCreate() {
        // Started on the host activity, not the fragment, so the result for CODE_REQUEST_TPMS is
        // delivered to the activity's onActivityResult.
        getActivity().startActivityForResult(new Intent(getActivity(), ActivityCreateVehicle.class), Constants.CODE_REQUEST_TPMS);
    }

    @Override
    public void onProfileSelected(int pos) {
        U.log(FragmentCreateVehicle.class.getSimpleName(), "onProfileSelected ");
        presenter.onProfileSelected(pos);

    }

    @Override
    public void onProfileNameUpdated(int position, String name) {
        // Any dialog held in the field is dismissed before the new name is passed on.
        if (dialog != null) dialog.dismiss();
        presenter.onProfileNameUpdated(position, name);
    }

    @Override
    public void onProfileDeleted(int position) {
        if (dialog != null) dialog.dismiss();
        presenter.onProfileDeleted(position);
    }

    @Override
    public void onProfileUpdated() {
        U.log(FragmentCreateVehicle.class.getSimpleName(), "onProfileUpdated");
        presenter.onProfileUpdated();
    }

    @Override
    public void refreshList(List<ProfileVehicle> profiles) {
        U.log(FragmentCreateVehicle.class.getSimpleName(), "refreshList");
        // The adapter gets the new list reference, and notifyDataSetChanged rebinds every row,
        // including the add row.
        adapter.setData(profiles);
        adapter.notifyDataSetChanged();
        // An empty list locks the tabs until a vehicle exists, and ActivityCreateVehicle releases
        // them after it creates one. Otherwise the list scrolls to the top, where new profiles are
        // inserted.
        if (profiles.size() == 0) {
            lockTabLock();
        } else {
            rv_create.scrollToPosition(0);
        }

    }

    @Override
    public void createEditDialog(ProfileVehicle profile, int position) {
        // The dialog gets this fragment as its listener and the row position, so its result is
        // applied to the right profile.
        DialogRename dialog = DialogRename.newInstance(this, profile.getName(), position);
        dialog.show(getFragmentManager(), dialog.getTag());
    }

    @Override
    public void createDelDialog(ProfileVehicle profile, int position) {
        DialogDelete dialog = DialogDelete.newInstance(this, profile.getName(), position);
        dialog.show(getFragmentManager(), dialog.getTag());

    }

    @Override
    public void navigationToDashboard() {
        ((MainActivity) getActivity()).navigateToDashboard();
    }


    @Override
    public void lockTabLock() {
        // The lock is sent as a local broadcast, so only receivers in this process receive it.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Constants.ACTION.tab_lock));
    }

}
