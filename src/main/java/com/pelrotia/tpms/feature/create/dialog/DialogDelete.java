package com.pelrotia.tpms.feature.create.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.create.ProfileEventListener;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

/**
 * Modal dialog for completely deleting a saved profile
 */
public class DialogDelete extends DialogFragment implements View.OnClickListener {

    /**
     * The listener from newInstance; a dialog the system recreates takes the fragment it was shown
     * for.
     */
    private ProfileEventListener callback;

    private TextView tv_dialog_delete_vehicle;
    private Button btn_confirm_delete, btn_cancel_delete;

    private String name;
    /**
     * Stays -1 only when no arguments were set; newInstance always sets them.
     */
    private int position = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback == null) callback = (ProfileEventListener) getTargetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_vehicle, container, false);
        // Has to run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        tv_dialog_delete_vehicle = view.findViewById(R.id.tv_dialog_delete_vehicle);
        btn_confirm_delete = view.findViewById(R.id.btn_confirm_delete);
        btn_cancel_delete = view.findViewById(R.id.btn_cancel_delete);
        btn_confirm_delete.setOnClickListener(this);
        btn_cancel_delete.setOnClickListener(this);

        if (getArguments() != null) {
            name = getArguments().getString(Constants.key.name_profile);
            position = getArguments().getInt(Constants.key.position_profile);
            StringBuilder builder = new StringBuilder(getResources().getString(R.string.deleteing) + " ").append(name);
            tv_dialog_delete_vehicle.setText(builder.toString());
        }
        return view;
    }

    /**
     * Responsible for pulling in one instance of the class for placing in the foreground
     * @param profileEventListener listener invoked when the profile is deleted
     * @param profileName the name of the profile
     * @param profilePosition the position of the profile
     * @return a DialogDelete object
     */
    public static DialogDelete newInstance(ProfileEventListener profileEventListener, String profileName, int profilePosition) {
        Bundle argument = new Bundle();
        argument.putString(Constants.key.name_profile, profileName);
        argument.putInt(Constants.key.position_profile, profilePosition);
        DialogDelete deleteDialog = new DialogDelete();
        deleteDialog.setArguments(argument);
        deleteDialog.callback = profileEventListener;
        if (profileEventListener instanceof Fragment) deleteDialog.setTargetFragment((Fragment) profileEventListener, 0);

        return deleteDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_delete:
                dismiss();
                break;
            case R.id.btn_confirm_delete:
                // The listener is told first; the stored index is changed only after it returns.
                callback.onProfileDeleted(position);
                // decrements the stored vehicle index after a deletion
                PreferenceHelper prefs = new PreferenceHelper(getActivity());
                // The index is stored as a string, so "3" becomes "2"; a non-numeric stored value
                // throws NumberFormatException here and dismiss is never reached.
                prefs.setVehicleIndex(String.valueOf(Integer.parseInt(prefs.getVehicleIndex()) - 1));
                dismiss();
                break;
        }
    }
}
