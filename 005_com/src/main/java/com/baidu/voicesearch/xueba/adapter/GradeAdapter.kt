/*
 * Lists grades by name, highlights the one whose gradeID matches the current grade, and reports
 * taps by position to a GradeItemClickListener. The current grade starts from the LocalStore key
 * "xueba_current_grade", with 11 as the default. setCurrentGrade replaces it but does not rebind,
 * so callers notify the adapter afterwards for the highlight to change.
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
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.XueBaGradeBean

class GradeAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Read once at construction; later changes in LocalStore are not seen unless setCurrentGrade
     * is called.
     */
    private var currentGrade = LocalStore.get("xueba_current_grade", 11) as Int

    private val grades = ArrayList<XueBaGradeBean>()

    private var onItemClickListener: GradeItemClickListener? = null

    fun setCurrentGrade(currentGrade: Int) {
        this.currentGrade = currentGrade
    }

    override fun onCreateViewHolder(i: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(i, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as GradeItemHolder, position)
    }

    fun setGrades(list: List<XueBaGradeBean>?) {
        // The list is cleared before the null check, so passing null empties it, unlike setAttires
        // in the attire adapter.
        grades.clear()
        list?.let { grades.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return grades.size
    }

    fun createItemHolder(i: ViewGroup, viewType: Int): GradeItemHolder {
        val inflate = LayoutInflater.from(i.context)
            .inflate(R2.LayoutRes.xueba_setting_item_layout, i, false)
        return GradeItemHolder(inflate)
    }

    fun bindItemHolder(gradeItemHolder: GradeItemHolder, position: Int) {
        val bean = grades[position]
        gradeItemHolder.settingItemTv.text = bean.gradeName
        gradeItemHolder.settingItemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SystemUtils.isFastDoubleClick())
                    return
                // Only the position captured at bind time is passed, not the grade bean.
                onItemClickListener?.onGradeClick(position)
            }
        })
        // Selection goes by grade id, not by position: with currentGrade 11, the row whose gradeID
        // is 11 gets the selected background wherever it sits.
        if (bean.gradeID == currentGrade) {
            gradeItemHolder.settingItemView.setBackgroundResource(R2.DrawableRes.xueba_preview_setting_selected)
        } else {
            gradeItemHolder.settingItemView.setBackgroundResource(R2.DrawableRes.xueba_grade_item_normal)
        }
    }

    override fun onClick(v: View) {

    }


    /**
     * 用于渲染Item界面的viewhodler
     */
    inner class GradeItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val settingItemView: LinearLayout = itemView.findViewById(R2.IdRes.setting_item_view)
        val settingItemTv: TextView = itemView.findViewById(R2.IdRes.setting_item_tv)
    }

    interface GradeItemClickListener {
        fun onGradeClick(position: Int)
    }

    fun setOnItemClickListener(onItemClick: GradeItemClickListener) {
        this.onItemClickListener = onItemClick
    }
}
