/*
 * Fragment that only inflates the fragment_info layout and returns it unattached; the fragment
 * manager adds it to the container.
 */
package com.pelrotia.tpms.feature.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrotia.tpms.R;

public class FragmentInfo extends Fragment implements View.OnClickListener {

    TextView tv_info_eula;
    TextView tv_info_policy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onClick(View v) {
    }
}
