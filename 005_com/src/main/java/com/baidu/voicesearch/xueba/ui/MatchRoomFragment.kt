/*
 * Lets the user type a six-digit room number on an on-screen number pad instead of the system
 * keyboard, sends a match link for that room through the voice SDK, and opens the race screen.
 * initView loads the slide animations, binds the views and hooks the pad's grid to
 * itemClickListener, which reads each cell's label from valueList by position. Tapping the input
 * slides the pad in, and confirming a valid number slides it out. When the fragment is destroyed,
 * any speech still playing is stopped.
 */
package com.baidu.voicesearch.xueba.ui

import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.FragmentNavigator
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.view.VirtualKeyboardView
import java.lang.reflect.Method

class MatchRoomFragment : DuerBaseFragment(), View.OnClickListener {

    companion object

    private var roomLayout: RelativeLayout? = null
    private var randomEditText: EditText? = null
    private var backButton: ImageButton? = null

    private var virtualKeyboard: VirtualKeyboardView? = null// 软键盘对象
    private var gridView: GridView? = null//软键盘网格控件
    /**
     * Taken from virtualKeyboard at the end of initView; each entry maps "name" to the label shown
     * at that grid position.
     */
    private var valueList: ArrayList<Map<String, String>>? = null//软键盘数据
    private var roomInput: EditText? = null
    private var pushBottomInAnimation: Animation? = null// 底部弹入动画
    private var pushBottomOutAnimation: Animation? = null// 底部弹出动画


    /**
     * item点击监听器
     */
    private val itemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(view: AdapterView<*>?, view1: View?, i: Int, l: Long) {
            // Grid positions split into three cases: 9 is confirm, 11 is backspace, and every
            // other position below 11 (0–8 and 10) appends that cell's label; positions above 11
            // do nothing.
            val loc = i
            // 空白处或0-9的按钮点击
            if (loc < 11 && loc != 9) {
                val oldVal = roomInput!!.text.toString().trim { it <= ' ' }//原数据
                // The length check uses the untrimmed text, so once six characters are shown
                // further digit taps are ignored.
                if (roomInput!!.text.length < 6) {
                    // getValue requires the entry to have a "name" key; a missing key throws.
                    val newVal = oldVal + valueList!![loc].getValue("name")//键盘数据追加显示
                    roomInput!!.setText(newVal)//重新设置键盘完整数据
                    //将光标移至最后
                    val spanText = roomInput!!.text
                    // setText moves the cursor, so it is put back at the end to keep later input
                    // appended.
                    roomInput!!.setSelection(spanText.length)
                }
            }
            // 点击确认键
            if (loc == 9) {
                val oldVal = roomInput!!.text.toString().trim { it <= ' ' }//原数据
                val roomId = oldVal
                // Only exactly six characters pass; for example "12345" gets the spoken prompt and
                // the pad stays open.
                if (!TextUtils.isEmpty(roomId) && roomId.length == 6) {
                    val matchUrl = "dueros://BOT_ID_PLACEHOLDER/whiz?action=match_status&room=$roomId"
                    // The link is sent before navigating; its result is only logged by
                    // MatchRoomLinkListener, so navigation neither waits for it nor depends on it.
                    sendMatchLink(matchUrl)
                    FragmentNavigator.startFragment(context, RaceFragment::class.java.name)
                    virtualKeyboard!!.startAnimation(pushBottomOutAnimation)
                    virtualKeyboard!!.visibility = View.GONE
                } else {
                    DuerSdkManager.getDuerSdk().speakRequest("请输入正确的房间号")
                }
            }
            // 点击退格键
            if (loc == 11) {
                val oldVal = roomInput!!.text.toString().trim { it <= ' ' }//原数据
                val newVal: String
                if (oldVal.isNotEmpty()) {
                    // Drops the last character of the trimmed text, so "1234" becomes "123"; empty
                    // input is left unchanged.
                    newVal = oldVal.substring(0, oldVal.length - 1)//点击退格key，缩减数据
                    roomInput!!.setText(newVal)//重新设置键盘完整数据
                    //将光标移至最后
                    val spanText = roomInput!!.text
                    roomInput!!.setSelection(spanText.length)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.xueba_match_room_layout
    }

    /**
     * Order matters: virtualKeyboard is assigned in bindViews, so valueList can only be read
     * afterwards, and the animations must exist before the input's click handler uses them.
     */
    override fun initView(rootView: View) {
        roomLayout = rootView.findViewById(R.id.match_room_layout)
        // Both randomEditText and roomInput refer to the same et_random view; all pad input goes
        // through roomInput.
        randomEditText = rootView.findViewById(R.id.et_random)
        backButton = rootView.findViewById(R.id.back_room_imgBtn)
        backButton!!.setOnClickListener(this)

        if (activity != null) {
            ImageLoader.loadDrawableUrl(activity, "https://assets.example/petSchool/cocosstudio/new_common/cha.png", backButton)
            ImageLoader.loadDrawableUrl(activity, "https://assets.example/petSchool/cocosstudio/new_common/di_2.png", roomLayout)
        }
        loadAnimations()
        bindViews(rootView)
        valueList = virtualKeyboard!!.valueList
    }

    /**
     * 动画加载
     */
    private fun loadAnimations() {
        pushBottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in)
        pushBottomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out)
    }

    /**
     * 相关事件绑定操作
     */
    private fun bindViews(view: View) {
        roomInput = view.findViewById<View>(R.id.et_random) as EditText
        // On API level 10 and below, TYPE_NULL keeps the system keyboard from showing. Above that,
        // the window keeps soft input hidden and setShowSoftInputOnFocus(false) is called by
        // reflection; if that lookup fails, the exception is printed and only the window setting
        // applies.
        if (Build.VERSION.SDK_INT <= 10) {//3.0以下 给输入框设置属性值
            roomInput!!.inputType = InputType.TYPE_NULL
        } else {
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            try {
                val cls = EditText::class.java
                val setShowSoftInputOnFocus: Method
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", java.lang.Boolean.TYPE)
                setShowSoftInputOnFocus.isAccessible = true
                setShowSoftInputOnFocus.invoke(roomInput, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        virtualKeyboard = view.findViewById<View>(R.id.virtualKeyboardView) as VirtualKeyboardView //找到键盘控件
        ImageLoader.loadDrawableUrl(activity, "https://assets.example/petSchool/cocosstudio/new_common/di_2.png", virtualKeyboard)
        gridView = virtualKeyboard!!.gridView
        // All taps on the pad's cells are routed to itemClickListener.
        gridView!!.setOnItemClickListener(itemClickListener)

        //输入框点击事件监听
        roomInput!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The pad is made focusable each time before it slides in with the bottom-in
                // animation.
                virtualKeyboard!!.isFocusable = true
                virtualKeyboard!!.isFocusableInTouchMode = true
                virtualKeyboard!!.startAnimation(pushBottomInAnimation)
                virtualKeyboard!!.visibility = View.VISIBLE
            }
        })

    }

    private fun sendMatchLink(link: String) {
        // Sent to the voice SDK as a link-click event with a null second argument.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, MatchRoomLinkListener())

    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops any speech still playing, such as the wrong-room-number prompt, so it does not
        // outlive the screen.
        val ttsPlaying = DuerSdkManager.getDuerSdk().isTtsPlaying()
        if (ttsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }

    }

    override fun onClick(view: View) {
        // Fast repeated taps are dropped; the only id handled is the back button, which calls
        // finish().
        if (SystemUtils.isFastDoubleClick()) return
        when (view.id) {
            R.id.back_room_imgBtn -> finish()
        }
    }

    override fun getDidpVersion(): String {
        return "15"
    }


    /**
     * Logs the success status and the failure message only; a cancel is ignored.
     */
    class MatchRoomLinkListener : IResponseListener {
        override fun onSucceed(status: Int) {
            Console.log.d("MatchRoomFragment", "onSucceed: $status")
        }

        override fun onFailed(dcsErrorCode: DcsErrorCode) {
            Console.log.d("MatchRoomFragment", "onFailed: " + dcsErrorCode.errorMsg)
        }

        override fun onCancel(error: String) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
