/*
 * Renders a mixed list by delegating each item to a sub-adapter chosen by the item's class from
 * the shared chatFlowAdapterMap. The view type comes from the class, the holder is created by the
 * sub-adapter registered for that type, and binding goes to the sub-adapter for the item's class.
 */
package com.baidu.voicesearch.ui.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.adapter.ChatFlowAdapter;
import com.baidu.voicesearch.core.adapter.ViewAdapterMapImpl;

import java.util.List;

public class VoiceViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ViewAdapterMapImpl viewAdapterMap;
    private final List<?> items;

    public VoiceViewAdapter(List<?> items) {
        this.items = items;
        // Uses the static map shared with ChatFlowAdapter, so both resolve types and sub-adapters
        // through the same registry.
        this.viewAdapterMap = ChatFlowAdapter.chatFlowAdapterMap;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // All items of the same class share one view type, and therefore one holder type.
        return viewAdapterMap.findItemTypeByClass(item.getClass());
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewAdapterMap.findViewAdapterByViewType(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        viewAdapterMap.findViewAdapterByClass(item.getClass()).onBindViewHolder(holder, item);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return items == null ? 0 : items.size();
    }

}
