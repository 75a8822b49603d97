/*
 * Fragment whose onCreateView defers to the base Fragment, which supplies no view of its own.
 * newInstance stores the given type in the arguments Bundle under "key", where it survives
 * fragment recreation.
 */
package com.pelrotia.tpms.feature.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentBottomBar extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static FragmentBottomBar newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("key", type);
        FragmentBottomBar fragmentBottomBar = new FragmentBottomBar();
        fragmentBottomBar.setArguments(bundle);
        return fragmentBottomBar;
    }
}
