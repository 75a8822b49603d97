/*
 * Collects a sensor ID typed by the user for the tire given to newInstance and reports it through
 * TireLearningListener. newInstance puts the tire ID in the arguments and sets the listener on the
 * instance, and onAttach falls back to the host context when that listener is missing.
 * onCreateView reads the tire ID back and routes both buttons to onClick. Cancel reports the
 * cancellation and closes the dialog. Confirm reports the tire and sensor IDs and closes only when
 * the typed ID passes every check.
 */
package com.pelrotia.tpms.feature.create.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.settings.sensors.TireLearningListener;
import com.pelrotia.tpms.utils.Constants;

/**
 * Used when performing a manual learning procedure for a particular tire
 */
public class DialogLearningManual extends DialogFragment implements View.OnClickListener {

    /**
     * The listener from newInstance; a dialog the system recreates takes its host screen.
     */
    private TireLearningListener callback;

    private EditText et_learning_manual_sensor_id;
    private Button btn_cancel_learning_manual, btn_confirm_learning_manual;

    private String idPosition;
    private String idSensor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host context does not implement TireLearningListener, callback stays null.
        if (callback == null && context instanceof TireLearningListener) callback = (TireLearningListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_learning_manual, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getWindow can return null. ADJUST_RESIZE shrinks the window while the soft keyboard is
        // open, so the buttons under the text field stay reachable.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        et_learning_manual_sensor_id = view.findViewById(R.id.et_learning_manual_sensor_id);
        btn_cancel_learning_manual = view.findViewById(R.id.btn_cancel_learning_manual);
        btn_confirm_learning_manual = view.findViewById(R.id.btn_confirm_learning_manual);
        btn_cancel_learning_manual.setOnClickListener(this);
        btn_confirm_learning_manual.setOnClickListener(this);

        // Without arguments idPosition stays null, and every confirm then returns early.
        if (getArguments() != null) {
            idPosition = getArguments().getString(Constants.key.id_tire);
        }

        return view;
    }

    /**
     * Responsible for pulling in one instance of the class for placing in the foreground
     *
     * @param tireId   the user-assigned identifier for the tire
     * @param listener listener invoked when learning is completed
     * @return a DialogLearningManual object
     */
    public static DialogLearningManual newInstance(String tireId, TireLearningListener listener) {
        Bundle args = new Bundle();
        args.putString(Constants.key.id_tire, tireId);
        DialogLearningManual learningDialog = new DialogLearningManual();
        learningDialog.setArguments(args);
        // The listener lives only in this field, not in the Bundle, so a recreated dialog has to
        // get it again in onAttach.
        learningDialog.callback = listener;

        return learningDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_learning_manual:
                // The listener hears about the cancellation before the dialog goes away.
                callback.onLearningCanceled();
                dismiss();
                break;
            case R.id.btn_confirm_learning_manual:
                if (TextUtils.isEmpty(idPosition)) {
                    return;
                }

                // The text is upper-cased before the checks, so the length counts the final
                // string. For example, "ab12c" becomes "AB12C" with length 5 and passes, while
                // "ab12" has length 4 and is rejected.
                idSensor = et_learning_manual_sensor_id.getText().toString().toUpperCase();

                if (TextUtils.isEmpty(idSensor)) {
                    return;
                }

                // sensor IDs must be 5 characters long
                if (idSensor.length() != 5) {
                    // Each early return skips dismiss, so the dialog stays open for the user to
                    // correct the entry.
                    return;
                }

                callback.onSimpleTireLearningComplete(idPosition, idSensor);
                dismiss();
                break;
        }
    }
}
