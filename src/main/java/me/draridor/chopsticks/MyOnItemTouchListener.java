/*
 * Turns raw touches on a RecyclerView into item callbacks. Each event is fed to a gesture
 * detector, and a single tap or a long press over a child view looks up that view's ViewHolder and
 * passes it to the subclass's onItemClick. Both gestures call the same callback, so a subclass
 * cannot tell them apart.
 */
package me.draridor.chopsticks;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class MyOnItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetectorCompat;
    private RecyclerView mRecyclerView;

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public MyOnItemTouchListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The detector is built from the RecyclerView's context, so the list passed in must not be
        // null.
        mGestureDetectorCompat = new GestureDetectorCompat(mRecyclerView.getContext(), new MyGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        mGestureDetectorCompat.onTouchEvent(motionEvent);
        // Returning false lets the touch stream go on to the children and to scrolling; the
        // detector only watches the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        mGestureDetectorCompat.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // not used
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A touch over empty space or between items finds no child and is ignored.
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

            if (childView != null) {
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(childView);
                onItemClick(vh);
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e){
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

            if (childView != null) {
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(childView);
                onItemClick(vh);
            }
        }
    }
}
