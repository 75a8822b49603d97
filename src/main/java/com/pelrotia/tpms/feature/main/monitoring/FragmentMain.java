/*
 * Shows a live tire dashboard for the first saved vehicle profile and repaints each tire panel
 * from status broadcasts and from saved tire state. onCreateView picks a wheel layout by tire
 * count, tags each tire panel and diagram label with its tire's position id, and fills mGroupView
 * and mGroupWheelView. The broadcast receiver and onStateRestored then find the views to repaint
 * by matching a position id against those tags. The receiver is built in onViewCreated, registered
 * in onResume, which also repaints from saved state, and unregistered in onPause. Becoming visible
 * rebuilds the whole view by detach/attach when the first profile's name changed or shouldRefresh
 * is set.
 */
package com.pelrotia.tpms.feature.main.monitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.model.WarningTire;
import com.pelrotia.tpms.savestate.StateRecorder;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;
import com.pelrotia.tpms.utils.UnitConverter;

import java.util.ArrayList;
import java.util.List;

import me.draridor.chopsticks.U;

public class FragmentMain extends Fragment implements StateRecorder.OnStateRestored {
    /**
     * Created in onViewCreated, so it already exists when onResume registers it with the local
     * broadcast manager.
     */
    BroadcastReceiver receiver;
    IntentFilter filter;
    PreferenceHelper helper;
    /**
     * Set by outside code to force a rebuild on the next visible hint; onCreateView resets it to
     * false, so each detach/attach clears it.
     */
    public boolean shouldRefresh;
    TextView tv_vehicle_main;
    RelativeLayout rl_content_main;
    private int temp_unit = 0;
    private int pressure_unit = 0;
    /**
     * Number of tires of the shown vehicle; stays -1 until onCreateView finds a profile.
     */
    int countTires = -1;
    /**
     * Tire detail panels, each tagged with a tire position id; null when no profile was loaded,
     * which makes the receiver and onStateRestored skip all work.
     */
    private ArrayList<View> mGroupView;
    /**
     * Labels on the vehicle diagram, tagged like mGroupView so the same position id tints both the
     * panel and its label.
     */
    private ArrayList<TextView> mGroupWheelView;
    /**
     * First profile from preferences at the last view build; setUserVisibleHint compares its name
     * with the current first profile to decide on a rebuild.
     */
    private ProfileVehicle profile;

    public FragmentMain() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the status action passes this filter; the receiver checks the action again anyway.
        filter = new IntentFilter(Constants.ACTION.send_status);
    }

    /**
     * Builds the dashboard for the first stored profile; with no stored profiles the bare layout
     * is returned and the group lists stay null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        U.log(FragmentMain.class.getSimpleName(), "onCreateView");
        View view = inflater.inflate(R.layout.fragment_main_v2, container, false);
        rl_content_main = view.findViewById(R.id.rl_content_main);
        tv_vehicle_main = view.findViewById(R.id.tv_vehicle_main);
        // A fresh view is being built, so any pending refresh request is satisfied here.
        shouldRefresh = false;
        helper = new PreferenceHelper(getActivity());

        final List<ProfileVehicle> list = helper.getProfileList();
        if (list == null) return view;
        if (list.size() == 0) return view;

        // Only the first profile in the list is ever shown.
        profile = list.get(0);
        Vehicle vehicle = profile.getVehicle();
        tv_vehicle_main.setText(profile.getName());
        countTires = vehicle.getTires().length;
        mGroupView = new ArrayList<>();
        mGroupWheelView = new ArrayList<>();
        View wheelLayer = null;
        // The tire count selects the diagram layout, e.g. 16 tires inflates the three-panel truck
        // layout; any count other than 2, 6, 10 or 16 throws.
        switch (countTires) {
            case 2: // 2 ล้อ
                wheelLayer = getLayoutInflater().inflate(R.layout.fragment_wheel_2_bike, rl_content_main, false);
                break;
            case 6:
                wheelLayer = getLayoutInflater().inflate(R.layout.fragment_wheel_3_2, rl_content_main, false);
                break;
            case 10: // รถบรรทุก 10 ล้อ
                wheelLayer = getLayoutInflater().inflate(R.layout.fragment_wheel_2, rl_content_main, false);
                break;
            case 16: // รถบรรทุก 16 ล้อ
                wheelLayer = getLayoutInflater().inflate(R.layout.fragment_wheel_3_1, rl_content_main, false);
                break;
            default:
                throw new RuntimeException("Unknown vehicle type");
        }
        rl_content_main.addView(wheelLayer);

        // Layouts for 6 and 16 tires carry three detail panels and labels bound to tires 0 to 2;
        // layouts for 2 and 10 tires carry two, bound to tires 0 and 1.
        switch (countTires) {
            case -1:
                return view;
            case 6:
            case 16:
                View icl01 = rl_content_main.findViewById(R.id.icl1);
                TextView icl1_tvNo = icl01.findViewById(R.id.tvNo);
                TextView wheel_tvNo1 = rl_content_main.findViewById(R.id.tvWheel01);
                // Starts every panel and label as an untinted "?" so a tire without a sensor stays
                // marked as unknown.
                icl1_tvNo.setText("?");
                icl1_tvNo.getBackground().clearColorFilter();
                wheel_tvNo1.setText("?");
                wheel_tvNo1.getBackground().clearColorFilter();

                Tire tire01 = vehicle.getTires()[0];
                // The position id tag is the key later broadcasts and saved state use to find this
                // panel and label.
                icl01.setTag(tire01.getPositionId());
                wheel_tvNo1.setTag(tire01.getPositionId());
                // Only a tire with a paired sensor id shows its position id instead of "?".
                if (!TextUtils.isEmpty(tire01.getSensorId())) {
                    icl1_tvNo.setText(tire01.getPositionId());
                    wheel_tvNo1.setText(tire01.getPositionId());
                }
                mGroupView.add(icl01);
                mGroupWheelView.add(wheel_tvNo1);

                View icl02 = rl_content_main.findViewById(R.id.icl2);
                TextView icl2_tvNo = icl02.findViewById(R.id.tvNo);
                TextView wheel_tvNo2 = rl_content_main.findViewById(R.id.tvWheel02);
                icl2_tvNo.setText("?");
                icl2_tvNo.getBackground().clearColorFilter();
                wheel_tvNo2.setText("?");
                wheel_tvNo2.getBackground().clearColorFilter();

                Tire tire02 = vehicle.getTires()[1];
                icl02.setTag(tire02.getPositionId());
                wheel_tvNo2.setTag(tire02.getPositionId());
                if (!TextUtils.isEmpty(tire02.getSensorId())) {
                    icl2_tvNo.setText(tire02.getPositionId());
                    wheel_tvNo2.setText(tire02.getPositionId());
                }
                mGroupView.add(icl02);
                mGroupWheelView.add(wheel_tvNo2);

                View icl03 = rl_content_main.findViewById(R.id.icl3);
                TextView icl3_tvNo = icl03.findViewById(R.id.tvNo);
                TextView wheel_tvNo3 = rl_content_main.findViewById(R.id.tvWheel03);
                icl3_tvNo.setText("?");
                icl3_tvNo.getBackground().clearColorFilter();
                wheel_tvNo3.setText("?");
                wheel_tvNo3.getBackground().clearColorFilter();

                Tire tire03 = vehicle.getTires()[2];
                icl03.setTag(tire03.getPositionId());
                wheel_tvNo3.setTag(tire03.getPositionId());
                if (!TextUtils.isEmpty(tire03.getSensorId())) {
                    icl3_tvNo.setText(tire03.getPositionId());
                    wheel_tvNo3.setText(tire03.getPositionId());
                }
                mGroupView.add(icl03);
                mGroupWheelView.add(wheel_tvNo3);
                break;
            case 10:
            case 2:
                View iclL1 = rl_content_main.findViewById(R.id.icl1);
                TextView icl1_tvNoL = iclL1.findViewById(R.id.tvNo);
                TextView wheel_tvNo1L = rl_content_main.findViewById(R.id.tvWheel01);
                icl1_tvNoL.setText("?");
                icl1_tvNoL.getBackground().clearColorFilter();
                wheel_tvNo1L.setText("?");
                wheel_tvNo1L.getBackground().clearColorFilter();

                Tire tire01L = vehicle.getTires()[0];
                iclL1.setTag(tire01L.getPositionId());
                wheel_tvNo1L.setTag(tire01L.getPositionId());
                if (!TextUtils.isEmpty(tire01L.getSensorId())) {
                    icl1_tvNoL.setText(tire01L.getPositionId());
                    wheel_tvNo1L.setText(tire01L.getPositionId());
                }
                mGroupView.add(iclL1);
                mGroupWheelView.add(wheel_tvNo1L);

                View iclL2 = rl_content_main.findViewById(R.id.icl2);
                TextView icl2_tvNoL = iclL2.findViewById(R.id.tvNo);
                TextView wheel_tvNo2L = rl_content_main.findViewById(R.id.tvWheel02);
                icl2_tvNoL.setText("?");
                icl2_tvNoL.getBackground().clearColorFilter();
                wheel_tvNo2L.setText("?");
                wheel_tvNo2L.getBackground().clearColorFilter();

                Tire tire02L = vehicle.getTires()[1];
                iclL2.setTag(tire02L.getPositionId());
                wheel_tvNo2L.setTag(tire02L.getPositionId());
                if (!TextUtils.isEmpty(tire02L.getSensorId())) {
                    icl2_tvNoL.setText(tire02L.getPositionId());
                    wheel_tvNo2L.setText(tire02L.getPositionId());
                }
                mGroupView.add(iclL2);
                mGroupWheelView.add(wheel_tvNo2L);
                break;
        }
        // Units come from the profile and are used for all later pressure and temperature text.
        temp_unit = profile.getMonitorData().getTemperatureUnit();
        pressure_unit = profile.getMonitorData().getPressureUnit();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        receiver = createWarnReceiver();
    }

    /**
     * create broadcast to receive update status signal
     */
    private BroadcastReceiver createWarnReceiver() {
        // Repaints the panel and diagram label whose tag matches the broadcast position id with
        // the reported pressure, temperature and one status type.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Ignores anything but the status action and intents without extras, since every
                // value is read from the extras bundle.
                if (action == null || !action.equals(Constants.ACTION.send_status)) return;
                if (intent.getExtras() == null) return;

                int type_status = intent.getExtras().getInt(Constants.key.type_status);
                String id_pos = intent.getExtras().getString(Constants.key.id_position);
                double pressure = intent.getExtras().getDouble(Constants.key.pressure);
                int temp = intent.getExtras().getInt(Constants.key.temperature);
                boolean signal_err = intent.getExtras().getBoolean(Constants.key.signal);

                // The stored vehicle index is parsed as an integer; at 1 or below no tire is
                // repainted.
                String index = helper.getVehicleIndex();
                int idx = Integer.parseInt(index);
                if (idx <= 1) {
                    return;
                }
                // Built without a profile: no wheel layout yet, until the dashboard is rebuilt.
                if (mGroupView == null || mGroupWheelView == null) return;

                // Shared by both loops: any error found on the matching panel also tints the
                // matching diagram label red.
                boolean status = false;
                for (View view : mGroupView) {
                    // Panels with another position id are skipped; a broadcast updates only the
                    // tire it names.
                    if (!view.getTag().equals(id_pos)) continue;

                    final TextView tvWheelPressure = view.findViewById(R.id.tvWheelPressure);
                    final TextView tvWheelTemp = view.findViewById(R.id.tvWheelTemp);
                    final TextView tvInit = view.findViewById(R.id.tvInit);
                    final ImageView ivConnectStatus = view.findViewById(R.id.ivConnectStatus);
                    final ImageView ivDecompressionStatus = view.findViewById(R.id.ivDecompressionStatus);
                    final ImageView ivPressureStatus = view.findViewById(R.id.ivPressureStatus);
                    final ImageView ivTempureStatus = view.findViewById(R.id.ivTempureStataus);
                    final ImageView ivBatteryStatus = view.findViewById(R.id.ivBatteryStatus);
                    final TextView tvNo = view.findViewById(R.id.tvNo);

                    if (signal_err) {
                        tvWheelPressure.setText(UnitConverter.toTargetPressureUnitString(pressure_unit, (float) pressure));
                        tvWheelTemp.setText(UnitConverter.toTargetTemperatureUnitStringWithUnit(temp_unit, temp));

                        // the tag holds the previous pressure reading, or -126 once it has been compared
                        if (tvWheelPressure.getTag() == null || tvWheelPressure.getTag().equals(-126)) {
                            // First reading of a pair: store it as a Float so the next reading can
                            // be compared against it.
                            tvWheelPressure.setTag(Float.valueOf((float) pressure));
                        } else {
                            // Second reading of a pair: a drop of more than 30 marks decompression
                            // and forces the red tint; the tag then goes back to -126 so the next
                            // reading starts a new pair.
                            status = !checkDecompression(tvWheelPressure, ivDecompressionStatus, (float) pressure);
                            tvWheelPressure.setTag(Integer.valueOf(-126));
                        }
                    }
                    tvInit.setText(UnitConverter.getTargetPressureUnitString(pressure_unit));

                    // Each broadcast carries a single status type, so at most one of the following
                    // error branches fires and all other icons are reset to normal.
                    if (type_status == Constants.STATUS.ERROR_PRESSURE) {
                        ivPressureStatus.setImageResource(R.drawable.status_pressure_error);
                        tvWheelPressure.setTextColor(Color.RED);
                        status = true;
                    } else {
                        ivPressureStatus.setImageResource(R.drawable.status_pressure_normal);
                        tvWheelPressure.setTextColor(Color.WHITE);
                    }

                    if (type_status == Constants.STATUS.ERROR_TEMPERATURE) {
                        ivTempureStatus.setImageResource(R.drawable.status_tempure_error);
                        tvWheelTemp.setTextColor(Color.RED);
                        status = true;
                    } else {
                        ivTempureStatus.setImageResource(R.drawable.status_tempure_normal);
                        tvWheelTemp.setTextColor(Color.WHITE);
                    }

                    if (type_status == Constants.STATUS.ERROR_BATTERY) {
                        ivBatteryStatus.setImageResource(R.drawable.status_battery_error);
                        status = true;
                    } else {
                        ivBatteryStatus.setImageResource(R.drawable.status_battery_normal);
                    }

                    // A lost signal greys out both values, overriding the red or white colors set
                    // above.
                    if (type_status == Constants.STATUS.ERROR_LOST_SIGNAL) {
                        ivConnectStatus.setImageResource(R.drawable.status_connect_error);
                        tvWheelPressure.setTextColor(Color.GRAY);
                        tvWheelTemp.setTextColor(Color.GRAY);
                        status = true;
                    } else {
                        ivConnectStatus.setImageResource(R.drawable.status_connect_receive);

                        // Shows the receive icon briefly, then switches back to the normal connect
                        // icon after 500 ms on the main looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivConnectStatus.setImageResource(R.drawable.status_connect_normal);
                            }
                        }, 500);
                    }

                    if (status) {
                        // mutate gives this view its own drawable state, so the red filter does
                        // not spread to other views that share the same background resource.
                        tvNo.getBackground().mutate();
                        tvNo.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        tvNo.getBackground().clearColorFilter();
                    }
                    view.invalidate();
                }

                // Applies the same error tint to the diagram label for this position id.
                for (View view : mGroupWheelView) {
                    if (!view.getTag().equals(id_pos)) continue;

                    if (status) {
                        view.getBackground().mutate();
                        view.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        view.getBackground().clearColorFilter();
                    }
                    view.invalidate();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        U.log(FragmentMain.class.getSimpleName(), "onResume");
        // Broadcasts are only received while the fragment is resumed; onPause removes the
        // registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        // Repaints from saved tire state so the panels show the last known values before the next
        // broadcast arrives.
        onStateRestored();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        U.log(FragmentMain.class.getSimpleName(), "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        U.log(FragmentMain.class.getSimpleName(), "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        U.log(FragmentMain.class.getSimpleName(), "onDestroyView");
    }

    @Override
    public void onStateRestored() {
        // Repaints every saved tire from stored state; returns early when either stored array is
        // missing, the vehicle index is 1 or below, or no wheel layout was built.
        boolean[] checks = helper.getCheckState();
        WarningTire[] tires = helper.getTireState();
        if (checks == null || tires == null) {
            U.log(FragmentMain.class.getSimpleName(), "onActivityCreated return");
            return;
        }
        String index = helper.getVehicleIndex();
        int idx = Integer.parseInt(index);
        if (idx <= 1) return;

        if (mGroupView == null) return;
        if (mGroupWheelView == null) return;

        // checks[i] is only logged; painting depends on the WarningTire flags alone.
        for (int i = 0; i < tires.length; i++) {
            if (tires[i] == null) {
                continue;
            }
            WarningTire tire = tires[i];
            U.log(FragmentMain.class.getSimpleName(), "tire.getPositionId()" + tire.getPositionId());
            U.log(FragmentMain.class.getSimpleName(), "checks[i]" + checks[i]);
            // Tires without a sensor id keep their "?" placeholder and are not painted.
            if (TextUtils.isEmpty(tire.getSensorId())) continue;

            // Reset per tire, so one tire's error never tints another tire's label.
            boolean status = false;
            for (View view : mGroupView) {
                if (!view.getTag().equals(tire.getPositionId())) continue;

                final TextView tvWheelPressure = view.findViewById(R.id.tvWheelPressure);
                final TextView tvWheelTemp = view.findViewById(R.id.tvWheelTemp);
                final TextView tvInit = view.findViewById(R.id.tvInit);
                final ImageView ivConnectStatus = view.findViewById(R.id.ivConnectStatus);
                final ImageView ivPressureStatus = view.findViewById(R.id.ivPressureStatus);
                final ImageView ivTempureStatus = view.findViewById(R.id.ivTempureStataus);
                final ImageView ivBatteryStatus = view.findViewById(R.id.ivBatteryStatus);
                final TextView tvNo = view.findViewById(R.id.tvNo);

                // Values are written only while the signal works; otherwise the panel keeps its
                // previous text.
                if (tire.isSignalFunctioning()) {
                    tvWheelPressure.setText(UnitConverter.toTargetPressureUnitString(pressure_unit, (float) tire.getPressure()));
                    tvWheelTemp.setText(UnitConverter.toTargetTemperatureUnitStringWithUnit(temp_unit, tire.getTemperature()));
                }
                tvInit.setText(UnitConverter.getTargetPressureUnitString(pressure_unit));

                if (!tire.isPressureFunctioning()) {
                    ivPressureStatus.setImageResource(R.drawable.status_pressure_error);
                    tvWheelPressure.setTextColor(Color.RED);
                    status = true;

                } else {
                    ivPressureStatus.setImageResource(R.drawable.status_pressure_normal);
                    tvWheelPressure.setTextColor(Color.WHITE);
                }

                if (!tire.isTemperatureFunctioning()) {
                    ivTempureStatus.setImageResource(R.drawable.status_tempure_error);
                    tvWheelTemp.setTextColor(Color.RED);
                    status = true;

                } else {
                    ivTempureStatus.setImageResource(R.drawable.status_tempure_normal);
                    tvWheelTemp.setTextColor(Color.WHITE);
                }

                if (!tire.isBatteryFunctioning()) {
                    ivBatteryStatus.setImageResource(R.drawable.status_battery_error);
                    status = true;

                } else {
                    ivBatteryStatus.setImageResource(R.drawable.status_battery_normal);
                }

                if (!tire.isSignalFunctioning()) {
                    ivConnectStatus.setImageResource(R.drawable.status_connect_error);
                    tvWheelPressure.setTextColor(Color.GRAY);
                    tvWheelTemp.setTextColor(Color.GRAY);
                    status = true;

                }

                // Any failing flag (pressure, temperature, battery or signal) tints the tire
                // number red; all flags working clears the tint.
                if (status) {
                    tvNo.getBackground().mutate();
                    tvNo.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                } else {
                    tvNo.getBackground().clearColorFilter();
                }
                view.invalidate();
            }

            // Tints the diagram label with the same position id to match its panel.
            for (View view : mGroupWheelView) {
                if (!view.getTag().equals(tires[i].getPositionId())) continue;

                if (status) {
                    view.getBackground().mutate();
                    view.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                } else {
                    view.getBackground().clearColorFilter();
                }
                view.invalidate();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers a rebuild check.
        if (! isVisibleToUser) return;

        // update list car when user select
        if (profile == null && shouldRefresh) {
            // Detach then attach reruns onCreateView, which loads the first profile again and
            // clears shouldRefresh.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            // no profile loaded yet, nothing to compare against
            if (profile == null) return;

            List<ProfileVehicle> list = helper.getProfileList();
            // With every profile deleted there is no first name, so the view is rebuilt empty.
            String vehicleName = list.isEmpty() ? null : list.get(0).getName();
            // Skips the rebuild when the first profile is still the one shown and no refresh was
            // requested; a null name never equals, so an empty list always rebuilds.
            if (profile.getName().equals(vehicleName) && ! shouldRefresh) return;

            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * Compares the previous reading stored as a Float in the pressure tag with the new one, in the
     * raw broadcast units. Example: stored 250, new 215 gives a drop of 35, above 30, so the
     * decompression error icon is shown and false is returned. A drop of exactly 30 or any rise
     * shows the normal icon and returns true.
     */
    private static boolean checkDecompression(TextView textPressure, ImageView imagePressureStatus, float pressure) {
        float oldPressure = (float) textPressure.getTag();
        if (oldPressure - pressure > 30.0) {
            imagePressureStatus.setImageResource(R.drawable.status_decompression_error);
            return false;
        } else {
            imagePressureStatus.setImageResource(R.drawable.status_decompression_normal);
            return true;
        }
    }
}
