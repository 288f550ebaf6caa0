/*
 * Lists grades by name and highlights the one whose grade id matches a cached current id. That id
 * is loaded from preferences once, when the adapter is constructed. A tap reports the row position
 * to OnItemClick and rebinds the list. After that, only setCurrentGradeId changes which row is
 * highlighted.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.XueBaGradeBean;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.ArrayList;
import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeItemHolder> implements View.OnClickListener {
    private List<XueBaGradeBean> mGradeList = new ArrayList<>();
    private String TAG = "GradeAdapter";
    private Context mContext;
    private OnItemClick onItemClick;
    /**
     * Holds the cached grade id. It is not re-read from preferences after construction.
     */
    private int currentGradeID;

    public GradeAdapter(Context context) {
        mContext = context;
        // Falls back to 11 when "xueba_current_grade" has not been stored yet.
        currentGradeID = (int) XueBaSpUtil.get(context, "xueba_current_grade", 11);
    }

    /**
     * A null list is replaced with an empty one, so getItemCount returns 0 instead of reading
     * null.
     */
    public void setData(List<XueBaGradeBean> dataList) {
        mGradeList = dataList;
	    if (mGradeList == null) {
		    mGradeList = new ArrayList<>();
	    }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GradeItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GradeItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xueba_setting_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GradeItemHolder gradeItemHolder, int position) {
        XueBaGradeBean data = mGradeList.get(position);
        gradeItemHolder.settingItemTv.setText(data.getGradeName());
        gradeItemHolder.settingItemLayout.setOnClickListener(this);
        gradeItemHolder.settingItemLayout.setTag(position);
        // The highlight matches by grade id, not by position, so it follows the grade wherever it
        // sits in the list.
        if (data.getGradeID() == getCurrentGradeId()) {
            gradeItemHolder.settingItemLayout.setBackgroundResource(R.drawable.xueba_preview_setting_selected);
        } else {
            gradeItemHolder.settingItemLayout.setBackgroundResource(R.drawable.xueba_grade_item_normal);

        }
    }

    public int getCurrentGradeId() {
        return currentGradeID;
    }

    /**
     * Updates only the in-memory field. It writes no preference and sends no notify, so rows
     * change on the next rebind.
     */
    public void setCurrentGradeId(int currentGradeID) {
        this.currentGradeID = currentGradeID;
    }

    @Override
    public int getItemCount() {
        return mGradeList.size();
    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            Console.log.d(TAG,"选中"+v.getTag());
            // The tag holds the row position set in onBindViewHolder, so the listener receives a
            // position despite the variable name.
            int id = (int) v.getTag();
            // The refresh happens only when a listener is registered. That listener is expected to
            // update the current id through setCurrentGradeId before the rebind.
            if (onItemClick!=null){
                onItemClick.onClick(id);
                notifyDataSetChanged();
            }

        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;

    }

    public interface OnItemClick {
        void onClick(int position);
    }

    static class GradeItemHolder extends RecyclerView.ViewHolder {
        LinearLayout settingItemLayout;
        TextView settingItemTv;

        public GradeItemHolder(@NonNull View itemView) {
            super(itemView);
            settingItemLayout = itemView.findViewById(R.id.setting_item_view);
            settingItemTv = itemView.findViewById(R.id.setting_item_tv);
        }
    }

}
