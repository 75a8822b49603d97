package com.pelrotia.tpms.feature.create.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.settings.sensors.TireLearningListener;
import com.pelrotia.tpms.utils.Constants;

/**
 * Used when performing a deflation learning procedure for a particular tire.
 */
public class DialogLearningDeflation extends DialogFragment implements View.OnClickListener {

    /**
     * The listener from newInstance; a dialog the system recreates takes its host screen.
     */
    private TireLearningListener callback;

    private TextView tv_id_sensor_learning_deflation;
    private Button btn_cancel_deflation, btn_confirm_deflation;

    private String idPosition;
    private String idSensor;

    private BroadcastReceiver receiver;
    private IntentFilter filter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback == null && context instanceof TireLearningListener) callback = (TireLearningListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_learning_deflation, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        tv_id_sensor_learning_deflation = view.findViewById(R.id.tv_id_sensor_learning_deflation);
        btn_cancel_deflation = view.findViewById(R.id.btn_cancel_deflation);
        btn_confirm_deflation = view.findViewById(R.id.btn_confirm_deflation);
        btn_cancel_deflation.setOnClickListener(this);
        btn_confirm_deflation.setOnClickListener(this);

        if (getArguments() != null) {
            idPosition = getArguments().getString(Constants.key.id_tire);
        }

        // Broadcast that deflation mode is enabled
        Intent intent = new Intent(Constants.ACTION.enable_deflation);
        intent.putExtra(Constants.key.is_deflation_enabled, true);
        // Matched by the false broadcast in onDestroyView, so deflation mode is switched off
        // whenever this view goes away.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        // Registered once per created view and unregistered in onDestroyView, so registrations do
        // not pile up.
        filter = new IntentFilter(Constants.ACTION.deflation_info);
        receiver = createReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        return view;
    }

    /**
     * Used to receive the sensor ID broadcast.
     * @return an overwritten broadcast receiver
     */
    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constants.ACTION.deflation_info)) {
                    // Each broadcast overwrites the previous ID, so only the latest one reaches
                    // confirm. An empty ID is stored but not displayed.
                    idSensor = intent.getStringExtra(Constants.key.id_sensor);
                    updateSensorID();
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Broadcast that deflation mode is disabled
        Intent intent = new Intent(Constants.ACTION.enable_deflation);
        intent.putExtra(Constants.key.is_deflation_enabled, false);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Updates the sensor ID in the UI for the user to see
     */
    private void updateSensorID() {
        if (TextUtils.isEmpty(idSensor)) {
            return;
        }

        // idSensor keeps the broadcast's case; confirm upper-cases it.
        tv_id_sensor_learning_deflation.setText(idSensor.toUpperCase());
    }

    /**
     * Responsible for pulling in one instance of the class for placing in the foreground
     *
     * @param tireId   the user-assigned identifier for the tire
     * @param listener listener invoked when learning is completed
     * @return a DialogLearningDeflation object
     */
    public static DialogLearningDeflation newInstance(String tireId, TireLearningListener listener) {
        Bundle args = new Bundle();
        args.putString(Constants.key.id_tire, tireId);
        DialogLearningDeflation learningDialog = new DialogLearningDeflation();
        learningDialog.setArguments(args);
        learningDialog.callback = listener;

        return learningDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_deflation:
                // The listener is told before dismiss; dismissing then runs onDestroyView, which
                // turns deflation mode off.
                callback.onLearningCanceled();
                dismiss();
                break;
            case R.id.btn_confirm_deflation:
                // With no tire or sensor ID the click does nothing and the dialog stays open;
                // confirm works once a sensor ID arrives.
                if (TextUtils.isEmpty(idPosition)) {
                    return;
                }

                if (TextUtils.isEmpty(idSensor)) {
                    return;
                }

                // The tire ID is passed as given and the sensor ID upper-cased, as the manual
                // dialog does.
                callback.onSimpleTireLearningComplete(idPosition, idSensor.toUpperCase());
                dismiss();
                break;
        }
    }
}
