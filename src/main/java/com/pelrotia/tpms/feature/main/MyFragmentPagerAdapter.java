/*
 * Supplies MainActivity's four pager pages, creating a new fragment per position in getItem: map,
 * FragmentMain, FragmentCreateVehicle and FragmentSettings. The page count is the length of
 * mTitles, but getPageTitle returns null, so the titles are never shown.
 */
package com.pelrotia.tpms.feature.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.Log;

import com.pelrotia.tpms.feature.create.FragmentCreateVehicle;
import com.pelrotia.tpms.feature.main.monitoring.FragmentMain;
import com.pelrotia.tpms.feature.settings.FragmentSettings;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private String[] mTitles = {"", "dashboard", "create", "settings"};
    private Context context;

    private Drawable drawable;

    public MyFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;

    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        Log.v("test", "a:" + position);

        if (position == 0) {
            Log.v("test", "jjj");
            return new FragmentGoogleMap();
        } else if (position == 1) {
            Log.v("test", "3333");
            return new FragmentMain();
        } else if (position == 2) {
            Log.v("test", "44444");
            return new FragmentCreateVehicle();
        } else if (position == 3) {
            Log.v("test", "5555");
            return new FragmentSettings();
        }

        // The pager only asks for positions below getCount, which is 4, so this is not reached by
        // the pager.
        return null;
    }

    /**
     * Every notifyDataSetChanged removes each page and creates it again through instantiateItem
     * and getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return PagerAdapter.POSITION_NONE;
    }
}
