/*
 * Lists enchantable attire items in a RecyclerView, each with its owned count, enchant level,
 * artwork and a selected or normal background. setEnchantList copies the attires out of an
 * XueBaEnchantListBean and rebinds everything. Binding reads the selected index from LocalStore
 * under "enchant_select", and setSelectedPosition writes that value without notifying, so callers
 * refresh the list themselves after changing the selection. Taps on the item image go to the
 * registered EnchantItemClickListener, with the row position and the item's rawAttireId.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.AttireItemBean
import com.baidu.voicesearch.xueba.data.XueBaEnchantListBean

class EnchantAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: EnchantItemClickListener? =null
    private val attires = ArrayList<AttireItemBean>()

    override fun onCreateViewHolder(i: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(i, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as EnchantItemHolder, position)
    }

    override fun getItemCount(): Int {
        return attires.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each row gets its own view type, and holders are pooled per type, so a holder made for
        // one position is only reused for that same position.
        return position
    }

    private fun getSelectedPosition(): Int {
        return LocalStore.get("enchant_select", 0) as Int
    }

    fun setSelectedPosition(selectedPosition: Int) {
        LocalStore.put("enchant_select", selectedPosition)
    }

    fun setEnchantList(bean: XueBaEnchantListBean?) {
        // If the bean or its attires are null, the existing list and display stay as they are.
        bean?.attires?.let {
            attires.clear()
            attires.addAll(it)
            notifyDataSetChanged()
        }
    }

    fun createItemHolder(i: ViewGroup, viewType: Int): EnchantItemHolder {
        val inflate = LayoutInflater.from(i.context)
            .inflate(R2.LayoutRes.xueba_enchant_item, i, false)
        return EnchantItemHolder(inflate)
    }

    fun bindItemHolder(holder: EnchantItemHolder, position: Int) {
        val bean = attires[position]
        //处理数量在这里
        val enchantNum = Math.max(bean.ownerNum, 0)
        if (enchantNum > 0) {
            holder.enchantItemNumTv.text = "${enchantNum}"
            ImageLoader.loadImage(context, "https://cdn.example/petSchool/cocosstudio/enchant/enchant_num_bg.png",
                holder.enchantItemNumTv)
            holder.enchantItemNumTv.visibility = View.VISIBLE
        } else {
            holder.enchantItemNumTv.visibility = View.GONE
        }
        if (bean.enchantLevel > 0) {
            holder.enchantItemEnchantLevel.text = "+${bean.enchantLevel}"
            holder.enchantItemEnchantLevel.visibility = View.VISIBLE
        } else {
            holder.enchantItemEnchantLevel.visibility = View.GONE
        }
        ImageLoader.loadImage(
            context,
            "https://cdn.example/petSchool/cocosstudio/fit/" + "${bean.attireId}.png",
            holder.enchantItemImgBtn
        )
        // The selected index is read from LocalStore again for every row that is bound.
        if (position == getSelectedPosition()) {
            ImageLoader.loadImage(
                context, "https://cdn.example/petSchool/cocosstudio/enchant/enchant_item_select.png",
                holder.enchantItemBgImgBtn
            )
        } else {
            ImageLoader.loadImage(
                context, "https://cdn.example/petSchool/cocosstudio/enchant/enchant_item_normal.png",
                holder.enchantItemBgImgBtn
            )
        }
        // Only the item image takes clicks; the background button has no listener.
        holder.enchantItemImgBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SystemUtils.isFastDoubleClick())
                    return
                // Reports rawAttireId, while the artwork above is fetched by attireId.
                onItemClickListener?.onItemClick(position, bean.rawAttireId)
            }
        })
    }


    /**
     * 用于渲染Item界面的viewhodler
     */
    inner class EnchantItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val enchantItemBgImgBtn: ImageButton = itemView.findViewById(R2.IdRes.enchant_item_bg_imgBtn)
        val enchantItemImgBtn: ImageButton = itemView.findViewById(R2.IdRes.enchant_item_imgBtn)
        val enchantItemNumTv: TextView = itemView.findViewById(R2.IdRes.enchant_item_num_tv)
        val enchantItemEnchantLevel: TextView =
            itemView.findViewById(R2.IdRes.enchant_item_enchant_level)
    }


    interface EnchantItemClickListener {
        fun onItemClick(position: Int, rawAttireId: Int)
    }

    fun setOnItemClickListener(onItemClick: EnchantItemClickListener) {
        this.onItemClickListener = onItemClick
    }
}
