/*
 * Runs a gift screen that talks to the Duer SDK by sending link-click requests and receiving the
 * replies as EventBus events on the main thread. onCreate registers for events and requests the
 * gift list. The DrawStatusEvent reply is parsed into the money and cost texts and a new adapter
 * for the list. The two buttons request one or ten draws, and each DrawDoneEvent updates money,
 * shows the open box for three seconds and replaces the list with the awards. Award events are
 * ignored until the list event has created the adapter, and onDestroy clears the handler and the
 * event registration.
 */
package com.baidu.voicesearch.xueba.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.core.dcs.DuerSdkImpl
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.adapter.GiftAdapter
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.XueBaGiftDoneBean
import com.baidu.voicesearch.xueba.data.XueBaGiftListBean
import com.baidu.voicesearch.xueba.DrawDoneEvent
import com.baidu.voicesearch.xueba.DrawStatusEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 礼物页面
 */
class GiftFragment : DuerBaseFragment(), View.OnClickListener {

    /**
     * 礼物列表
     */
    private var giftRecyclerView: RecyclerView? = null
    /**
     * 禮物列表適配器
     */
    private var giftAdapter: GiftAdapter? = null
    /**
     * 背景
     */
    private var giftLayout: RelativeLayout? = null
    /**
     * 右侧卡牌列表背景
     */
    private var rightListLayout: LinearLayout? = null
    /**
     * Gets the background image, and its text switches to the award title once a draw result
     * arrives.
     */
    private var rightTitleView: TextView? = null

    /**
     * Shown in initView; hidden by either SDK callback or by either event handler, whichever comes
     * first.
     */
    private var loadingView: View? = null
    /**
     * 顶部信息
     */
    private var topInfoLayout: LinearLayout? = null
    private var backButton: ImageButton? = null
    private var topMoneyButton: ImageButton? = null
    private var topMoneyText: TextView? = null

    /**
     * 右侧礼盒相关
     */
     private var giftBoxBackground: ImageButton? = null
     private var giftBox: ImageButton? = null
     private var expendMoneyText: TextView? = null
     private var composeButton: ImageButton? = null
     private var wearButton: ImageButton? = null

    /**
     * 礼物列表信息
     */
    private var giftListBean: XueBaGiftListBean? = null
    /**
     * Last parsed draw result; replaced on every DrawDoneEvent and only read inside that handler.
     */
    private var giftDoneBean: XueBaGiftDoneBean? = null

    /**
     * Bound to the main looper so the delayed box-image reset touches views on the UI thread; its
     * pending callbacks are dropped in onDestroy.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 视图缓存
     */
    private var cache: MutableMap<Any?, Any?>? = null

    /**
     * Runs before initView, so the first request goes out while every view field is still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before the request so the reply event is not missed.
        registerEventBus()

        val linkPrefix = "dueros://YOUR_BOT_ID/whiz?action=gift&id=90011"
        // Asks for the gift list; the answer comes back as a DrawStatusEvent handled by
        // onGiftListEvent.
        sendLink(linkPrefix)
    }

    override fun getLayoutId(): Int {
        return R.layout.xueba_gift_layout
    }

    override fun getDidpVersion(): String {
        return "15"
    }

    override fun initView(rootView: View) {
        giftLayout = rootView.findViewById(R.id.gift_layout)
        rightListLayout = rootView.findViewById(R.id.gift_right_ll)
        rightTitleView = rootView.findViewById(R.id.gift_right_title_tv)

        giftRecyclerView = rootView.findViewById(R.id.gift_recycler_view)
        giftRecyclerView!!.setHasFixedSize(true)
        giftRecyclerView!!.isNestedScrollingEnabled = false
        giftRecyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        loadingView = rootView.findViewById(R.id.ll_loading_root)
        // Stays visible until a reply or event hides it; a cancelled request never hides it.
        loadingView!!.visibility = View.VISIBLE
        topInfoLayout = rootView.findViewById(R.id.gift_top_info)
        backButton = rootView.findViewById(R.id.giftBack_imgBtn)
        topMoneyText = rootView.findViewById(R.id.gift_top_money_num_tv)
        topMoneyButton = rootView.findViewById(R.id.gift_top_money_imgBtn)
        backButton!!.setOnClickListener(this)
        giftBoxBackground = rootView.findViewById(R.id.gift_box_bg)
        giftBox = rootView.findViewById(R.id.gift_box)
        expendMoneyText = rootView.findViewById(R.id.gift_expend_money)
        composeButton = rootView.findViewById(R.id.gift_compose_imgBtn)
        wearButton = rootView.findViewById(R.id.gift_wear_imgBtn)

        // Both buttons share this click listener and are told apart by id in onClick.
        composeButton!!.setOnClickListener(this)
        wearButton!!.setOnClickListener(this)

        //图片:
        if (activity != null) {
            //背景
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/new_common/di_2.png", giftLayout)
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/enchant/enchant_list_bg.png", rightListLayout)
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/enchant/enchant_top_bg.png", rightTitleView)

            //顶部信息
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/enchant/enchant_back.png", backButton)
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/enchant/enchant_top_bg.png", topInfoLayout)
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/enchant/enchant_top_money.png", topMoneyButton)

            //右侧 礼盒相关
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/enchant/enchant_list_bg.png", giftBoxBackground)
            //礼盒默认图片
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/new_main_page/giftbox/click/001.png", giftBox)
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/gift/openBtn1.png", composeButton)
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/gift/openBtn10.png", wearButton)
        }

    }

    /**
     * The back button closes the screen. The other two buttons send the same draw request and
     * differ only in count, 1 or 10.
     */
    override fun onClick(v: View) {
        val viewId = v.id

        if (viewId == R.id.giftBack_imgBtn) {
            finish()
        } else if (viewId == R.id.gift_compose_imgBtn) {
            val linkPrefix = "dueros://YOUR_BOT_ID/whiz?action=gift_done&id=90011&count=1"
            sendLink(linkPrefix)
        } else if (viewId == R.id.gift_wear_imgBtn) {
            val linkPrefix = "dueros://YOUR_BOT_ID/whiz?action=gift_done&id=90011&count=10"
            sendLink(linkPrefix)
        }
    }

    /**
     * 点击 发送链接
     */
    private fun sendLink(linkUrl: String) {
        Console.log.d(TAG, "sendLinkClick-->: ")
        // The callback only hides the loading view; the request's data arrives separately through
        // the event handlers.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(linkUrl, null, object : IResponseListener {
            override fun onSucceed(i: Int) {
                Console.log.d(TAG, "onSucceed: $i")
                // The safe call matters because the first request is sent from onCreate, possibly
                // before loadingView is assigned.
                loadingView?.run { loadingView!!.visibility = View.GONE }
            }

            override fun onFailed(dcsErrorCode: DcsErrorCode) {
                Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg)
                loadingView?.run { loadingView!!.visibility = View.GONE }
            }

            // Cancellation leaves the loading view as it is.
            override fun onCancel(error: String) {

            }
        })
    }


    /**
     * MAIN thread mode lets this handler write to views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftListEvent(giftList: DrawStatusEvent) {
        val directive = giftList.directive
        Console.log.d(TAG, "礼物列表：$directive")
        // A null directive becomes the text "null" through the string template, so the parser
        // always gets a string.
        giftListBean = XueBaParser.parseGiftList("$directive")
        // loadGiftList checks the parsed result itself, so the loading view is hidden here even
        // when nothing loads.
        loadGiftList(giftListBean)
        loadingView?.run { loadingView!!.visibility = View.GONE }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftDoneEvent(giftDoneEvent: DrawDoneEvent) {
        val directive = giftDoneEvent.directive
        Console.log.d(TAG, "奖励$directive")
        giftDoneBean = XueBaParser.parseGiftDone("$directive")

        // giftAdapter is null until a list event has loaded, so an award arriving first changes
        // nothing except hiding the loading view.
        if (giftDoneBean != null && giftDoneBean!!.player != null && giftDoneBean!!.award != null
                && giftDoneBean!!.award!!.details != null && giftAdapter != null) {
            // Unlike loadGiftList, the money is shown here without clamping to zero.
            topMoneyText!!.text = giftDoneBean!!.player!!.money.toString()
            //开奖成功，显示打开的礼盒
            ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/new_main_page/giftbox/open/006.png", giftBox)
            // After 3000 ms the closed box image comes back, but only if the view and activity
            // still exist.
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    if (giftBox != null && activity != null) {
                        //恢复礼盒默认图片
                        ImageLoader.load(activity, "https://static-assets.example/petSchool/cocosstudio/new_main_page/giftbox/click/001.png", giftBox)
                    }
                }
            }, 3000)

            // From here the list shows the items just won instead of the gift catalogue.
            rightTitleView!!.text = "获奖列表"
            val getCards: MutableList<GiftAdapter.GiftInfo> = ArrayList()
            for (key in giftDoneBean!!.award!!.details!!) {
                // The same three imageId values are dropped here and in loadGiftList, so both
                // lists skip the same cards.
                if (key.imageId == 30021 || key.imageId == 20022 || key.imageId == 20026) {
                    // 过滤掉这三种卡牌
                    continue
                }
                val card = GiftAdapter.GiftInfo()
                card.name = key.name
                card.imageId = key.imageId
                card.count = key.count
                getCards.add(card)
            }
            // Replaces the adapter's contents, so each draw shows only its own awards.
            giftAdapter!!.setGifts(getCards)
        }
        loadingView?.run { loadingView!!.visibility = View.GONE }
    }

    /**
     * 加载禮物列表
     */
    private fun loadGiftList(giftListBean: XueBaGiftListBean?) {
        // Gifts and player are both required, and either missing leaves the screen unchanged.
        if (giftListBean == null || giftListBean.gifts == null || giftListBean.player == null) {
            Console.log.e(TAG, "强化列表数据为空")
            return
        }

        //顶部信息
        topMoneyText!!.text = Math.max(giftListBean.player!!.money, 0).toString()
        //礼盒相关
        expendMoneyText!!.text = String.format("本次开奖消耗%d金币", giftListBean.cost)

        //礼物列表
        giftAdapter = GiftAdapter(activity!!)
        // A fresh adapter is attached on every list event, and draw events later reuse this one.
        giftRecyclerView!!.adapter = giftAdapter

        //右侧礼物列表
        val cardInfos: MutableList<GiftAdapter.GiftInfo> = ArrayList()
        // Each kept gift becomes a GiftInfo carrying only name, imageId and count.
        for (key in giftListBean.gifts!!) {
            if (key.imageId == 30021 || key.imageId == 20022 || key.imageId == 20026) {
                // 过滤掉这三种卡牌
                continue
            }
            val card = GiftAdapter.GiftInfo()
            card.name = key.name
            card.imageId = key.imageId
            card.count = key.count
            cardInfos.add(card)
        }
        giftAdapter!!.setGifts(cardInfos)
    }

    /**
     * Runs after onDestroyView, by which point the cache has already been cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        // Drops the pending box-image reset so it cannot run after the fragment is gone.
        mainHandler.removeCallbacksAndMessages(null)

        val duerSdkImpl: DuerSdkImpl = DuerSdkManager.getDuerSdk()
        // Speech is stopped only when it is playing.
        if (duerSdkImpl.isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    /**
     * 清除视图缓存
     */
    fun clearCache() {
        // Leaves the cache empty rather than null, so it can be filled again.
        if (cache != null) {
            cache!!.clear()
        }
    }

    /**
     * Clears the cache when the fragment's view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        private const val TAG = "GiftFragment"
    }

}
