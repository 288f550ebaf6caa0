/*
 * Shows a selectable list of subjects, highlights the one whose id equals currentSubjectId and
 * reports taps by row index to a registered OnItemClickListener2. The initial selection comes from
 * LocalStore at construction. setData replaces the list and redraws, and bindItemHolder compares
 * each subject id with the current one to choose the selected or the normal background.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.XueBaSubjectBean

/**
 * Description: select subject adapter
 */

class SubjectAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnItemClickListener2? = null
    private val subjects = ArrayList<XueBaSubjectBean>()

    /**
     * The default 1003 matches the LocalStore fallback in init, so with nothing stored subject
     * 1003 is highlighted.
     */
    private var currentSubjectId = 1003

    init{
        // The stored value must be an Int or the cast throws.
        currentSubjectId = LocalStore.get("xueba_current_subject", 1003) as Int
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(viewHolder as SubjectItemHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, position)
    }

    /**
     * Only changes the field. Highlights update when rows are next bound, so the caller must
     * trigger a redraw, such as notifyDataSetChanged or setData.
     */
    fun setCurrentSubjectId(subjectId: Int) {
        currentSubjectId = subjectId
    }

    fun setData(dataList: List<XueBaSubjectBean>) {
        subjects.clear()
        subjects.addAll(dataList)
        notifyDataSetChanged()
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): SubjectItemHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val itemView = inflater.inflate(R.layout.xueba_setting_item_layout, viewGroup, false)

        return SubjectItemHolder(itemView)
    }

    fun bindItemHolder(subjectItemHolder: SubjectItemHolder, position: Int) {
        val subjectBean = subjects[position]
        subjectItemHolder.nameText.text = subjectBean.subjectName
        subjectItemHolder.itemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemUtils.isFastDoubleClick()) {
                    return
                }
                // Reports the position captured at bind time; a quick repeated tap or a missing
                // listener ends without a callback.
                listener?.onItemClick(position)
            }
        })
        subjectItemHolder.itemLayout.tag = position

        // Example: with currentSubjectId 1003 only rows whose subjectId is 1003 get the selected
        // background. Every other row is reset to normal, which matters because holders are
        // reused.
        if (subjectBean.subjectId == currentSubjectId) {
            subjectItemHolder.itemLayout.setBackgroundResource(R.drawable.xueba_preview_setting_selected)
        } else {
            subjectItemHolder.itemLayout.setBackgroundResource(R.drawable.xueba_grade_item_normal)
        }
    }

    override fun getItemCount(): Int {
        return subjects.size
    }

    fun setOnItemClickListener(onItemClick: OnItemClickListener2) {
        listener = onItemClick
    }

    interface OnItemClickListener2 {
        fun onItemClick(position: Int)
    }

    /**
     * Looks up the item layout and its label once per inflated row.
     */
    inner class SubjectItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var itemLayout: LinearLayout
        var nameText: TextView

        init {
            itemLayout = itemView.findViewById(R.id.setting_item_view)
            nameText = itemView.findViewById(R.id.setting_item_tv)
        }
    }
}
