/*
 * RecyclerView adapter for a list of day strings, one of which can be highlighted as selected;
 * tapping a row hands that day to the ISelectDay callback. The caller fills the list with
 * setDataSource, marks the current day with setSelectedDay and registers the callback with
 * setCallBack, which has to be done before any row is tapped.
 */
package com.baidu.voicesearch.olympic.ui.adapters;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.core.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class OlympicSelectDayAdapter extends RecyclerView.Adapter<OlympicSelectDayAdapter.ViewHolder> {
    private ISelectDay mCallback;
    private List<String> mDays = new ArrayList<>();
    private String mSelectedDay;

    public interface ISelectDay {
        void onSelected(String day);
    }

    public void setDataSource(List<String> days) {
        // A null or empty list is ignored and the previous days stay shown; a non-empty list
        // replaces them entirely and redraws every row.
        if (!ArrayUtils.isEmpty(days)) {
            mDays.clear();
            mDays.addAll(days);
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the value and calls no notify method, so rows already bound keep their old
     * highlight until they are bound again, for example after a later setDataSource.
     */
    public void setSelectedDay(String day) {
        mSelectedDay = day;
    }

    public void setCallBack(ISelectDay callBack) {
        mCallback = callBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.olympic_schedule_select_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String bean = ArrayUtils.getElement(mDays, position);
        if (bean != null) {
            holder.mContentTv.setText(bean);
            // Matched by exact string equality; a null or empty selection highlights nothing.
            // Selected rows get white text, the others blue.
            boolean isSelected = !TextUtils.isEmpty(mSelectedDay) && mSelectedDay.equals(bean);
            holder.mContentTv.setSelected(isSelected);
            holder.mContentTv.setTextColor(Color.parseColor(isSelected ? "#FFFFFF" : "#0066D4"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read at click time and invoked directly, so setCallBack must
                    // have been called before the user taps.
                    mCallback.onSelected(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDays.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mContentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentTv = itemView.findViewById(R.id.content_tv);
        }
    }
}
