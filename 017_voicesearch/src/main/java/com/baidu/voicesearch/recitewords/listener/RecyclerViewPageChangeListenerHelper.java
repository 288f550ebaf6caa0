/*
 * Turns RecyclerView scroll callbacks into page-change events for a snapping list. Raw scroll and
 * state callbacks go to one listener, and a selected position is reported either when the first
 * item is fully visible during scrolling or when scrolling goes idle on a new snap view.
 */
package com.baidu.voicesearch.recitewords.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    /**
     * A value of -1 means no page has been reported yet, so the first idle snap always reports,
     * even at position 0.
     */
    private int oldPosition = -1;
    private OnPageChangeListener onPageChangeListener;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }

        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            // Only position 0 passes; it is reported on every scroll event while fully visible,
            // and oldPosition is not updated.
            if(pos != 0){
                return;
            }
            if(null != onPageChangeListener){
                onPageChangeListener.onPageSelected(pos);
            }
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = snapHelper.findSnapView(layoutManager);
        // With no snap view, such as in an empty list, the listener gets no state callback at all.
        if (view == null) {
            return;
        }
        int position = layoutManager.getPosition(view);
        if (onPageChangeListener == null) {
            return;
        }
        onPageChangeListener.onScrollStateChanged(recyclerView, newState);
        //滑动停止且position位置改变时才是有效位置
        if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != position) {
            oldPosition = position;
            onPageChangeListener.onPageSelected(position);
        }
    }

    public interface OnPageChangeListener {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
        void onPageSelected(int position);
    }
}
