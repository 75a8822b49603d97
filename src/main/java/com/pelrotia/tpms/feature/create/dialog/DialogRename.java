/*
 * Lets the user type a new name for the profile at a given position and hands it to a
 * ProfileEventListener. newInstance stores the name and position in the arguments and keeps the
 * listener. When that listener is a Fragment it also becomes the target fragment, which onAttach
 * reads back after the system recreates the dialog. onCreateView restores the name and position
 * and shows the current name as a hint. A confirm with non-empty text reports the position and new
 * name and closes the dialog, while cancel just closes it.
 */
package com.pelrotia.tpms.feature.create.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.create.ProfileEventListener;
import com.pelrotia.tpms.utils.Constants;

/**
 * Modal dialog used to rename a profile
 */
public class DialogRename extends DialogFragment implements View.OnClickListener {

    /**
     * The listener from newInstance; a dialog the system recreates takes the fragment it was shown
     * for.
     */
    private ProfileEventListener callback;

    private EditText et_rename_vehicle;
    private Button btn_confirm_rename, btn_cancel_rename;

    private String name = null;
    /**
     * The -1 stays only when no arguments were read, and it is then passed to the listener as is.
     */
    private int position = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A target fragment exists only if newInstance received a Fragment listener. Otherwise
        // callback stays null here.
        if (callback == null) callback = (ProfileEventListener) getTargetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rename_vehicle, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        et_rename_vehicle = view.findViewById(R.id.et_rename_vehicle);
        btn_confirm_rename = view.findViewById(R.id.btn_confirm_rename);
        btn_cancel_rename = view.findViewById(R.id.btn_cancel_rename);
        btn_confirm_rename.setOnClickListener(this);
        btn_cancel_rename.setOnClickListener(this);

        if (getArguments() != null) {
            name = getArguments().getString(Constants.key.name_profile);
            position = getArguments().getInt(Constants.key.position_profile);
            // The name goes in as a hint, not as text, so the field starts empty. Confirming
            // without typing hits the empty check and changes nothing.
            et_rename_vehicle.setHint(name);
        }

        return view;
    }

    /**
     * Responsible for pulling in one instance of the class for placing in the foreground
     * @param profileEventListener listener invoked when the profile is renamed
     * @param profileName the name of the profile
     * @param profilePosition the position of the profile
     * @return a reference to DialogRename
     */
    public static DialogRename newInstance(ProfileEventListener profileEventListener, String profileName, int profilePosition) {
        Bundle argument = new Bundle();
        argument.putString(Constants.key.name_profile, profileName);
        argument.putInt(Constants.key.position_profile, profilePosition);
        DialogRename renameDialog = new DialogRename();
        renameDialog.setArguments(argument);
        renameDialog.callback = profileEventListener;
        // The fragment manager keeps the target fragment across recreation, unlike the callback
        // field.
        if (profileEventListener instanceof Fragment) renameDialog.setTargetFragment((Fragment) profileEventListener, 0);

        return renameDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_rename:
                dismiss();
                break;
            case R.id.btn_confirm_rename:
                // The text is not trimmed, so a name of only spaces has nonzero length and passes
                // TextUtils.isEmpty.
                String profileName = et_rename_vehicle.getText().toString();
                if (TextUtils.isEmpty(profileName)) {
                    return;
                }
                // position is the one given to newInstance and is never changed in this dialog.
                callback.onProfileNameUpdated(position, profileName);
                dismiss();
                break;
        }
    }
}
