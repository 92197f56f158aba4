// Stand-in for OnItemClickListener of the 2.x recycler-view adapter library (com.chad.library), written from the app's callers.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Turns a tap on a row of a RecyclerView with a BaseQuickAdapter into onSimpleItemClick. It only
 * watches the touches and never takes them over, so scrolling and swiping keep working.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return performClick(event);
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean performClick(MotionEvent event) {
        View row = mRecyclerView.findChildViewUnder(event.getX(), event.getY());
        if (row == null || !(mRecyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        int position = mRecyclerView.getChildViewHolder(row).getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        onSimpleItemClick((BaseQuickAdapter) mRecyclerView.getAdapter(), row, position);
        return true;
    }
}
