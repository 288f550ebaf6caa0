/*
 * Binds each GradeDetailBean to one grade row in a list. The row shows a 1-based index, the bean's
 * name and its status text. The bean's GradeStatus picks the name colour, the index background and
 * whether the lock icon or the status text is shown.
 */
package com.baidu.voicesearch.recitewords.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.bean.GradeDetailBean;

import java.util.List;

/**
 * @description 单词闯关适配器
 */
public class ReciteWordsGradeDetailAdapter extends CommonBaseAdapter<GradeDetailBean> {

    public ReciteWordsGradeDetailAdapter(Context context, List<GradeDetailBean> data, boolean openLoadMore) {
        super(context, data, openLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, GradeDetailBean bean, int position) {
        TextView gradeItemIndexTv = holder.getView(R.id.tv_grade_item_index);
        TextView gradeItemNameTv = holder.getView(R.id.tv_grade_item_name);
        TextView gradeItemStatusTv = holder.getView(R.id.tv_grade_item_status);
        ImageView gradeLockIv = holder.getView(R.id.iv_grade_lock);
        gradeItemNameTv.setText(bean.getName());
        // The index is 1-based, so position 0 shows "1".
        gradeItemIndexTv.setText(String.valueOf(position + 1));
        gradeItemStatusTv.setText(bean.getStatusText());

        // LOCK shows the lock icon and hides the status text; every other status does the reverse
        // in the else branch.
        if (bean.getGradeStatus() == GradeDetailBean.GradeStatus.LOCK) {
            gradeItemNameTv.setTextColor(mContext.getResources().getColor(R.color.learningenglish_grade_item_name_color));
            gradeItemIndexTv.setBackgroundResource(R.drawable.learningenglish_normal_index_bg);
            gradeLockIv.setVisibility(View.VISIBLE);
            gradeItemStatusTv.setVisibility(View.GONE);
        } else {
            // BEGIN uses the same colour and normal index background as LOCK. CONTINUE and FAILURE
            // share the continue style, and SUCCESS uses the end background. Both properties are
            // set again on each bind because rows are reused.
            if (bean.getGradeStatus() == GradeDetailBean.GradeStatus.BEGIN) {
                gradeItemIndexTv.setBackgroundResource(R.drawable.learningenglish_normal_index_bg);
                gradeItemNameTv.setTextColor(mContext.getResources().getColor(R.color.learningenglish_grade_item_name_color));
            } else if (bean.getGradeStatus() == GradeDetailBean.GradeStatus.CONTINUE ||
                    bean.getGradeStatus() == GradeDetailBean.GradeStatus.FAILURE) {
                gradeItemNameTv.setTextColor(mContext.getResources().getColor(R.color.recitewords_grade_item_name_continue_color));
                gradeItemIndexTv.setBackgroundResource(R.drawable.learningenglish_continue_index_bg);
            } else if (bean.getGradeStatus() == GradeDetailBean.GradeStatus.SUCCESS) {
                gradeItemNameTv.setTextColor(mContext.getResources().getColor(R.color.recitewords_grade_item_name_success_color));
                gradeItemIndexTv.setBackgroundResource(R.drawable.learningenglish_end_index_bg);
            }
            gradeLockIv.setVisibility(View.GONE);
            gradeItemStatusTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row layout whose view ids convert looks up through the ViewHolder.
     */
    protected int getItemLayoutId() {
        return R.layout.learningenglish_item_grade_detail;
    }
}
