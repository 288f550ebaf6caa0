/*
 * Presents school subjects as selectable rows and highlights the one whose id matches the current
 * subject id. That id starts from a stored preference and changes only through
 * setCurrentSubjectId. onBindViewHolder compares each row's subject id with it to pick the
 * selected or the normal background. A tap on a row passes its position to the listener, and
 * notifyDataSetChanged then rebinds every row. A listener that updates the current id first
 * therefore sees the new highlight drawn.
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
import com.baidu.voicesearch.xueba.data.XueBaSubjectBean;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectItemHolder> implements View.OnClickListener {

    private String TAG = "GradeAdapter";
    private List<XueBaSubjectBean> mSubjectList = new ArrayList<>();
    /**
     * The listener is typed by GradeAdapter's OnItemClick interface, so callers register that type
     * here; it is called with the tapped row position.
     */
    private GradeAdapter.OnItemClick onItemClick;
    private Context mContext;
    private int currentSubjectID;

    public SubjectAdapter(Context context) {
        mContext = context;
        // Starts from the subject stored under xueba_current_subject, passing 1003 as the default.
        currentSubjectID = (int) XueBaSpUtil.get(context, "xueba_current_subject", 1003);
    }

    public void setData(List<XueBaSubjectBean> dataList) {
        // The list is kept by reference; getItemCount calls size() on it directly, so it must not
        // be null.
        this.mSubjectList = dataList;
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @NonNull
    @Override
    public SubjectItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.xueba_setting_item_layout, viewGroup, false);
        return new SubjectItemHolder(view);
    }

    //将数据与界面进行绑定
    @Override
    public void onBindViewHolder(@NonNull SubjectItemHolder subjectItemHolder, int position) {
        XueBaSubjectBean xueBaPreviewBean = mSubjectList.get(position);
        subjectItemHolder.settingItemTv.setText(xueBaPreviewBean.getSubjectName());
        subjectItemHolder.settingItemLayout.setOnClickListener(this);
        // onClick casts this position tag back to int to tell the listener which row was tapped.
        subjectItemHolder.settingItemLayout.setTag(position);
        // Every row whose id equals the current id gets the selected background; if no subject
        // matches, no row is highlighted.
        if (xueBaPreviewBean.getSubjectId() == getCurrentSubjectId()) {
            subjectItemHolder.settingItemLayout.setBackgroundResource(R.drawable.xueba_preview_setting_selected);
        } else {
            subjectItemHolder.settingItemLayout.setBackgroundResource(R.drawable.xueba_grade_item_normal);
        }
    }

    public int getCurrentSubjectId() {
        return currentSubjectID;
    }

    public void setCurrentSubjectId(int subjectId) {
        this.currentSubjectID = subjectId;
    }

    @Override
    public int getItemCount() {
        return mSubjectList.size();
    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            Console.log.d(TAG, "选中" + v.getTag());
            int position = (int) v.getTag();
            if (onItemClick != null) {
                //接口回调
                onItemClick.onClick(position);
                // Rebinding after the callback redraws every background, so the highlight moves
                // only if the listener called setCurrentSubjectId before returning.
                notifyDataSetChanged();

            }
        }
    }

    public void setOnItemClick(GradeAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    static class SubjectItemHolder extends RecyclerView.ViewHolder {
        TextView settingItemTv;
        LinearLayout settingItemLayout;

        public SubjectItemHolder(@NonNull View itemView) {
            super(itemView);
            settingItemLayout = itemView.findViewById(R.id.setting_item_view);
            settingItemTv = itemView.findViewById(R.id.setting_item_tv);
        }
    }

    public interface OnItemClick {
        void onClick(int position);
    }
}
