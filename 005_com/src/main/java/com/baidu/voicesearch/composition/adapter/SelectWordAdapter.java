/*
 * Shows a list of strings as selectable rows with one highlighted position, in the same way as
 * SelectGenreAdapter, but keeps the chosen index in CompositionConstant. A tap records the
 * position, redraws all rows and then reports the tap to the base adapter's item listener with the
 * holder, text and position.
 */
package com.baidu.voicesearch.composition.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.composition.CompositionConstant;

import java.util.List;

public class SelectWordAdapter extends CommonBaseAdapter<String> {

	public SelectWordAdapter(Context context, List<String> list) {
		super(context, list, false);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.composition_select_item;
	}

	protected void convertWord(final ViewHolder holder, final String text,
			final int position) {
		holder.setText(R.id.select_title, text);
		// The selection lives in the static CompositionConstant.currentPosition, so every
		// instance shares it and it outlasts this adapter.
		if (CompositionConstant.currentPosition == position) {
			holder.setBgResource(R.id.select_title,
					R.drawable.composition_grade_item_click);
		} else {
			holder.setBgResource(R.id.select_title,
					R.drawable.composition_grade_item_normal);
		}
		holder.setOnClickListener(R.id.select_title,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Written before notifyDataSetChanged, so the rebind already compares
						// against the new index; any other adapter reading the same field sees the
						// change on its next bind.
						CompositionConstant.currentPosition = position;
						notifyDataSetChanged();
						if (mItemClickListener != null) {
							mItemClickListener
									.onItemClick(holder, text, position);
						}
					}
				});
	}

	@Override
	protected void convert(ViewHolder viewHolder, String data, int pos) {
		convertWord(viewHolder, data, pos);
	}

}
