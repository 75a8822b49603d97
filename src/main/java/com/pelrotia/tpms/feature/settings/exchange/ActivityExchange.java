/*
 * Hosts the tire exchange screen for the first stored vehicle profile. It picks a fragment by that
 * vehicle's tire count and passes itself to the fragment as the ExchangeEventListener. Back
 * broadcasts reset_exchange and closes with RESULT_OK. Done broadcasts save_exchange, which the
 * fragment answers by swapping tires and calling onSaveComplete. That callback writes the new tire
 * order into profile 0 and broadcasts tab_release, while the other callbacks only toggle the Done
 * button.
 */
package com.pelrotia.tpms.feature.settings.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.List;

public class ActivityExchange extends CustomBottomBarActivity implements ExchangeEventListener {

    private PreferenceHelper helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        getBottomBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(ActivityExchange.this).sendBroadcast(new Intent(Constants.ACTION.reset_exchange));

                setResult(RESULT_OK);
                finish();
            }
        });

        // Done starts dimmed and disabled and turns on only through onSaveEnabled;
        // FragmentPartAllExchange calls that once two tires are selected.
        getBottomBarDone().setAlpha(0.2f);
        getBottomBarDone().setEnabled(false);
        getBottomBarDone().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(ActivityExchange.this).sendBroadcast(new Intent(Constants.ACTION.save_exchange));
            }
        });

        helper = new PreferenceHelper(this);
        // With no profile the container stays empty, and no fragment will call back.
        if (helper.getProfileList().size() == 0) {
            return;
        }

        ProfileVehicle profile = helper.getProfileList().get(0);
        // Only counts 2, 6, 10 and 16 have a fragment, and any other count leaves the container
        // empty. getFragmentManager is the platform manager, which matches the
        // android.app.Fragment that FragmentPartAllExchange extends.
        switch (profile.getVehicle().getTires().length) {
            case 2:
                getFragmentManager().beginTransaction().replace(R.id.container_exchange, FragmentPartBikeExchange.newInstance(profile, this)).commit();
                break;
            case 6:
                getFragmentManager().beginTransaction().replace(R.id.container_exchange, FragmentPartTrailerExchange.newInstance(profile, this)).commit();
                break;
            case 10:
                getFragmentManager().beginTransaction().replace(R.id.container_exchange, FragmentPartHeadExchange.newInstance(profile, this)).commit();
                break;
            case 16:
                getFragmentManager().beginTransaction().replace(R.id.container_exchange, FragmentPartAllExchange.newInstance(profile, this)).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResetEnabled() {
    }

    @Override
    public void onSaveEnabled() {
        getBottomBarDone().setEnabled(true);
        getBottomBarDone().setAlpha(1.0f);
    }

    @Override
    public void onSaveDisabled() {
        getBottomBarDone().setEnabled(false);
        getBottomBarDone().setAlpha(0.2f);
    }

    @Override
    public void onSaveComplete(Tire[] tires) {
        getBottomBarDone().setEnabled(false);
        getBottomBarDone().setAlpha(0.2f);

        // The list is read again so that profiles other than the first are written back unchanged;
        // only profile 0 gets the new tires.
        List<ProfileVehicle> list = helper.getProfileList();

        ProfileVehicle profile = list.get(0);
        profile.getVehicle().setTires(tires);
        helper.setProfileList(list);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.ACTION.tab_release));
    }
}
