/*
 * Feeds a RecyclerView from a flat list of CompositionData, where each item's own type value picks
 * one of three row layouts: section titles, icon-and-name grid cells and text-only classify rows.
 * setData replaces the list and redraws every row. getItemViewType reads the type straight from
 * the item, so onCreateViewHolder and onBindViewHolder agree on the holder class for each
 * position. Grid and classify rows carry their item as a view tag and send taps to this adapter's
 * onClick, which passes the item to the one registered listener. Title rows get no click listener.
 */
package com.baidu.voicesearch.composition.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.composition.data.CompositionData;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class CompositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	implements View.OnClickListener
{
    /**
     * Never null, because setData swaps a null argument for an empty list, so getItemCount and
     * get(position) need no null check. A non-null list passed to setData is held as is, not
     * copied.
     */
    private List<CompositionData> items = new ArrayList<>();
    private OnItemClickListener2 itemClickListener;

    public interface OnItemClickListener2 {
        void onItemClick(CompositionData data);
    }

    public void setData(List<CompositionData> data) {
        items = data;
        if (data == null) {
            items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    // View types: 100 title, 200 grid, 300 classify
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any type other than 200 or 300 falls through to the title layout, so an unexpected type
        // still yields a holder here instead of failing.
        switch (viewType) {
            case 200:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.composition_type_item, parent, false);
                viewHolder = new GridViewHolder(view);
                break;

            case 300:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.composition_classify_item, parent, false);
                viewHolder = new ClassifyViewHolder(view);
                break;

            case 100:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.composition_title_item, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder was created for getItemViewType(position), so the cast in each case below
        // matches the holder class built for that same type.
        CompositionData data = items.get(position);
        switch (getItemViewType(position)) {
            case 200:
                GridViewHolder gridVH = (GridViewHolder) viewHolder;
                gridVH.nameView.setText(data.getName());
                // A non-empty icon URL wins; otherwise the item's local resource id is shown. For
                // example, an item with an empty URL and a drawable id displays that drawable.
                if (!TextUtils.isEmpty(data.getIconUrl())) {
                    gridVH.iconView.setImageUrl(data.getIconUrl(), true);
                } else {
                    gridVH.iconView.setImageResource(data.getResId());
                }
                // The tag and listener are set again on every bind because RecyclerView reuses
                // holders; onClick reads the tag back to know which item was tapped.
                gridVH.itemView.setTag(data);
                gridVH.itemView.setOnClickListener(this);
                break;

            case 300:
                ClassifyViewHolder classifyVH = (ClassifyViewHolder) viewHolder;
                classifyVH.classifyNameView.setText(data.getName());
                // For classify rows the tag and listener sit on the name TextView rather than the
                // whole row, so only that view responds to taps.
                classifyVH.classifyNameView.setTag(data);
                classifyVH.classifyNameView.setOnClickListener(this);
                break;

            case 100:
                TitleViewHolder titleVH = (TitleViewHolder) viewHolder;
                titleVH.titleView.setText(data.getName());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Taps that SystemUtils reports as a fast double click are dropped before the listener is
        // reached.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        CompositionData data = (CompositionData)v.getTag();
        if (this.itemClickListener != null) {
            itemClickListener.onItemClick(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.type_title);
        }
    }

    static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        TextView classifyNameView;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            classifyNameView = itemView.findViewById(R.id.classify_name_title);
        }
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        AutoLoadImageView iconView;

        public GridViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.grid_name);
            iconView = itemView.findViewById(R.id.gird_icon);
        }
    }
}
