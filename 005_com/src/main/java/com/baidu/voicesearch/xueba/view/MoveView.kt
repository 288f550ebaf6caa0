/*
 * Builds one danmu bubble from an inflated item layout and fills it from a DanmuBean at
 * construction. The caller places it in a RelativeLayout and may then call randomizeTopMargin to
 * set its vertical position.
 */
package com.baidu.voicesearch.xueba.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.data.DanmuBean

class MoveView(context: Context,bean: DanmuBean):LinearLayout(context) {
    private val itemView:View = View.inflate(context,R.layout.xueba_dan_mu_item,null)
    private var nameView: TextView? = null//姓名
    private var  contentView: TextView? = null//弹幕内容
    private var bubbleLayout: LinearLayout? = null//弹幕样式

    init {
        addView(itemView)
        bindData(bean)
    }

    private fun bindData(bean: DanmuBean) {
        bubbleLayout = itemView.findViewById<LinearLayout>(R.id.viewLayout)
        nameView = itemView.findViewById<TextView>(R.id.tv_name)
        contentView = itemView.findViewById<TextView>(R.id.tv_content)
        // Type "vip" turns the text red and "self" swaps the bubble background; any other type
        // gets white text.
        if(bean.type == "vip"){
            contentView!!.setTextColor(Color.RED)
        }
        else if(bean.type == "self"){
            bubbleLayout!!.setBackgroundResource(R.drawable.shape_text)
        }
        else{
            contentView!!.setTextColor(Color.WHITE)
        }

        // userName must be non-null or this throws.
        nameView!!.text = "${bean.userName!!}: "
        contentView!!.text = bean.content

    }


    /**
     * 随机设置弹幕的上边距
     * @param totalHeight 上边距的最大值
     */
    fun randomizeTopMargin(totalHeight:Int) {
        // The margin ranges from 0 up to totalHeight - 1; with 200 it falls between 0 and 199.
        var rand = (Math.random() * totalHeight).toInt()
        // The view must already have RelativeLayout.LayoutParams, such as after being added to a
        // RelativeLayout, or the cast throws.
        var params = layoutParams as RelativeLayout.LayoutParams
        params.topMargin = rand
        layoutParams = params
    }

}
