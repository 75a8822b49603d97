package com.pelrotia.tpms.feature.settings.exchange;

import android.animation.Animator;
import android.widget.CheckBox;

/**
 * Follows the move of one swapped tire box: the box takes no clicks while it moves and is
 * unchecked once it reaches the other box's place.
 */
public class CustomAnimatorListener implements Animator.AnimatorListener {
    private CheckBox box;

    public CustomAnimatorListener(CheckBox box) {
        this.box = box;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        box.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        box.setChecked(false);
        box.setEnabled(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
