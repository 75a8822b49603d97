/*
 * Draws a divider under each visible row of a RecyclerView and leaves a gap under every row but
 * the last. getItemOffsets adds verticalSpaceHeight pixels of bottom space. onDraw paints the
 * shape_divider drawable just below each child, across the list's width inside its padding. The
 * drawn height comes from the drawable's intrinsic height, not from verticalSpaceHeight.
 */
package com.pelrotia.tpms.feature.settings.ringtone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrotia.tpms.R;

public class ItemDecorationDivider extends RecyclerView.ItemDecoration {
    private final int verticalSpaceHeight;
    private Drawable divider;

    public ItemDecorationDivider(Context mContext, int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
        divider = ContextCompat.getDrawable(mContext, R.drawable.shape_divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        // The last adapter position gets no gap: with 5 items, positions 0 to 3 get outRect.bottom
        // and position 4 keeps 0.
        if (parent.getChildAdapterPosition(view) != (state.getItemCount() - 1)) {
            outRect.bottom = verticalSpaceHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are walked, so the work depends on the visible rows, not on the
        // size of the list.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts past the child's bottom margin, so it sits outside the item.
            // onDraw runs before the children draw, so a child overlapping that area would cover
            // it.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }

    }
}
