/*
 * Base activity that installs the layout's toolbar as the support action bar and caches the back
 * and done views for subclasses. setToolbar must be called after setContentView, because it finds
 * all three views by id in the current layout.
 */
package com.pelrotia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrotia.tpms.R;

import me.draridor.chopsticks.U;

/**
 * 控制Toolbar，叫用activity super.onCreate，叫用setToolbar 控制menu
 */

public class CustomToolbarActivity extends Base2Activity {
    protected ImageButton btn_back;
    protected TextView btn_done;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setToolbar() {
        Toolbar tb = findViewById(R.id.toolbar);
        // A missing toolbar is only logged, and setSupportActionBar is still called with null.
        if (tb == null) {
            U.log(CustomToolbarActivity.class.getSimpleName(), "toolbar == null");
        }
        setSupportActionBar(tb);
        btn_back = findViewById(R.id.btn_back);
        btn_done = findViewById(R.id.btn_done);
    }

    private void onBackButtonPressed() {
    }




}
