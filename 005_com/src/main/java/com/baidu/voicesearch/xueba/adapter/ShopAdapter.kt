/*
 * Renders shop goods as rows with an item background, a goods icon, a count and a buy button. Buy
 * taps go to the registered OnItemClickListener2 as the item id in text form. setData swaps in a
 * new list and redraws every row. Each bind logs the bean, sets the count and, if a context was
 * given, loads the three images through ImageLoader.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.ShopItemBean

/**
 * Description: shop item adapter
 */

class ShopAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var listener: OnItemClickListener2? = null
    private val shopList = ArrayList<ShopItemBean>()


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(viewHolder as ShopItemHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, position)
    }

    /**
     * Copies the given elements into shopList, so later changes to the caller's list only show
     * after setData is called again.
     */
    fun setData(dataList: List<ShopItemBean>) {
        shopList.clear()
        shopList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): ShopItemHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val itemView = inflater.inflate(R.layout.xueba_shop_item, viewGroup, false)

        return ShopItemHolder(itemView)
    }

    fun bindItemHolder(holder: ShopItemHolder, position: Int) {
        val shopItemBean = shopList[position]
        Console.log.d("ShopAdapter", shopItemBean.toString())

        // The count is prefixed with x, e.g. count 3 shows "x3".
        holder.countText.text = "x${shopItemBean.count}"

        if (context != null) {

            ImageLoader.loadImage(context, "https://assets.example/petSchool/cocosstudio/new_common/item_bg.png", holder.shopItemView)
            // The icon path is appended to the shared asset base. iconName must be non-null here
            // or the !! throws, though this line only runs when context is non-null.
            ImageLoader.loadImage(context, "https://assets.example/petSchool/cocosstudio/${shopItemBean.iconName!!}", holder.goodsImage)
            ImageLoader.loadImage(context, "https://assets.example/petSchool/cocosstudio/new_common/buy.png", holder.buyButton)
        }

        holder.buyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemUtils.isFastDoubleClick()) {
                    return
                }
                // The id is captured at bind time and passed as a string, e.g. id 12 becomes "12".
                // Fast repeats are ignored, and a null listener means no callback.
                listener?.onItemClick(shopItemBean.id.toString())
            }
        })
    }

    override fun getItemCount(): Int {
        return shopList.size
    }

    fun setOnItemClickListener(onItemClick: OnItemClickListener2) {
        listener = onItemClick
    }

    interface OnItemClickListener2 {
        fun onItemClick(id: String)
    }

    /**
     * Looks up the row's views once per inflated layout for reuse across binds.
     */
    inner class ShopItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var shopItemView: LinearLayout
        var goodsImage: ImageView
        var countText: TextView
        var buyButton: ImageButton

        init {
            shopItemView = itemView.findViewById(R.id.shop_item_view)
            goodsImage = itemView.findViewById(R.id.goods_img)
            countText = itemView.findViewById(R.id.shopCount_tv)
            buyButton = itemView.findViewById(R.id.shopBuy_imgBtn)
        }
    }

    companion object {

    }
}
