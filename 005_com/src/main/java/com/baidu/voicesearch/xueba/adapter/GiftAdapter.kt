/*
 * Displays gifts in a RecyclerView, each with its title, a shared background, an icon chosen by
 * gift id and an optional count. setGifts replaces the whole list and rebinds it. getItemViewType
 * returns the position, so each row has its own view type and a holder is only reused at the
 * position it was made for. No click handling is attached to the rows.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.common.ImageLoader

class GiftAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val gifts = ArrayList<GiftInfo>()

    /**
     * A non-null list is required here; passing an empty list clears the display.
     */
    fun setGifts(newGifts: List<GiftInfo>) {
        gifts.clear()
        gifts.addAll(newGifts)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as GiftItemHolder, position)
    }


    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): GiftItemHolder {
        val inflate = LayoutInflater.from(viewGroup.context)
            .inflate(R2.LayoutRes.xueba_gift_item, viewGroup, false)
        return GiftItemHolder(inflate)
    }

    fun bindItemHolder(holder: GiftItemHolder, position: Int) {
        val gift = gifts[position]
        holder.giftItemGiftTitle.text = gift.name
        ImageLoader.loadImage(
            context, "https://cdn.example/petSchool/cocosstudio/enchant/enchant_item_normal.png",
            holder.giftItemBgImgBtn
        )
        // The icon is chosen by id. Three ids map to fixed enchant images. Four ids map to a shop
        // book image named after the id, so id 1006 loads book_1006.png. Any other id uses the fit
        // image named after it, so id 42 loads 42.png.
        if (2001 == gift.id) {
            ImageLoader.loadImage(
                context, "https://cdn.example/petSchool/cocosstudio/enchant/enchant_m_red.png",
                holder.giftItemImgBtn
            )
        } else if (2002 == gift.id) {
            ImageLoader.loadImage(
                context, "https://cdn.example/petSchool/cocosstudio/enchant/enchant_m_blue.png",
                holder.giftItemImgBtn
            )
        } else if (2003 == gift.id) {
            ImageLoader.loadImage(
                context, "https://cdn.example/petSchool/cocosstudio/enchant/enchant_m_greed.png",
                holder.giftItemImgBtn
            )
        } else if (1005 == gift.id || 1006 == gift.id ||
            1007 == gift.id || 1008 == gift.id) {
            ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/shop/book_" + gift.id + ".png",
                holder.giftItemImgBtn
            )
        } else {
            ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/fit/" + "${gift.id}.png",
                holder.giftItemImgBtn
            )
        }
        // Negative counts are clamped to 0, and 0 hides the badge, so only positive counts are
        // shown.
        val count = Math.max(gift.count, 0)
        if (count > 0) {
            holder.giftItemNumTv.text = "${count}"
            holder.giftItemNumTv.visibility = View.VISIBLE
        } else {
            holder.giftItemNumTv.visibility = View.GONE
        }
    }


    /**
     * 用于渲染Item界面的viewhodler
     */
    inner class GiftItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val giftItemBgImgBtn: ImageButton = itemView.findViewById(R2.IdRes.gift_item_bg_imgBtn)
        val giftItemImgBtn: ImageButton = itemView.findViewById(R2.IdRes.gift_item_imgBtn)
        val giftItemNumTv: TextView = itemView.findViewById(R2.IdRes.gift_item_num_tv)
        val giftItemGiftTitle: TextView = itemView.findViewById(R2.IdRes.gift_item_gift_title)
    }

    /**
     * A plain mutable holder for one gift; the default id of 0 falls through to the fit image
     * branch.
     */
    class GiftInfo {
        var id = 0
        var name: String? = null
        var count = 0
    }
}
