package com.pelrotia.tpms.feature.create.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.utils.Constants;

/**
 * Generic modal dialog for alerting general information
 */
public class DialogGeneral extends DialogFragment {

    private TextView tv_dialog_general;
    private Button btn_confirm_general;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No title feature is requested here, so this dialog keeps the default window, unlike the
        // other dialogs.
        View view = inflater.inflate(R.layout.dialog_general, container, false);
        tv_dialog_general = view.findViewById(R.id.tv_dialog_general);
        btn_confirm_general = view.findViewById(R.id.btn_confirm_general);
        // The only action; no listener is told, so the caller learns nothing of the dismissal.
        btn_confirm_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Without arguments the text view keeps whatever the layout defines.
        if (getArguments() != null){
            String msg = getArguments().getString(Constants.key.msg_dialog);
            tv_dialog_general.setText(msg);
        }

        return view;
    }

    /**
     * Responsible for pulling in one instance of the class for placing in the foreground
     * @param information information to display to the user
     * @return an instance of DialogGeneral
     */
    public static DialogGeneral newInstance(String information) {

        Bundle args = new Bundle();
        args.putString(Constants.key.msg_dialog, information);
        DialogGeneral dialogGeneral = new DialogGeneral();
        dialogGeneral.setArguments(args);

        return dialogGeneral;
    }
}
