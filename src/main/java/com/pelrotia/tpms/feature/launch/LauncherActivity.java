/*
 * After the inherited permission flow calls ok, it waits for LocationRequester to report location
 * enabled. It then closes itself and opens NoticeActivity on first run, or MainActivity otherwise.
 * The same location check runs again when the location settings request returns its result.
 */
package com.pelrotia.tpms.feature.launch;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.utils.LocationRequester;
import com.pelrotia.tpms.utils.OnLocationEnabledListener;
import com.pelrotia.tpms.utils.PreferenceHelper;

import me.draridor.chopsticks.PermissionActivity;
import me.draridor.chopsticks.U;

public class LauncherActivity extends PermissionActivity {
    /**
     * The requested permission set, handed to the inherited myperms field.
     */
    public String[] perms = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited field already holds this list while the
        // superclass's onCreate runs.
        myperms = perms;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void ok() {
        U.setDebug(false);
        LocationRequester.set(this, new OnLocationEnabledListener() {
            @Override
            public void onLocationEnabled() {
                startActivity();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the location settings request
        if (requestCode == LocationRequester.CODE_REQUEST) {
            // Re-runs the check with the same listener, so routing happens once location has been
            // enabled from settings.
            LocationRequester.set(this, new OnLocationEnabledListener() {
                @Override
                public void onLocationEnabled() {
                    startActivity();
                }
            });
        }
    }

    /**
     * This screen finishes in every case. The notice is shown while getNewUser returns null (first
     * run); after that, MainActivity is started.
     */
    private void startActivity() {
        // finish only schedules the close, so the startActivity calls below still run.
        finish();
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        if (preferenceHelper.getNewUser() == null) {
            startActivity(new Intent(this, NoticeActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
