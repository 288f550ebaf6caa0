/*
 * Lists books by name in a RecyclerView and highlights the one whose name matches the current
 * version name, which starts from the value LocalStore holds under xueba_current_version_name.
 * setBooks replaces the rows and refreshes the list, and binding goes through createItemHolder and
 * bindItemHolder. A tap on a row is passed by position to the listener set with
 * setOnItemClickListener.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.XueBaBookBean

class VersionAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val books: ArrayList<XueBaBookBean.BooksBean> = arrayListOf()
    private var onItemClickListener: OnItemClickListener2? = null
    /**
     * Read once when the adapter is built; the cast requires the stored value to be a String.
     */
    private var currentVersionName: String? = LocalStore.DataStore.getValue("xueba_current_version_name", "") as String

    companion object {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as VersionItemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }


    /**
     * Sends no refresh, so the new highlight shows only once rows are bound again, such as after
     * setBooks or a notify call made by the caller.
     */
    fun setCurrentVersionName(name: String?) {
        this.currentVersionName = name
    }

    /**
     * Copies the given rows into the adapter's own list, so later additions or removals in the
     * caller's list do not reach it until setBooks is called again.
     */
    fun setBooks(dataList: List<XueBaBookBean.BooksBean>) {
        this.books.clear()
        this.books.addAll(dataList)
        this.notifyDataSetChanged()
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): VersionAdapter.VersionItemHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.xueba_setting_item_layout, viewGroup, false)
        return VersionItemHolder(
            view
        )
    }

    fun bindItemHolder(subjectItemHolder: VersionAdapter.VersionItemHolder, position: Int) {
        val bean = books[position]
        Console.log.d("GradeAdapter", "" + bean.toString())

        subjectItemHolder.settingItemText.text = bean.bookName
        // The handler reports the position of this bind and skips taps flagged by
        // SystemUtils.isFastDoubleClick or made while no listener is set.
        subjectItemHolder.settingItemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (SystemUtils.isFastDoubleClick()) {
                    return
                }
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(position)
                }
            }

        })
        subjectItemHolder.settingItemView.tag = position

        // Both branches set a background, so a recycled row never keeps the highlight from an
        // earlier book.
        if (bean.bookName == currentVersionName) {
            subjectItemHolder.settingItemView.setBackgroundResource(R.drawable.xueba_preview_setting_selected)
        } else {
            subjectItemHolder.settingItemView.setBackgroundResource(R.drawable.xueba_grade_item_normal)
        }
    }

    override fun getItemCount(): Int {
        return books.size
    }

    fun setOnItemClickListener(onItemClick: OnItemClickListener2) {
        this.onItemClickListener = onItemClick
    }

    interface OnItemClickListener2 {
        fun onItemClick(position: Int)
    }

    inner class VersionItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var settingItemView: LinearLayout = itemView.findViewById(R.id.setting_item_view)
        var settingItemText: TextView = itemView.findViewById(R.id.setting_item_tv)
    }
}
