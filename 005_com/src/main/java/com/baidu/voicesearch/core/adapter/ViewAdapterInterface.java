/*
 * Contract each per-data-class adapter fulfils: create a holder for a parent, then bind an untyped
 * bean into it.
 */
package com.baidu.voicesearch.core.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewAdapterInterface {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object bean);
}
