/*
 * Backs a grid of key cells with a list of string maps: getView reuses or inflates the key cell
 * layout and sets its btn_keys text from the map's "name" entry, and a cell's position also serves
 * as its id.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.voicesearch.xueba.R;

import java.util.List;
import java.util.Map;

/**
 * The keys of the room-number keyboard: one grid cell a key, showing the key's "name" entry.
 */
public class KeyboardAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; getCount reads its size on each call.
     */
    private final List<Map<String, String>> valueList;

    public KeyboardAdapter(Context context, List<Map<String, String>> valueList) {
        this.context = context;
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xueba_grid_item_virtual_keyboard, parent, false);
        }
        TextView keyView = (TextView) convertView.findViewById(R.id.btn_keys);
        // A map without "name" gives null, which TextView shows as empty text.
        keyView.setText(valueList.get(position).get("name"));
        return convertView;
    }
}
