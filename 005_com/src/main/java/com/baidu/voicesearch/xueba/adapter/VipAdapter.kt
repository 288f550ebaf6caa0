/*
 * Shows membership offers in a RecyclerView: a name, a list of reward lines, a gift icon and a buy
 * button. setVips replaces the offers and refreshes the list, and RecyclerView binds each row
 * through createItemHolder and bindItemHolder. Images load only when a context was given. Tapping
 * the buy button hands the offer's purchase link, not its position, to the listener set with
 * setOnItemClickListener.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.XueBaVipBean

class VipAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val vips: MutableList<XueBaVipBean> = arrayListOf()
    private var onItemClickListener: OnItemClickListener2? = null

    companion object {
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as VipAdapter.GradeItemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun setVips(dataList: List<XueBaVipBean>) {
        this.vips.clear()
        this.vips.addAll(dataList)
        this.notifyDataSetChanged()
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): VipAdapter.GradeItemHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.xueba_vip_item, viewGroup, false)
        return GradeItemHolder(
            view
        )
    }

    fun bindItemHolder(gradeItemHolder: VipAdapter.GradeItemHolder, position: Int) {
        val vip = vips[position]
        Console.log.d("VipAdapter", "" + vip.toString())
        gradeItemHolder.vipTypeText.text = vip.name
        // Clearing first matters because holders are recycled, and appending to old text would
        // stack reward lines from earlier rows. Each line is followed by a line break, including
        // the last one. vip.text must not be null, or the !! throws.
        gradeItemHolder.rewardText.text = ""
        for (s in vip.text!!) {
            gradeItemHolder.rewardText.append(s + "\n")
        }
        if (context != null) {
            // The background image is picked by 1-based position, so row 0 loads vip_1.png and row
            // 2 loads vip_3.png.
            ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/vip/vip_" + (position+1) + ".png",
                gradeItemHolder.vipItemView
            )
            ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/vip/vip_key.png",
                gradeItemHolder.buyButton
            )
        }
        // The icon file name depends on the gift id's prefix
        val giftImage = vip.giftImage.toString()
        // Example: 10021 starts with 1 and has more than four characters, giving skin_10021.png;
        // 4005 gives suit_4005.png; 1002 fails the length test and gives gold.png. Should
        // giftImage be null, toString yields the text null, which also lands on gold.png.
        val iconId = if (giftImage.startsWith("1") && giftImage.length > 4) {
            "skin_$giftImage.png"
        } else if (giftImage.startsWith("4")) {
            "suit_$giftImage.png"
        } else {
            "gold.png"
        }
        if (context != null) {
            ImageLoader.loadImage(
                context,
                "https://cdn.example/petSchool/cocosstudio/icon/$iconId",
                gradeItemHolder.giftImg
            )
        }
        // The button shows both the key image and the purchase text; purchase must not be null
        // here or in the click handler.
        gradeItemHolder.buyButton.text = vip.purchase!!.text
        // The handler captures this row's offer and sends its purchase link, skipping taps flagged
        // by SystemUtils.isFastDoubleClick or made while no listener is set.
        gradeItemHolder.buyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (SystemUtils.isFastDoubleClick()) {
                    return
                }
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(vip.purchase!!.link)
                }
            }

        })
    }

    override fun getItemCount(): Int {
        return vips.size
    }

    fun setOnItemClickListener(onItemClick: OnItemClickListener2) {
        this.onItemClickListener = onItemClick
    }

    interface OnItemClickListener2 {
        fun onItemClick(purchaseLink: String)
    }

    inner class GradeItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var vipItemView: RelativeLayout = itemView.findViewById(R.id.vip_item_view)
        var giftImg: ImageView = itemView.findViewById(R.id.vip_gift_img)
        var vipTypeText: TextView = itemView.findViewById(R.id.vip_type_txt)
        var rewardText: TextView = itemView.findViewById(R.id.reward_txt)
        var buyButton: Button = itemView.findViewById(R.id.buy_imgBtn)
    }
}
