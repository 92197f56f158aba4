// Stand-in for OnItemSwipeListener of the 2.x recycler-view adapter library (com.chad.library), written from the app's callers.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/** Hears the stages of a row swipe on a BaseItemDraggableAdapter. */
public interface OnItemSwipeListener {

    /** A row has started to be swiped. */
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** The swipe of a row has ended, whether it was swiped away or went back. */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** A row was swiped away; it is still in the adapter's list at pos during this call. */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /** A row is moving; the canvas is clipped to the row's slot. */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                           boolean isCurrentlyActive);
}
