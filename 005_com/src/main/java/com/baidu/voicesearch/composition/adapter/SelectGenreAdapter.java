/*
 * Shows a list of strings as selectable rows, with one position highlighted at a time. Tapping a
 * row stores its position and redraws all rows so the old highlight clears. The tap is then
 * reported to the base adapter's item listener.
 */
package com.baidu.voicesearch.composition.adapter;

import android.view.View;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

public class SelectGenreAdapter extends CommonBaseAdapter<String> {
	
	protected SelectGenreAdapter() {
        super(null, null, false);
    }

    /**
     * Starts at 0, so the first entry is highlighted before any tap. It is stored by position, not
     * by text, so replacing the list keeps the same index highlighted.
     */
    private int selectedPosition;

	@Override
    protected int getItemLayoutId() {
        return R.layout.composition_select_item;
    }
	
	protected void convertGenre(final ViewHolder holder, final String text, final int position) {
        holder.setText(R.id.select_title, text);
        if (selectedPosition == position) {
			holder.setBgResource(R.id.select_title, R.drawable.composition_grade_item_click);
		} else {
			holder.setBgResource(R.id.select_title, R.drawable.composition_grade_item_normal);
		}
        holder.setOnClickListener(R.id.select_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	selectedPosition = position;
            	notifyDataSetChanged();
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(holder, text, position);
				}
            }
        });      
    }

	@Override
	protected void convert(ViewHolder holder, String data, int pos) {
		convertGenre(holder, data ,pos);
	}

}
