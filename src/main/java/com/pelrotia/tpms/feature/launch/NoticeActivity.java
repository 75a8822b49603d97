/*
 * First-run notice screen: its done button stores the seen flag, opens MainActivity and closes
 * itself.
 */
package com.pelrotia.tpms.feature.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.utils.PreferenceHelper;

public class NoticeActivity extends CustomBottomBarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice);
        getBottomBarDone().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper preferenceHelper = new PreferenceHelper(NoticeActivity.this);
                // Any non-null value marks the notice as seen. After that, LauncherActivity starts
                // MainActivity instead of this notice.
                preferenceHelper.setNewUser("false");
                Intent intent = new Intent(NoticeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Hidden because LauncherActivity finished itself before starting this screen, so there is
        // no launcher screen to go back to.
        getBottomBarBack().setVisibility(View.GONE);
    }
}
