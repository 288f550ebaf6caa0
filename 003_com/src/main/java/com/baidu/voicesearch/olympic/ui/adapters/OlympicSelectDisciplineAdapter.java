/*
 * RecyclerView adapter for the discipline list. It shows each entry's name and highlights the one
 * whose id equals the stored discipline id; tapping a row passes that OlympicDisciplineData to the
 * ISelectDiscipline callback. Data comes in through setDataSource, the current choice through
 * setDisciplineId and the listener through setCallBack, which has to be set before rows are
 * tapped.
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
import com.baidu.voicesearch.olympic.data.OlympicDisciplineData;
import com.baidu.voicesearch.core.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class OlympicSelectDisciplineAdapter extends RecyclerView.Adapter<OlympicSelectDisciplineAdapter.ViewHolder> {
    private ISelectDiscipline mCallback;
    private List<OlympicDisciplineData> mDisciplines = new ArrayList<>();
    private String mDisciplineId;

    public interface ISelectDiscipline {
        void onSelected(OlympicDisciplineData discipline);
    }

    public void setDataSource(List<OlympicDisciplineData> disciplines) {
        // A null or empty list is ignored so the old entries stay; a non-empty one replaces them
        // all and redraws.
        if (!ArrayUtils.isEmpty(disciplines)) {
            mDisciplines.clear();
            mDisciplines.addAll(disciplines);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the id without notifying, so the highlight changes only on rows bound after this
     * call.
     */
    public void setDisciplineId(String id) {
        mDisciplineId = id;
    }

    public void setCallBack(ISelectDiscipline callBack) {
        mCallback = callBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same item layout and content_tv view as OlympicSelectDayAdapter, so both
        // pickers look alike.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.olympic_schedule_select_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final OlympicDisciplineData bean = ArrayUtils.getElement(mDisciplines, position);
        if (bean != null) {
            holder.mContentTv.setText(bean.name);
            // Selection is matched by id, not by name: an id of "5" highlights the entry whose id
            // is "5" whatever its name. An entry with a null id never matches, since equals(null)
            // returns false.
            boolean isSelected = !TextUtils.isEmpty(mDisciplineId) && mDisciplineId.equals(bean.id);
            holder.mContentTv.setSelected(isSelected);
            holder.mContentTv.setTextColor(Color.parseColor(isSelected ? "#FFFFFF" : "#0066D4"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Invoked directly at click time, so the callback must already be set; the
                    // listener hands over the bound object itself.
                    mCallback.onSelected(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDisciplines.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mContentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentTv = itemView.findViewById(R.id.content_tv);
        }
    }
}
