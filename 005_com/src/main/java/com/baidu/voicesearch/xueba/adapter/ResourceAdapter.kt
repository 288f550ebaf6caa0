/*
 * Lists preview resources as rows with a name, a background and a status button, and reports
 * button taps by row index to a registered OnItemClickListener2. setData replaces the whole list
 * from a PreviewListBean and redraws. Binding reads that list by position and, when a context
 * exists, loads the row images through ImageLoader. The grade read from LocalStore at construction
 * is held in currentGrade.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.PreviewListBean

/**
 * Description: preview resource adapter
 */

class ResourceAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnItemClickListener2? = null
    private val resources = ArrayList<PreviewListBean.ResourcesBean>()

    private var currentGrade = 0

    init{
        if (context != null)
        // Reads the stored grade, falling back to 11 when nothing is stored; the stored value must
        // be an Int or the cast throws. With a null context the field stays 0.
        currentGrade = LocalStore.get("xueba_current_grade", 11) as Int
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(viewHolder as PreviewListItemHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, position)
    }

    /**
     * Clears first, so a bean whose resources is null leaves the adapter empty rather than keeping
     * the old rows.
     */
    fun setData(data: PreviewListBean) {
        resources.clear()
        val resourceList = data.resources
        if (resourceList != null){
            resources.addAll(resourceList)
        }
        notifyDataSetChanged()
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): PreviewListItemHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val itemView = inflater.inflate(R.layout.xueba_preview_res_item, viewGroup, false)

        return PreviewListItemHolder(itemView)
    }

    fun bindItemHolder(previewListItemHolder: PreviewListItemHolder, position: Int) {
        val resourceBean = resources[position]
        previewListItemHolder.nameText.text = resourceBean.resourceName

        if (context != null) {
            ImageLoader.loadImage(context, "https://assets.example/petSchool/cocosstudio/preview/essay_bg.png",
                    previewListItemHolder.layout)
            ImageLoader.loadImage(context, "https://assets.example/petSchool/cocosstudio/preview/essay_pause.png",
                    previewListItemHolder.statusButton)
        }

        // Each bind installs a new listener that captures the bound position, so the reported
        // index is where the row sat when it was last bound.
        previewListItemHolder.statusButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps that SystemUtils treats as a fast repeat are dropped, and with no listener
                // registered the tap does nothing.
                if (SystemUtils.isFastDoubleClick()) { 
                    return
                }
                listener?.onItemClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return resources.size
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(onItemClick: OnItemClickListener2) {
        listener = onItemClick
    }

    interface OnItemClickListener2 {
        fun onItemClick(position: Int)
    }

    /**
     * Looks up the row's views once per inflated layout for reuse across binds.
     */
    inner class PreviewListItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var layout: RelativeLayout
        var statusButton: ImageButton
        var nameText: TextView

        init {
            layout = itemView.findViewById(R.id.res_layout)
            statusButton = itemView.findViewById(R.id.res_status_imgBtn)
            nameText = itemView.findViewById(R.id.res_name_tv)
        }
    }
}
