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

/**
 * Modal dialog for users to rename or delete a profile.
 */
public class DialogEdit extends DialogFragment implements View.OnClickListener {

    /**
     * The listener from newInstance, handed on to the delete and rename dialogs.
     */
    private ProfileEventListener callback;

    private TextView tv_dialog_edit_vehicle;
    private Button btn_rename_edit, btn_delete_edit, btn_cancel_edit;

    private String name = null;
    private int position = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated by the system without newInstance: the listener is the fragment it was shown for.
        if (callback == null) callback = (ProfileEventListener) getTargetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_vehicle, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside do not close it; only the cancel button does.
        setCancelable(false);
        tv_dialog_edit_vehicle = view.findViewById(R.id.tv_dialog_edit_vehicle);
        btn_rename_edit = view.findViewById(R.id.btn_rename_edit);
        btn_delete_edit = view.findViewById(R.id.btn_delete_edit);
        btn_cancel_edit = view.findViewById(R.id.btn_cancel_edit);
        btn_rename_edit.setOnClickListener(this);
        btn_delete_edit.setOnClickListener(this);
        btn_cancel_edit.setOnClickListener(this);

        if (getArguments() != null) {
            name = getArguments().getString(Constants.key.name_profile);
            position = getArguments().getInt(Constants.key.position_profile);
        }

        // Runs even without arguments, in which case name is null and StringBuilder appends the
        // text "null".
        StringBuilder builder = new StringBuilder(getResources().getString(R.string.dialog_edit)).append(" ").append(name);
        tv_dialog_edit_vehicle.setText(builder.toString());

        return view;
    }

    /**
     * Responsible for pulling in one instance of the class for placing in the foreground
     * @param profileEventListener listener passed on to the rename and delete dialogs
     * @param profileName the name of the profile
     * @param profilePosition the position of the profile
     * @return a dialog object
     */
    public static DialogEdit newInstance(ProfileEventListener profileEventListener, String profileName, int profilePosition) {
        Bundle argument = new Bundle();
        argument.putString(Constants.key.name_profile, profileName);
        argument.putInt(Constants.key.position_profile, profilePosition);
        DialogEdit editDialog = new DialogEdit();
        editDialog.setArguments(argument);
        editDialog.callback = profileEventListener;
        if (profileEventListener instanceof Fragment) editDialog.setTargetFragment((Fragment) profileEventListener, 0);

        return editDialog;
    }

    @Override
    public void onClick(View v) {
        // The delete branch closes this dialog, whose position no longer holds once the profile is
        // gone; the rename dialog opens on top of it.
        switch (v.getId()) {
            case R.id.btn_cancel_edit:
                dismiss();
                break;
            case R.id.btn_delete_edit:
                DialogDelete deleteDialog = DialogDelete.newInstance(callback, name, position);
                // getTag() is still null for a fragment not yet added, so the dialog is shown
                // without a tag.
                deleteDialog.show(getFragmentManager(), deleteDialog.getTag());
                dismiss();
                break;
            case R.id.btn_rename_edit:
                DialogRename renameDialog = DialogRename.newInstance(callback, name, position);
                renameDialog.show(getFragmentManager(), renameDialog.getTag());
                break;
        }
    }
}
