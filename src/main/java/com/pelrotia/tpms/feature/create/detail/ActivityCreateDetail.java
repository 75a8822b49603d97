/*
 * Lets the user tick which tire positions of a vehicle layout carry sensors, then stores a new
 * vehicle profile. The layout code comes from the launching intent and picks one of four
 * fragments. That fragment reports ticked positions through onVehicleTiresConfigured, which
 * enables Done only while at least one position is ticked. Done builds the profile, prepends it to
 * the stored list, advances the stored name counter, broadcasts the tab release and finishes with
 * RESULT_OK.
 */
package com.pelrotia.tpms.feature.create.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.gson.Gson;
import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.ITabRelease;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.List;

import me.draridor.chopsticks.U;

public class ActivityCreateDetail extends CustomBottomBarActivity implements TiresConfigurationListener,ITabRelease {

    /**
     * Layout code reported by the fragment. It stays -1 until onVehicleTiresConfigured runs, and
     * Done passes it to Vehicle.
     */
    int part=-1;
    /**
     * 1-based tire positions ticked in the fragment. This is the fragment's own list object, so
     * later changes made there show here.
     */
    List<Integer> list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_detail);
        getBottomBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Done starts dimmed and disabled, so it cannot be pressed before the fragment has
        // reported a list.
        getBottomBarDone().setAlpha(0.2f);
        getBottomBarDone().setEnabled(false);
        getBottomBarDone().setOnClickListener(createDoneListener());
        // Codes 2, 6, 10 and 16 each pick a fragment; any other value leaves the container empty.
        int part = getIntent().getExtras().getInt(Constants.key.tire_vehicle);
        switch (part){
            case 2:
                getFragmentManager().beginTransaction().replace(R.id.container_create_detail, Fragmentbike.newInstance(this)).commit();
                break;
            case 6:
                getFragmentManager().beginTransaction().replace(R.id.container_create_detail, Fragment3_2wheels.newInstance(this)).commit();
                break;
            case 10:
                getFragmentManager().beginTransaction().replace(R.id.container_create_detail, Fragment2wheels.newInstance(this)).commit();
                break;
            case 16:
                getFragmentManager().beginTransaction().replace(R.id.container_create_detail, Fragment3_1wheels.newInstance(this)).commit();
                break;
        }
    }

    private View.OnClickListener createDoneListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper helper = new PreferenceHelper(ActivityCreateDetail.this);
                // create vehicle using indexkey from pref
                String indexKey = helper.getVehicleIndex();
                int index;
                // With no stored counter, the first vehicle is named "Vehicle 1"; otherwise the
                // stored string is parsed as an integer.
                if (indexKey==null){
                    index=1;
                }else {
                    index = Integer.parseInt(indexKey);
                }
                String name = "Vehicle "+index;
                Vehicle vehicle = new Vehicle(part);
                Tire[] tires = vehicle.getTires();
                for (Integer i:list){
                    // Positions are 1-based, so position 3 fills tires[2] of the array sized by
                    // Vehicle(part).
                    int tireIndex = i -1;
                    Tire tire = new Tire();
                    tire.setPositionId(String.valueOf(i));
                    tire.setConfigured(true);
                    tires[tireIndex] = tire;
                }
                ProfileVehicle profile = new ProfileVehicle();
                profile.setName(name);
                profile.setVehicle(vehicle);
                profile.setMonitor(new MonitorData());
                List<ProfileVehicle> profiles = helper.getProfileList();
                profiles.add(0,profile);
                helper.setProfileList(profiles);
                // Storing index + 1 means that after "Vehicle 1" the next vehicle created is named
                // "Vehicle 2".
                helper.setVehicleIndex(String.valueOf(index+1));
                U.log(ActivityCreateDetail.class.getSimpleName(),new Gson().toJson(profiles));
                releaseTabLock();
                setResult(RESULT_OK);
                finish();
            }
        };
    }

    @Override
    public void onVehicleTiresConfigured(int part, List<Integer> list) {
        this.part = part;
        this.list = list;
        // Dims and disables Done whenever the reported list is empty, and enables it otherwise.
        if (list.size()==0){
            getBottomBarDone().setAlpha(0.2f);
            getBottomBarDone().setEnabled(false);
        }else {
            getBottomBarDone().setAlpha(1f);
            getBottomBarDone().setEnabled(true);
        }

    }

    @Override
    public void releaseTabLock() {
        Intent intent = new Intent(Constants.ACTION.tab_release);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
