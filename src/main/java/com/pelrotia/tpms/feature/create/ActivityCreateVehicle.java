/*
 * Screen for adding a vehicle profile, where each of four buttons picks a model type and a tire
 * count. createVehicle builds a vehicle with that many configured tires, puts it first in the
 * stored profile list and advances the stored name counter. It then broadcasts a tab release and
 * finishes with RESULT_OK. The bottom bar's done view is hidden and its back button simply
 * finishes. A RESULT_OK returned from a CODE_REQUEST_TPMS child is also passed up to the caller.
 */
package com.pelrotia.tpms.feature.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.create.detail.ActivityCreateDetail;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.List;

import me.draridor.chopsticks.U;

/**
 * 新增車款
 */

public class ActivityCreateVehicle extends CustomBottomBarActivity {
    ImageButton btnWheel2;
    ImageButton btnWheel3_1;
    ImageButton btnWheel3_2;
    ImageButton btnbike;
    TextView tv_hint_create;
    List<Integer> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView also runs setToolbar, which is why the bottom-bar getters below return
        // views instead of null.
        setContentView(R.layout.activity_create);
        getBottomBarDone().setVisibility(View.GONE);
        getBottomBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_hint_create = findViewById(R.id.tv_hint_create);

        // Each button passes a model type and that model's tire count to createVehicle.
        btnWheel2 = findViewById(R.id.btnWheel2);
        btnWheel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createVehicle(10, 2);
            }
        });
        btnWheel3_1 = findViewById(R.id.btnWheel3_1);
        btnWheel3_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createVehicle(16, 3);
            }
        });
        btnWheel3_2 = findViewById(R.id.btnWheel3_2);
        btnWheel3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createVehicle(6, 3);
            }
        });
        btnbike = findViewById(R.id.btnbike);
        btnbike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createVehicle(2, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen started with CODE_REQUEST_TPMS that returns RESULT_OK also finishes this
        // screen and passes RESULT_OK up.
        if (requestCode == Constants.CODE_REQUEST_TPMS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // super runs for every result, including the one that has just finished this screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The name number comes from the stored counter and starts at 1 when none is stored. For
     * example, a stored "3" gives the name "<carvar text> 3" and stores "4" for the next profile.
     * A stored value that is not numeric makes parseInt throw NumberFormatException.
     */
    private void createVehicle(int vehicleModelType, int tireCount) {

        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        String vehicleIndex = preferenceHelper.getVehicleIndex();
        int index = 0;
        if (vehicleIndex == null) {
            index = 1;
        } else {
            index = Integer.parseInt(vehicleIndex);
        }
        String profileName = getResources().getString(R.string.carvar) + " " + index;


        Vehicle vehicle = new Vehicle(vehicleModelType);
        Tire[] tires = vehicle.getTires();
        // Tire position ids are 1-based strings: for tireCount 3, slots 0, 1 and 2 get "1", "2"
        // and "3". The array returned by getTires needs at least tireCount slots, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 1; i < tireCount + 1; i += 1) {
            Tire tire = new Tire();
            tire.setPositionId(String.valueOf(i));
            tire.setConfigured(true);
            tires[i - 1] = tire;
        }

        ProfileVehicle profile = new ProfileVehicle();
        profile.setName(profileName);
        profile.setVehicle(vehicle);
        profile.setMonitor(new MonitorData());

        List<ProfileVehicle> profileVehicles = preferenceHelper.getProfileList();
        // Inserting at index 0 puts the newest profile first, which is where the list fragment
        // scrolls after a refresh.
        profileVehicles.add(0, profile);
        // The whole list is written back, so the preference store holds every profile, not only
        // the new one.
        preferenceHelper.setProfileList(profileVehicles);
        // The counter moves forward only after the list has been saved, so each created profile
        // uses up one number.
        preferenceHelper.setVehicleIndex(String.valueOf(index + 1));

        U.log(ActivityCreateDetail.class.getSimpleName(), new Gson().toJson(profileVehicles));

        // Tabs are locked while no profile exists, so creating one broadcasts a release before the
        // screen closes.
        releaseTabLock();
        setResult(RESULT_OK);
        finish();

    }

    /**
     * LocalBroadcastManager delivers tab_release only to receivers registered in this app's
     * process.
     */
    public void releaseTabLock() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.ACTION.tab_release));
    }


}
