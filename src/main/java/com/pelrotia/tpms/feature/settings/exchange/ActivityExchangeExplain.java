/*
 * Standalone screen that shows the fragment_info layout, closes on Back, hides Done and fills the
 * version label with a fixed version string prefixed by v.
 */
package com.pelrotia.tpms.feature.settings.exchange;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;

public class ActivityExchangeExplain extends CustomBottomBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_info);

        getBottomBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // GONE rather than INVISIBLE, so the hidden button takes no space in the bottom bar.
        getBottomBarDone().setVisibility(View.GONE);

        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText(String.format("v%s", "1.1.3"));
    }
}
