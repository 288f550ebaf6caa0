/*
 * Shows attire items in a RecyclerView and reports taps to a registered listener. setAttires
 * replaces the backing list and rebinds every row. onCreateViewHolder and onBindViewHolder hand
 * off to createItemHolder and bindItemHolder, which fill in the price, name, enchant level,
 * artwork and VIP badge. The highlighted row is not kept in the adapter; it is read from
 * LocalStore under "select" each time a row is bound. So a caller that changes it through
 * setSelectedPosition must also notify the adapter before the highlight moves. When a row is
 * recycled, its Glide request on the VIP image is cleared.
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
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.AttireItemBean
import com.bumptech.glide.Glide

class AttireAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val attireList = ArrayList<AttireItemBean>()
    private var onItemClickListener: AttireItemClickListener? = null

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The cast holds because createItemHolder is the only place this adapter creates holders.
        recycleItemHolder(holder as AttireItemHolder)
    }

    fun setAttires(list: List<AttireItemBean>?) {
        // A null list leaves the current items and display as they are, while an empty list clears
        // them.
        list ?: return
        attireList.clear()
        attireList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return attireList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as AttireItemHolder, position)
    }


    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): AttireItemHolder {
        val inflate = LayoutInflater.from(viewGroup.context)
            .inflate(R2.LayoutRes.xueba_attire_item, viewGroup, false)
        return AttireItemHolder(inflate)
    }

    fun bindItemHolder(attireItemHolder: AttireItemHolder, position: Int) {
        val bean = attireList[position]
        // The price is shown with an x prefix, so a price of 30 reads "x30".
        attireItemHolder.attireCountTv.text = "x${bean.price}"
        // The !! throws if the item has no name.
        attireItemHolder.suitNameTv.text = "${bean.name!!}"
        if (bean.enchantLevel > 0) {
            attireItemHolder.attireEnchantLevel.text = "+${bean.enchantLevel}"
            attireItemHolder.attireEnchantLevel.visibility = View.VISIBLE
        } else {
            attireItemHolder.attireEnchantLevel.visibility = View.GONE
        }

        // Read from LocalStore once per bind; with nothing stored the default of 0 highlights the
        // first row.
        val selectedPosition = getSelectedPosition()
        if (position == selectedPosition) {//表示选中
            attireItemHolder.attireItemView.setBackgroundResource(R2.DrawableRes.xueba_grade_item_click)
        } else {
            attireItemHolder.attireItemView.setBackgroundResource(R2.DrawableRes.xueba_grade_item_normal)
        }
        //判断是否需要显示VIP
        if (position >= 3 && selectedPosition >= 3) {
            attireItemHolder.vipImg.visibility = View.VISIBLE
        } else {
            attireItemHolder.vipImg.visibility = View.GONE
        }
        // The final badge state comes from this check: it shows only for trial items at position 3
        // or later, so a trial item at position 2 keeps it hidden.
        if (bean.trial && position > 2) {
            attireItemHolder.vipImg.visibility = View.VISIBLE
            ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/new_common/vip.png",
                attireItemHolder.vipImg
            )
        } else {
            attireItemHolder.vipImg.visibility = View.GONE
        }
        ImageLoader.loadImage(
            context,
            "https://cdn.example/petSchool/cocosstudio/fit/" + "${bean.itemId}.png",
            attireItemHolder.attireImg
        )
        attireItemHolder.attireItemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SystemUtils.isFastDoubleClick())
                    return
                // position is the one captured when the row was bound, so the listener gets the
                // index the row had at its last bind.
                onItemClickListener?.onItemClick(position, bean.itemId)
            }
        })
    }

    private fun getSelectedPosition(): Int {
        // The cast to Int throws if anything other than an Int is stored under this key.
        return LocalStore.get("select", 0) as Int
    }

    fun setSelectedPosition(position: Int) {
        // Only stores the index and does not notify, so the list must be refreshed for the
        // highlight to move.
        LocalStore.put("select", position)
    }

    inner class AttireItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val attireItemView: RelativeLayout = itemView.findViewById(R2.IdRes.attire_item_view)
        val attireImg: ImageView = itemView.findViewById(R2.IdRes.attire_img)
        val vipImg: ImageView = itemView.findViewById(R2.IdRes.vip_img)
        val attireCountTv: TextView = itemView.findViewById(R2.IdRes.attireCount_tv)
        val suitNameTv: TextView = itemView.findViewById(R2.IdRes.suit_name_tv)
        val attireEnchantLevel: TextView = itemView.findViewById(R2.IdRes.attire_enchant_level)
    }


    // 回收时的释放
    fun recycleItemHolder(holder: AttireItemHolder) {
        // Only the VIP image request is cleared; the attire image is left as it is until its next
        // load.
        Glide.with(context).clear(holder.vipImg)
        super.onViewRecycled(holder)
    }

    interface AttireItemClickListener {
        fun onItemClick(position: Int, itemId: Int)
    }

    /**
     * 用于回调的监听
     *
     * @param onItemClickListener
     */
    fun setOnItemClickListener(onItemClickListener: AttireItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
