/*
 * Gives every list item a 5dp bottom gap and puts a 9dp top gap on exactly one item, chosen by the
 * stored selected position.
 */
package com.baidu.voicesearch.moreservices;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    
    private int bottomSpacing = 0;
    
    private int topSpacing = 0;
    
    private int selectedPosition = 0;
    
    
    public SpacesItemDecoration(Context context) {
        bottomSpacing = ScreenUtil.dp2px(context, 5.0F);
        topSpacing = ScreenUtil.dp2px(context, 9.0F);
    }
    
    /**
     * Only stores the index; the offsets change on the next layout pass that calls getItemOffsets.
     */
    public void changePosition(int position) {
        Console.log.i("SpacesItemDecoration", "changePosition = " + position);
        this.selectedPosition = position;
    }
    
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomSpacing;
        // Position 0 means the last item gets the top gap: with 4 items, item 3 gets 9dp and items
        // 0 to 2 get 0. With selectedPosition 2, only item 2 gets it.
        if (selectedPosition == 0) {
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.top = topSpacing;
            } else {
                outRect.top = 0;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == selectedPosition)
                outRect.top = topSpacing;
            else {
                outRect.top = 0;
            }
        }
    }
}
