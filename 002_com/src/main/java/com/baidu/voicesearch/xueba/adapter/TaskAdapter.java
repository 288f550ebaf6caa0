/*
 * Renders a task list from a XueBaTaskBean, each row showing a title, an award count such as "X5",
 * an award icon chosen by award id, and an action button whose image depends on the task state.
 * setData stores the whole bean and redraws, and both getItemCount and onBindViewHolder read its
 * list. A missing bean or list gives zero rows. Tapping the action button passes the row position
 * to the listener and then rebinds all rows. Because getItemViewType returns the position,
 * RecyclerView treats every row as its own view type.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.XueBaTaskBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskItemHolder> implements View.OnClickListener {
    private String TAG = "TaskAdapter";
    private OnItemClick onItemClick;
    private XueBaTaskBean taskBean;
    private Context mContext;

    public TaskAdapter(Context context) {
        mContext = context;
    }

    public void setData(XueBaTaskBean taskBean) {
        this.taskBean = taskBean;
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @NonNull
    @Override
    public TaskItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.xueba_task_item, viewGroup, false);
        return new TaskItemHolder(view);
    }

    //将数据与界面进行绑定
    @Override
    public void onBindViewHolder(@NonNull TaskItemHolder taskItemHolder, int position) {
        // getItemCount reports rows only when both the bean and its list are present, so
        // RecyclerView calls this only when that is the case.
        XueBaTaskBean.ListBean listBean = taskBean.getList().get(position);
        taskItemHolder.taskItemNameTv.setText(listBean.getTitle());
        // An award count of 5 shows as "X5".
        taskItemHolder.taskItemAwardTv.setText("X" + listBean.getAward_count());
        int awardId = listBean.getAward_id();
        int state = listBean.getState();
        if (mContext != null) {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/task/task_item_bg.png", taskItemHolder.taskItemView);
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/task/book.png", taskItemHolder.taskBookImage);
            if (awardId == 1001 || awardId == 1002) {
                // The award icon URL is built from the numeric id, so id 1001 loads fit/1001.png
                // under the asset folder.
                ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/fit/"+awardId+".png", taskItemHolder.taskAwardImage);
            } else {
                ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/fit/"+awardId+".png", taskItemHolder.taskAwardImage);
            }
            // Only states 0 and 1 set a button image; for any other state the button keeps the
            // image from its layout or from an earlier bind of this holder.
            if (state == 0) {
                ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/task/task_goto.png", taskItemHolder.taskOperateImgBtn);
            } else if (state == 1) {
                ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/task/task_get.png", taskItemHolder.taskOperateImgBtn);
            }
        }
        taskItemHolder.taskOperateImgBtn.setOnClickListener(this);
        // onClick casts this position tag back to int and passes it to the listener.
        taskItemHolder.taskOperateImgBtn.setTag(position);
    }

    @Override
    public int getItemCount() {
        // no data until setData has been called
        if (taskBean == null || taskBean.getList() == null) {
            return 0;
        }
        return taskBean.getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is reused only for
        // the same position. onCreateViewHolder ignores the type and inflates the same layout for
        // every row.
        return position;
    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            int position = (int) v.getTag();
            if (onItemClick != null) {
                //接口回调
                onItemClick.onClick(position);
                // Rebinding after the callback reloads every row's images, so a state change the
                // listener makes in the bean appears in the button image.
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    static class TaskItemHolder extends RecyclerView.ViewHolder {
        TextView taskTv;
        RelativeLayout taskItemView;
        ImageView taskBookImage;
        ImageView taskAwardImage;
        TextView taskItemNameTv;
        TextView taskItemAwardTv;
        ImageView taskOperateImgBtn;

        public TaskItemHolder(@NonNull View itemView) {
            super(itemView);
            taskItemView = itemView.findViewById(R.id.task_item_view);
            taskBookImage = itemView.findViewById(R.id.task_img);
            taskAwardImage = itemView.findViewById(R.id.task_award_img);
            taskItemNameTv = itemView.findViewById(R.id.task_item_name_tv);
            taskItemAwardTv = itemView.findViewById(R.id.task_item_award_tv);
            taskOperateImgBtn = itemView.findViewById(R.id.task_operate_imgBtn);

        }
    }

    public interface OnItemClick {
        void onClick(int position);
    }
}
