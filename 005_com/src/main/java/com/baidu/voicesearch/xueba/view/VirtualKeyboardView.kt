/*
 * Builds a numeric keypad. Init inflates a layout with a GridView, fills valueList with twelve key
 * labels, gives them to a KeyboardAdapter on the grid, then adds the inflated content as a child.
 * gridView and valueList are public.
 */
package com.baidu.voicesearch.xueba.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView
import android.widget.RelativeLayout
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.adapter.KeyboardAdapter

class VirtualKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): RelativeLayout(context, attrs) {

    private val backLayout:RelativeLayout
    val gridView:GridView
    /**
     * Each map holds one entry under the key "name".
     */
    val valueList = ArrayList<Map<String,String>>()//每个按键的键名
    internal var context: Context = context

    init {
        val contentView = View.inflate(context, R.layout.xueba_virtual_keyboard_layout,null)
        backLayout = contentView.findViewById<RelativeLayout>(R.id.layoutBack)
        gridView = contentView.findViewById<GridView>(R.id.gv_keybord)
        // initData must run before initEvent, because the adapter is handed valueList when it is
        // created.
        initData()
        initEvent()
        addView(contentView)
    }

    //键名的初始化
    private fun initData() {
        // In list order, entries 1–9 are digits, entry 10 is the confirm label, entry 11 is "0"
        // and entry 12 is "X".
        for (i in 1..12){
            val map = HashMap<String,String>()
            when (i) {
                in 1..9 -> {
                    map["name"] = i.toString()
                }
                10 -> {
                    map["name"] = "确定"
                }
                11 -> {
                    map["name"] = 0.toString()
                }
                else -> {
                    map["name"] = "X"
                }
            }
            valueList.add(map)
        }
    }

    //设置键盘适配器
    private fun initEvent(){
        val simpleAdapter = KeyboardAdapter(context,valueList)
        gridView.adapter = simpleAdapter

    }




}
