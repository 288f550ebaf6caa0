/*
 * Lists grade names as clickable rows and highlights the row whose text equals the selected grade.
 * The constructor reads the first selection from shared preferences under composition_grade_name.
 * A tap replaces the selection in memory, redraws all rows and then gives the grade text to the
 * listener. Nothing in this adapter writes the selection back to preferences.
 */
package com.baidu.voicesearch.composition.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectGradeAdapter extends RecyclerView.Adapter
	implements View.OnClickListener
{
    private List<String> grades = new ArrayList<>();
    /**
     * Matched by text with equals, so a stored grade that is not in the list leaves every row
     * unhighlighted.
     */
    private String selectedGrade;
    private OnGradeSelectedListener itemClickListener;

    public interface OnGradeSelectedListener {
        void onGradeSelected(String grade);
    }

    public SelectGradeAdapter() {
        selectedGrade = (String)SharePreferenceUtil.get(
                "composition_grade_name", "");
    }

    /**
     * A null list becomes empty so getItemCount never reads a null list; a non-null list is held
     * as is.
     */
    public void setGrades(List<String> data) {
        grades = data;
        if (data == null) {
            grades = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGradeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a GradeViewHolder for every view type.
        bindGradeHolder((GradeViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    public GradeViewHolder createGradeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.composition_grade_item, parent, false);
        return new GradeViewHolder(view);
    }

    public void bindGradeHolder(GradeViewHolder viewHolder, int position) {
        String grade = grades.get(position);
        viewHolder.gradeView.setText(grade);
        if (grade.equals(selectedGrade)) {
            viewHolder.gradeView.setBackgroundResource(R.drawable.composition_grade_item_click);
        } else {
            viewHolder.gradeView.setBackgroundResource(R.drawable.composition_grade_selector);
        }
        // The tag carries the grade text, so the one shared click listener can recover the grade
        // without looking up a position.
        viewHolder.gradeView.setTag(grade);
        viewHolder.gradeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        String grade = (String)v.getTag();
        selectedGrade =  grade;
        // Every row is rebound, so the old highlight is cleared and the new one is drawn in the
        // same pass.
        notifyDataSetChanged();

        if (itemClickListener != null) {
            itemClickListener.onGradeSelected(grade);
        }
    }

    public void setOnGradeSelectedListener(OnGradeSelectedListener listener) {
        itemClickListener = listener;
    }

    static class GradeViewHolder extends RecyclerView.ViewHolder {
        TextView gradeView;

        public GradeViewHolder(View itemView) {
            super(itemView);
            gradeView = itemView.findViewById(R.id.grade_title);
        }
    }
}
