/*
 * Shows a shop screen whose data comes through the voice SDK rather than direct network calls. A
 * deep link requests the item list, and the reply arrives later as a ShopEvent on the event bus.
 * That event is parsed, shown in a three-column grid, and hides the loading view. Tapping an item
 * sends a purchase deep link, whose reply comes back as a ShopBuyEvent and opens ShopBuyFragment
 * with the parsed code. The subscription lasts from onCreate to onDestroy, so events outside that
 * span are not received here.
 */
package com.baidu.voicesearch.xueba.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.core.dcs.DuerSdkImpl
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.FragmentNavigator
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.adapter.ShopAdapter
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.ShopItemBean
import com.baidu.voicesearch.xueba.ShopBuyEvent
import com.baidu.voicesearch.xueba.ShopEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopFragment : DuerBaseFragment(), View.OnClickListener {
    private val tag = "ShopFragment"
    private var recyclerView: RecyclerView? = null
    private var backButton: ImageButton? = null
    private var loadingRoot: View? = null
    private var coinText: TextView? = null
    private var coinImage: ImageView? = null
    private var shopLayout: LinearLayout? = null

    private var adapter: ShopAdapter? = null
    /**
     * Backing list shared across ShopEvents; it is refilled in place on each event rather than
     * reallocated.
     */
    private val shopItems = ArrayList<ShopItemBean>()

    override fun getLayoutId(): Int = R.layout.xueba_shop_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before sending the request puts the subscriber in place before any reply can
        // be posted.
        registerEventBus()

        // Request the shop item list; the answer arrives as a ShopEvent.
        val deepLink = "dueros://YOUR_BOT_ID/whiz?action=shop_list"
        sendDeepLink(deepLink)
    }

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.shop_recycler_view)
        loadingRoot = view.findViewById(R.id.ll_loading_root)
        coinImage = view.findViewById(R.id.shop_coin_img)
        backButton = view.findViewById(R.id.shopBack_imgBtn)
        shopLayout = view.findViewById(R.id.shop_layout)
        coinText = view.findViewById(R.id.shop_coin_tv)
        backButton!!.setOnClickListener(this)
        recyclerView!!.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(this@ShopFragment.context, 3)
        }
        val xueBaUserBean = LocalStore.getUserBean()
        // With no stored user, the coin text keeps whatever the layout provides.
        xueBaUserBean?.let {
            coinText!!.text = it.player!!.money.toString() + ""
        }
        if (activity != null) {
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/new_common/title_common.png", backButton)
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/new_main_page/gold_bg_.png", coinImage)
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/new_common/di_2.png", shopLayout)
        }
    }

    private fun sendDeepLink(deepLink: String) {
        // The listener only reports whether the link was delivered; the actual data comes
        // separately as an event.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(deepLink, null, object : IResponseListener {
            override fun onSucceed(statusCode: Int) {
                Console.log.d(tag, "onSucceed: $statusCode")
            }

            override fun onFailed(error: DcsErrorCode) {
                Console.log.d(tag, "onFailed: ${error.errorMsg}")
                // Only a failed send hides the spinner here; on success it stays visible until
                // onShopEvent runs.
                loadingRoot!!.visibility = View.GONE
            }

            override fun onCancel(response: String) {

            }
        })
    }

    override fun getDidpVersion(): String {
        return "15"
    }

    /**
     * MAIN delivery lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopEvent(shopEvent: ShopEvent) {
        val source = shopEvent.source
        Console.log.d(tag, "商城$source")
        // Clearing first makes each event replace the shown items instead of appending. If parsing
        // returns null the grid becomes empty, and loading is still hidden.
        shopItems.clear()
        val shopItems1 = XueBaParser.parseShopList(source.toString())
        if (shopItems1 != null) {
            shopItems.addAll(shopItems1)
        }
        bindShopItems(shopItems)
        loadingRoot!!.visibility = View.GONE

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopBuyEvent(shopBuyEvent: ShopBuyEvent) {
        val source = shopBuyEvent.source
        Console.log.d(tag, "购买$source")
        val input = source.toString()
        // The parsed string is handed on unchanged as the "QRCode" argument of the next fragment.
        val msg = XueBaParser.parseQrCode(input)
        openBuyPage(msg)
    }

    private fun openBuyPage(msg: String) {
        FragmentNavigator.openFragment(activity, ShopBuyFragment::class.java.name, buildArgs(msg))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        val duerSdk: DuerSdkImpl = DuerSdkManager.getDuerSdk()
        // TTS is stopped only when something is playing.
        if (duerSdk.isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindShopItems(shopItems: List<ShopItemBean>) {
        val activity = activity
        // Each bind builds a fresh adapter and click listener, replacing the previous ones on the
        // RecyclerView.
        adapter = ShopAdapter(activity)
        recyclerView!!.adapter = adapter
        adapter!!.setData(shopItems)
        adapter!!.setOnItemClickListener(object : ShopAdapter.OnItemClickListener {
            override fun onItemClick(shopId: String) {
                // Empty ids send nothing. Otherwise the quantity is always 1; for example, shopId
                // "7" yields a link ending in "shop_buy&shopid=7&num=1".
                if (!TextUtils.isEmpty(shopId)) {
                    val deepLink = "dueros://YOUR_BOT_ID/whiz?action=shop_buy&shopid=" + shopId + "&num=" + 1
                    sendDeepLink(deepLink)
                }
            }

        })
    }

    override fun onClick(view: View) {
        // Rapid repeat taps are dropped before the view id is checked.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }
        val viewId = view.id
        when (viewId) {
            R.id.shopBack_imgBtn -> {
                finish()
            }
        }
    }

    companion object {
        /**
         * Wraps the code under the "QRCode" key; a null code is stored as a null string value.
         */
        private fun buildArgs(qrCode: String?): Bundle {
            val args = Bundle()
            args.putString("QRCode", qrCode)
            return args
        }
    }
}
