/*
 * Shows a list of task rows in a RecyclerView, each with a title, an award count, remote images
 * and an action button. setTaskData replaces the rows and refreshes the list, and RecyclerView
 * then calls onCreateViewHolder and onBindViewHolder, which hand off to createItemHolder and
 * bindItemHolder. Images load only when a context was given at construction, while the texts and
 * the button's click handler are set either way. A listener registered through
 * setOnItemClickListener receives the row position when an action button is tapped.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.XueBaTaskBean

class TaskAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows shown by the adapter; getItemCount and bindItemHolder both read it, and only
     * setTaskData replaces it.
     */
    private val tasks: ArrayList<XueBaTaskBean.ListBean> = arrayListOf()
    private var onItemClickListener: OnItemClickListener2? = null
    private var taskData: XueBaTaskBean? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from createItemHolder, so the cast to TaskItemHolder holds.
        bindItemHolder(holder as TaskAdapter.TaskItemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }


    /**
     * A data object whose list is null is ignored whole: the previous rows and stored data stay,
     * and no refresh is sent.
     */
    fun setTaskData(data: XueBaTaskBean) {
        if (data.list != null) {
            this.taskData = data
            this.tasks.clear()
            this.tasks.addAll(data.list!!)
            this.notifyDataSetChanged()
        }
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): TaskAdapter.TaskItemHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.xueba_task_item, viewGroup, false)
        return TaskItemHolder(view)
    }

    fun bindItemHolder(holder: TaskAdapter.TaskItemHolder, position: Int) {
        val bean = tasks[position]
        holder.nameText.text = bean.title
        // Shows the count with an X prefix, so an awardCount of 3 reads X3.
        holder.awardText.text = "X" + bean.awardCount
        val awardId = bean.awardId
        // Without a context no image is loaded, but the texts above and the click handler below
        // are still set.
        if (context != null) {
            val state = bean.state
            ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/task/task_item_bg.png",
                holder.taskItemView
            )
            ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/task/book.png",
                holder.taskImg
            )
            if(awardId.equals(1001) || awardId.equals(1002) ) {
                ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/fit/" + awardId + ".png",
                holder.taskAwardImg
            )
            } else {
                ImageLoader.loadImage(
                    context,
                    "https://cdn.example/petSchool/cocosstudio/fit/" + awardId + ".png",
                    holder.taskAwardImg
                )
            }

            // State 0 and state 1 pick different button images; any other state loads none, so the
            // button keeps whatever image it already had.
            if (state == 0) {
                ImageLoader.loadImage(
                    context,
                    "https://cdn.example/petSchool/cocosstudio/task/task_goto.png",
                    holder.operateBtn
                )
            } else if (state == 1) {
                ImageLoader.loadImage(
                    context,
                    "https://cdn.example/petSchool/cocosstudio/task/task_get.png",
                    holder.operateBtn
                )
            }
        }

        // The listener captures the position from this bind, and a refresh rebinds and replaces
        // it. Taps that SystemUtils.isFastDoubleClick flags are dropped, and nothing is sent when
        // no listener is set.
        holder.operateBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SystemUtils.isFastDoubleClick()) {
                    return
                }
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(position)
                }
            }

        })
        holder.operateBtn.setTag(position)
    }


    override fun getItemCount(): Int {
        return tasks.size
    }

    fun setOnItemClickListener(onItemClick: OnItemClickListener2) {
        this.onItemClickListener = onItemClick
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    interface OnItemClickListener2 {
        fun onItemClick(position: Int)
    }

    inner class TaskItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var taskItemView: RelativeLayout = itemView.findViewById(R.id.task_item_view)
        var taskImg: ImageView = itemView.findViewById(R.id.task_img)
        var taskAwardImg: ImageView = itemView.findViewById(R.id.task_award_img)
        var operateBtn: ImageView = itemView.findViewById(R.id.task_operate_imgBtn)
        var nameText: TextView = itemView.findViewById(R.id.task_item_name_tv)
        var awardText: TextView = itemView.findViewById(R.id.task_item_award_tv)
    }
}
