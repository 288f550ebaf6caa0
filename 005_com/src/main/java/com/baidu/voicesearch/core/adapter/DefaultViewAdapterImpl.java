/*
 * Fallback adapter used when no adapter is registered for a data class. It inflates Android's
 * built-in two-line list item and binds nothing, so the row keeps the layout's default content.
 */
package com.baidu.voicesearch.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 缺省的View-适配器
 */
public class DefaultViewAdapterImpl implements ViewAdapterInterface {

    private static final String DEFAULT_TEXT = "not found ViewAdapter for ";

    @Override
    public DefaultViewHold onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        return new DefaultViewHold(view);
    }

    /**
     * Left empty: whatever the data is, the fallback row shows no data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
    }

    static class DefaultViewHold extends RecyclerView.ViewHolder {
        TextView textView;

        DefaultViewHold(View itemView) {
            super(itemView);
            // Keeps the first line of the two-line layout for later binding.
            textView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
