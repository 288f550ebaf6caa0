/*
 * Shows the VIP plans in a horizontal list. On creation the fragment registers for EventBus events
 * and sends a link-click event through the Duer SDK. The SDK callback only hides the loading view;
 * the plan data arrives as a VipEvent on the main thread. onVipEvent parses the directive, drops
 * one plan by name and hands the rest to a new VipAdapter, whose item clicks send the item's appId
 * as another link event. The back button closes the screen, and onDestroy unregisters from
 * EventBus and stops any TTS that is playing.
 */
package com.baidu.voicesearch.xueba.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.core.R
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.adapter.VipAdapter
import com.baidu.voicesearch.xueba.data.XueBaVipBean
import com.baidu.voicesearch.xueba.VipEvent
import com.baidu.voicesearch.xueba.util.ImageLoader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipFragment : DuerBaseFragment(), View.OnClickListener {


    private var recyclerView: RecyclerView? = null
    private var vipAdapter: VipAdapter? = null
    private var crownImage: ImageView? = null
    private var titleImage: ImageView? = null
    private var backButton: ImageButton? = null
    private var vipLayout: LinearLayout? = null
    /**
     * Holds the full parsed list, including the plan that filterVipList removes; it starts empty
     * until the first VipEvent.
     */
    private var vipList: List<XueBaVipBean> = ArrayList()
    /**
     * Hidden from three places: the success and failure callbacks of sendVipLink and onVipEvent,
     * whichever runs first.
     */
    private var loadingView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before the link is sent means the subscriber is already in place when a
        // VipEvent answering the request is posted.
        registerEventBus()
        sendVipLink("dueros://YOUR_BOT_ID/whiz?action=show_vip")
    }

    override fun getLayoutId(): Int {
        return R2.LayoutRes.xueba_vip_layout
    }

    override fun initView(view: View) {
        // This id comes from the core module's R, while the other views use R2 ids.
        loadingView = view.findViewById<View>(R.id.ll_loading_root)
        recyclerView = view.findViewById(R2.IdRes.vip_recycler_view)
        crownImage = view.findViewById(R2.IdRes.huangguan_img)
        titleImage = view.findViewById(R2.IdRes.vipTitle_img)
        backButton = view.findViewById(R2.IdRes.vipBack_imgBtn)
        vipLayout = view.findViewById(R2.IdRes.vip_layout)
        backButton!!.setOnClickListener(this)
        recyclerView!!.setHasFixedSize(true)
        // Nested scrolling is turned off, so the horizontal list does not pass scroll gestures on
        // to a parent.
        recyclerView!!.isNestedScrollingEnabled = false
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView!!.layoutManager = linearLayoutManager
        // The images load only while the fragment is attached to an activity; without one, the
        // views keep their layout backgrounds.
        activity?.let {
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/vip/huangguan.png", crownImage)
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/vip/vip_title.png", titleImage)
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/new_common/cha.png", backButton)
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/vip/vip_bg.png", vipLayout)
        }
    }

    private fun sendVipLink(text: String) {
        // The callbacks only hide the loading view and log; the plan list itself comes through
        // onVipEvent.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(text,null,object : IResponseListener{
            override fun onSucceed(statusCode: Int) {
                loadingView!!.visibility = View.GONE
                Console.log.d("VipFragment", "onSucceed: $statusCode")
            }

            override fun onFailed(errorCode: DcsErrorCode) {
                Console.log.d("VipFragment", "onFailed: " + errorCode.errorMsg)
                loadingView!!.visibility = View.GONE
            }

            override fun onCancel(text: String) {

            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipEvent(event: VipEvent) {
        val directive = event.directive
        // The !! makes a null parse result throw instead of showing an empty list.
        vipList = XueBaParser.parseVipList(directive.toString())!!
        val list: List<XueBaVipBean> = filterVipList(vipList)
        showVipList(list)
        loadingView!!.visibility = View.GONE
    }

    // Leaves out the "连续包月" plan
    private fun filterVipList(vipList: List<XueBaVipBean>): List<XueBaVipBean> {
        // Keeps the order and any duplicates; for example, plans [A, "连续包月", B] become [A, B].
        val list: MutableList<XueBaVipBean> = ArrayList()
        for (vipBean in vipList) {
            if (vipBean.name != "连续包月") {
                list.add(vipBean)
            }
        }
        return list
    }

    private fun showVipList(vipList: List<XueBaVipBean>) {
        // Each event builds a new adapter, which replaces the previous one and its click listener.
        vipAdapter = VipAdapter(activity)
        recyclerView!!.adapter = vipAdapter
        vipAdapter!!.setVips(vipList)
        vipAdapter!!.setOnItemClickListener(object : VipAdapter.OnItemClickListener2 {
            override fun onItemClick(appId: String?) {
                // A null or empty appId sends nothing; the event goes out with no response
                // listener, so its result is not observed.
                if (!TextUtils.isEmpty(appId)) {
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(appId, null, null)
                }
            }
        })
    }

    override fun onClick(v: View) {
        // Taps that come too quickly after the previous one are ignored, so one double tap cannot
        // call finish twice.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }
        if (v.id == R2.IdRes.vipBack_imgBtn) {
            finish()
        }
    }

    override fun getDidpVersion(): String {
        return "15"
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        // TTS is stopped only if it is still playing when the fragment is destroyed.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
