/*
 * Turns RecyclerView scroll events into page-selection callbacks. onScrolled forwards every scroll
 * delta and reports page 0 whenever the first fully visible item is position 0.
 * onScrollStateChanged asks the SnapHelper for the snapped view; once scrolling goes idle on a
 * position different from the last one reported, it reports that position. lastPosition is the
 * state that suppresses repeats, and only the idle path reads or updates it.
 */
package com.baidu.voicesearch.recitewords.listener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {

    private SnapHelper snapHelper;
    private PageChangeListener listener;
    /**
     * -1 means no page has been reported yet, so the first idle snap always fires onPageSelected.
     */
    private int lastPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, PageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (listener != null) {
            listener.onScrolled2(recyclerView, dx, dy);
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int pos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // Fires on every scroll callback while item 0 is fully visible, so page 0 can be
            // reported many times during one drag.
            if (pos == 0) {
                if (listener != null) {
                    listener.onPageSelected(pos);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        //获取到SnapView
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // snapHelper is dereferenced here, so it must not be null. When findSnapView finds no
        // view, no callback is made at all, not even onScrollStateChanged2.
        View snapView = snapHelper.findSnapView(layoutManager);
        //获取SnapView的位置
        if (snapView != null) {
            int position = layoutManager.getPosition(snapView);
            //如果滑动停止，则为选中状态
            if (listener != null) {
                listener.onScrollStateChanged2(recyclerView, newState);
                // Example: a drag from page 2 that settles idle on page 3 differs from
                // lastPosition 2, so 3 is stored and reported. A drag that snaps back to 2 reports
                // nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition != position) {
                    lastPosition = position;
                    listener.onPageSelected(position);
                }
            }

        }
    }


    /**
     * Callbacks for the host. The two methods ending in 2 receive the raw scroll events forwarded
     * above.
     */
    public interface PageChangeListener {
        void onPageSelected(int pos);

        void onScrollStateChanged2(RecyclerView recyclerView, int newState);

        void onScrolled2(RecyclerView recyclerView, int dx, int dy);
    }
}
