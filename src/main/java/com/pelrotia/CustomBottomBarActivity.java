/*
 * Extends the toolbar activity so that every setContentView call also runs setToolbar, and returns
 * the inherited back and done views as bottom-bar accessors. Both getters return null until a
 * layout has been set.
 */
package com.pelrotia;

import android.support.annotation.LayoutRes;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 控制Toolbar，叫用activity setContextView，無需Toolbar method
 */

public class CustomBottomBarActivity extends CustomToolbarActivity {
    private ImageButton btn_back_bottombar;
    private ImageButton btn_done_bottombar;
    private ImageButton btn_exit_bottombar;



    /**
     * setToolbar looks views up by id, so it has to run after the layout is inflated.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setToolbar();
    }

    public ImageButton getBottomBarBack() {
        return btn_back;
    }

    public TextView getBottomBarDone() {
        return btn_done;
    }
}
