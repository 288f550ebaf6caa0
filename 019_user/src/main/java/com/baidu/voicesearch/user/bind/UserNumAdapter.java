/*
 * Turns a list of key strings into one white, centred TextView per cell of a grid-style
 * AdapterView. The list is held as passed; getView reads each key through getItem and reuses a
 * recycled TextView when one is handed back.
 */
package com.baidu.voicesearch.user.bind;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.List;

/**
 * The keys of the bind code keypad: one cell a key, an empty text an empty cell.
 */
public class UserNumAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> keys;

    public UserNumAdapter(Context context, List<String> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the view asks for no items and getItem never reads it.
        return keys == null ? 0 : keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced by a new one.
        TextView keyView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The height is set again on every bind, so each cell is 36 dp high and fills the column
        // width, whatever its text.
        keyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(context, 36)));
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextColor(0xFFFFFFFF);
        keyView.setText(getItem(position));
        return keyView;
    }
}
