/*
 * Adds spacing between video list rows: 5dp under every row and 9dp above one chosen row.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;

public class VideoListItemDecoration extends RecyclerView.ItemDecoration {

    private int defaultSpace = 0;
    private int lastItemPadding = 0;
    /**
     * 0 means no position is set, so row 0 can never be chosen and the last row gets the padding
     * instead.
     */
    private int changePosition = 0;

    /**
     * Spacing is converted from dp to pixels once, with the given context.
     */
    public VideoListItemDecoration(Context context) {
        defaultSpace = ScreenUtil.dp2px(context, 5);
        lastItemPadding = ScreenUtil.dp2px(context, 9);
    }

    public void setChangePosition(int changePosition) {
        Console.log.i("dev","changePosition = "+changePosition);
        this.changePosition = changePosition;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = defaultSpace;

        // extra top padding goes to the last item, or to changePosition when one is set
        if (changePosition == 0) {
            // Example: with 8 items and changePosition 0, only the row at adapter position 7 gets
            // 9dp on top; with changePosition 3, row 3 gets it and row 7 gets none.
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.top = lastItemPadding;
            } else {
                outRect.top = 0;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == changePosition) {
                outRect.top = lastItemPadding;
            } else {
                outRect.top = 0;
            }
        }


    }
}
