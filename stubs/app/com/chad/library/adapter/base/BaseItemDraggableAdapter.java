// Stand-in for BaseItemDraggableAdapter of the 2.x recycler-view adapter library (com.chad.library), written from the app's callers; swipe only, no drag.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * A BaseQuickAdapter whose rows can be swiped away. ItemDragAndSwipeCallback calls the
 * onItemSwipe* methods below, which report to the OnItemSwipeListener.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean mItemSwipeEnabled;
    private OnItemSwipeListener mOnItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        mItemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return mItemSwipeEnabled;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        mOnItemSwipeListener = listener;
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null && mItemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwipeStart(holder, holder.getAdapterPosition());
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null && mItemSwipeEnabled) {
            mOnItemSwipeListener.clearView(holder, holder.getAdapterPosition());
        }
    }

    /** The listener hears of the swiped row while it is still in the list; then it is removed. */
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mOnItemSwipeListener != null && mItemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwiped(holder, position);
        }
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /** Lets the listener paint under the moving row, with the canvas clipped to that row's slot. */
    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY,
                              boolean isCurrentlyActive) {
        if (mOnItemSwipeListener != null && mItemSwipeEnabled) {
            View row = holder.itemView;
            canvas.save();
            canvas.clipRect(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
            mOnItemSwipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
            canvas.restore();
        }
    }
}
