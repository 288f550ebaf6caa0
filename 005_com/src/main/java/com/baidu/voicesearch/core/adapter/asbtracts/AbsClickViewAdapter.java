/*
 * Adds click handling to the typed adapter base: holders are created with clickable item views,
 * and each bind attaches a listener that passes the holder, its position at click time and the
 * bound bean to itemClick.
 */
package com.baidu.voicesearch.core.adapter.asbtracts;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsClickViewAdapter<B, VH extends RecyclerView.ViewHolder> extends AbsViewAdapter<B, VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup) {
        VH holder = super.onCreateViewHolder(viewGroup);
        holder.itemView.setClickable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final Object bean) {
        super.onBindViewHolder(holder, bean);
        // A new listener on every bind replaces the old one, so a recycled row reports its latest
        // bean. getAdapterPosition is read at click time and can be RecyclerView.NO_POSITION (-1)
        // if the item was removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(holder, holder.getAdapterPosition(), bean);
            }
        });
    }

    protected abstract void itemClick(RecyclerView.ViewHolder holder, int position, Object bean);
}
