/*
 * Runs an outfit shop screen. On creation it sends a list request through the Duer SDK link-click
 * call, and the reply comes back later as an AttireEvent on the EventBus. The handler keeps only
 * items with typeId 4, shows them in a horizontal list and sets the buy or put-on button for the
 * selected index. Buy, put-on and put-off send further link actions; their results come back
 * through the same event and can open a reusable tip dialog. The loading view is shown before each
 * action and hidden by the SDK callbacks or by the event handler, whichever runs.
 */
package com.baidu.voicesearch.xueba.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.adapter.AttireAdapter
import com.baidu.voicesearch.xueba.common.DialogHelper
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.AttireItemBean
import com.baidu.voicesearch.xueba.AttireEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class AttireFragment : DuerBaseFragment(), View.OnClickListener {

    private var attireRecyclerView: RecyclerView? = null
    private var coinImage: ImageView? = null
    private var coinText: TextView? = null
    private var backButton: ImageButton? = null
    private var buyButton: ImageButton? = null
    private var putOnButton: ImageButton? = null
    private var putOffButton: ImageButton? = null
    private var attireLayout: LinearLayout? = null
    private var attireAdapter: AttireAdapter? = null
    /**
     * Position in attireItems (the filtered list, not the raw reply). It is restored from
     * LocalStore key "select" in initView and changed by adapter clicks.
     */
    private var selectedIndex: Int = 0
    /**
     * Refreshed by updateButtons and syncSelectedItem, so every button action reads the item at
     * the current selectedIndex.
     */
    private var selectedItem: AttireItemBean? = null
    private var loadingView: View? = null
    /**
     * Created on first use and reused for every tip. Only its content view is replaced on each
     * showing.
     */
    private var tipDialog: AlertDialog? = null;
    /**
     * Holds the owner value passed with the last adapter click; 10000 is its starting value.
     */
    private var suitOwner: Int = 10000
    /**
     * Holds only the typeId 4 items from the latest event. It is cleared on every event, so
     * indices always refer to the newest reply.
     */
    private val attireItems = ArrayList<AttireItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before the request means the asynchronous AttireEvent reply cannot arrive
        // before this fragment subscribes.
        registerEventBus()
        sendAttireRequest("dueros://BOT_ID_PLACEHOLDER/whiz?action=attire_list")

    }

    override fun getLayoutId(): Int {
        return R.layout.xueba_attire_layout
    }

    override fun initView(rootView: View) {
        attireRecyclerView = rootView.findViewById(R.id.attire_recycler_view)
        loadingView = rootView.findViewById(com.baidu.voicesearch.core.R.id.ll_loading_root)
        coinImage = rootView.findViewById(R.id.attire_coin_img)
        coinText = rootView.findViewById(R.id.attire_coin_tv)
        backButton = rootView.findViewById(R.id.attireBack_imgBtn)
        buyButton = rootView.findViewById(R.id.attireBuy_imgBtn)
        putOnButton = rootView.findViewById(R.id.attirePutOn_imgBtn)
        putOffButton = rootView.findViewById(R.id.attirePutOff_imgBtn)
        attireLayout = rootView.findViewById(R.id.attire_layout)
        backButton!!.setOnClickListener(this)
        buyButton!!.setOnClickListener(this)
        putOnButton!!.setOnClickListener(this)
        putOffButton!!.setOnClickListener(this)
        attireRecyclerView!!.setHasFixedSize(true)
        attireRecyclerView!!.isNestedScrollingEnabled = false
        attireRecyclerView!!.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Shows the stored coin balance right away; setupAdapter sets it again when a new list
        // arrives.
        val dataBean = LocalStore.getUser()
        if (dataBean != null) {
            val player = dataBean.player
            coinText!!.text = player!!.money.toString()

        }

        //加载图片
        if (activity != null) {
            ImageLoader.load(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_common/title_common.png",
                backButton
            )
            ImageLoader.load(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_main_page/gold_bg_.png",
                coinImage
            )
            ImageLoader.load(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_common/di_2.png",
                attireLayout
            )
            ImageLoader.load(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_common/buy.png",
                buyButton
            )
            ImageLoader.load(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_common/puton.png",
                putOnButton
            )
            ImageLoader.load(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_common/putoff.png",
                putOffButton
            )
        }
        // A positive stored owner count from an earlier updateButtons call shows put-on instead of
        // buy before the list has loaded. updateButtons overrides this per item later.
        val owner = LocalStore.get("currentSuitOwner", 0)
        if (owner as Int > 0) {
            putOnButton!!.visibility = View.VISIBLE
            buyButton!!.visibility = View.GONE
        }
        selectedIndex = LocalStore.get("select", 0) as Int

    }

    /**
     * Fires a link action and returns at once. The callbacks only log and hide the loading view,
     * and the list or purchase result arrives separately through onAttireEvent. The null checks
     * cover callbacks that run before initView has bound the views. onCancel leaves the loading
     * view unchanged.
     */
    private fun sendAttireRequest(action: String) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(action, null, object : IResponseListener {
            override fun onSucceed(statusCode: Int) {
                if (loadingView != null) {
                    loadingView!!.visibility = View.GONE
                }
                Console.log.d("AttireFragment", "onSucceed: $statusCode")
            }

            override fun onFailed(errorCode: DcsErrorCode) {
                Console.log.d("AttireFragment", "onFailed: ${errorCode.errorMsg}")
                if (loadingView != null) {
                    loadingView!!.visibility = View.GONE
                }
            }

            override fun onCancel(reason: String) {}
        })
    }


    /**
     * Runs on the main thread, so it can touch views directly. The payload text is compared with
     * localized strings to tell the result apart: a reload success parses the skin, stores it
     * under "skin" and shows a tip; a purchase success only shows a tip. Other texts skip straight
     * to list parsing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttireEvent(event: AttireEvent) {
        val directive = event.directive
        Console.log.d("接收到换装数据")
        try {
            val text = JSONObject(directive.toString()).optJSONObject("payload").optString("text")
            if (text == getString(R.string.xueba_reload_success)) {
                val skin = XueBaParser.parseSkin(directive.toString())
                Console.log.d("AttireFragment", skin)
                LocalStore.put("skin", skin!!)
                loadingView!!.visibility = View.GONE
                showTipDialog(getString(R.string.xueba_reload_success))
            } else if (text == getString(R.string.xueba_purchase_success)) {
                loadingView!!.visibility = View.GONE
                showTipDialog(getString(R.string.xueba_purchase_success))
            }
        } catch (e: JSONException) {
            // Malformed JSON skips only the success check; the attire list below is still parsed.
            e.printStackTrace()
        }
        // Example: a reply with five items of typeId 4, 2, 4, 4, 1 leaves three entries in
        // attireItems, at indices 0 to 2.
        val data = XueBaParser.parseAttires(directive.toString())
        attireItems.clear()
        if (data != null && data.isNotEmpty()) {
            Console.log.d("接收到换装数量：" + data.size)
            for (i in data.indices) {
                val attireItemBean = data[i]
                if (attireItemBean.typeId == 4) {
                    attireItems.add(attireItemBean)
                }
            }

        }
        //返回时，要把loading去掉
        loadingView!!.visibility = View.GONE
        // When no item passes the filter, neither the buttons nor the adapter are refreshed.
        // updateButtons indexes attireItems without a bound check, so selectedIndex must be below
        // the new size here.
        if (attireItems.size > 0) {
            updateButtons(selectedIndex)
            setupAdapter(attireItems)
        }
    }

    /**
     * Inflates a fresh content view on each call and wires its two buttons to onClick. The new
     * view is attached only when the dialog is not already showing, so a message arriving while a
     * tip is open is not displayed.
     */
    private fun showTipDialog(s: String) {
        if (context != null) {
            val contentView: View = LayoutInflater.from(context)
                .inflate(R.layout.xueba_tip_dialog, null, false)

            if (tipDialog == null) {
                tipDialog =
                    AlertDialog.Builder(
                        context,
                        R.style.xueba_dialog
                    ).create()
            }
            val bgImg = contentView.findViewById<ImageView>(R.id.bg_img)
            val tipBackBtn = contentView.findViewById<ImageButton>(R.id.tip_back_btn)
            val tipSureBtn = contentView.findViewById<ImageButton>(R.id.tip_sure_btn)
            val tipTv = contentView.findViewById<TextView>(R.id.tip_tv)
            tipBackBtn.setOnClickListener(this)
            tipSureBtn.setOnClickListener(this)
            tipTv.text = s
            if (activity != null) {
                // The background bitmap is applied to the dialog itself through DialogHelper once
                // the image has loaded, not only to the ImageView.
                ImageLoader.loadWithCallback(
                    activity,
                    "https://assets.example/petSchool/cocosstudio/new_common/tishi.png",
                    bgImg
                ) {
                    DialogHelper.applyBitmap(tipDialog, it, activity)
                }
                ImageLoader.load(
                    activity,
                    "https://assets.example/petSchool/cocosstudio/new_common/qd.png",
                    tipSureBtn
                )
                ImageLoader.load(
                    activity,
                    "https://assets.example/petSchool/cocosstudio/new_common/cha.png",
                    tipBackBtn
                )
            }
            // Setting the content after show() lets it replace the layout that AlertDialog
            // installs when it is first shown; adjust runs on the shown window.
            if (!tipDialog!!.isShowing) {
                tipDialog!!.show()
                DialogHelper.adjust(tipDialog!!)
                tipDialog!!.setContentView(contentView)
            }
        }
    }

    /**
     * Builds a new adapter for each received list and refreshes the coin text, since a purchase
     * reply can change the stored balance.
     */
    private fun setupAdapter(data: List<AttireItemBean>) {
        val dataBean = LocalStore.getUser()
        if (dataBean != null) {
            val player = dataBean.player
            coinText!!.text = player!!.money.toString()

        }
        attireAdapter = AttireAdapter(activity!!)
        attireRecyclerView!!.adapter = attireAdapter
        attireAdapter!!.setAttires(data)
        attireAdapter!!.setOnItemClickListener(object : AttireAdapter.AttireItemClickListener {
            // A click moves the highlight, stores position and owner, and updates the buttons, so
            // later button presses act on this item.
            override fun onItemClick(position: Int, owner: Int) {
                Console.log.d("AttireFragment", "$position===$owner")
                selectedIndex = position
                suitOwner = owner
                attireAdapter!!.setSelectedPosition(position)
                attireAdapter!!.notifyDataSetChanged()
                updateButtons(position)
            }

        })
    }

    /**
     * An item with ownerNum above 0 shows put-on and stores that count under "currentSuitOwner",
     * which initView reads next time. An item with ownerNum 0 or below shows buy instead.
     */
    private fun updateButtons(i: Int) {
        selectedItem = attireItems[i]
        if (selectedItem != null && selectedItem!!.ownerNum > 0) {
            putOnButton!!.visibility = View.VISIBLE
            buyButton!!.visibility = View.GONE
            LocalStore.put("currentSuitOwner", selectedItem!!.ownerNum)
        } else {
            putOnButton!!.visibility = View.GONE
            buyButton!!.visibility = View.VISIBLE
        }

    }

    /**
     * Double clicks are filtered first. Both the screen buttons and the tip dialog buttons
     * register this listener, so each id is handled here.
     */
    override fun onClick(view: View) {
        if (SystemUtils.isFastDoubleClick()) return

        if (view.id ==
            R.id.attireBack_imgBtn
        ) {
            finish()
        } else if (view.id ==
            R.id.attireBuy_imgBtn
        ) {
            // Re-reads the item at selectedIndex so the id sent matches the current selection.
            syncSelectedItem()
            if (selectedItem != null) {
                loadingView!!.visibility = View.VISIBLE
                val attireItemBean: AttireItemBean =
                    selectedItem!!
                Console.log.d(
                    "AttireFragment",
                    "attireItemBean.getItemid()" + attireItemBean.itemId
                )
                sendAttireRequest("dueros://BOT_ID_PLACEHOLDER/whiz?action=attire_buy&id=" + attireItemBean.itemId)
            }
        } else if (view.id ==
            R.id.attirePutOn_imgBtn
        ) {
            // Put-on needs ownerNum above 0. Otherwise it shows a toast and sends nothing.
            syncSelectedItem()
            val bean = selectedItem
            if (bean != null) {
                if (bean.ownerNum > 0) {
                    val attireItemBean: AttireItemBean = bean
                    Console.log.d(
                        "AttireFragment",
                        "attireItemBean.getItemid()" + attireItemBean.itemId
                    )
                    loadingView!!.visibility = View.VISIBLE
                    // Put-on sends the item's itemId as the id.
                    sendAttireRequest("dueros://BOT_ID_PLACEHOLDER/whiz?action=attire_set&id=" + attireItemBean.itemId)
                    return
                }
            }
            Toast.makeText(activity, "还未拥有该套装", Toast.LENGTH_SHORT).show()
        } else if (view.id ==
            R.id.attirePutOff_imgBtn
        ) {
            // The loading view is shown before the check and hidden again below if nothing is
            // sent.
            syncSelectedItem()
            loadingView!!.visibility = View.VISIBLE
            val bean = selectedItem
            if (bean != null) {
                // userState 1 marks the worn item. Put-off then sends attire_set with the same id
                // and resets the stored "skin" to "10000" without waiting for the reply.
                if (bean.userState == 1) {
                    sendAttireRequest("dueros://BOT_ID_PLACEHOLDER/whiz?action=attire_set&id=" + bean.itemId)
                    LocalStore.put("skin", "10000")
                    return
                }
            }
            // When the item is not worn, the refusal is spoken through TTS; onDestroy stops any
            // speech still playing.
            DuerSdkManager.getDuerSdk().speakRequest("还未穿着此装扮")
            loadingView!!.visibility = View.GONE
        } else if (view.id == R.id.tip_sure_btn) {
            dismissTipDialog()
        } else if (view.id == R.id.tip_back_btn) {
            dismissTipDialog()
        }
    }

    /**
     * Bound-checked: when selectedIndex is outside the list, selectedItem keeps its previous
     * value, which may be null.
     */
    private fun syncSelectedItem() {
        if (attireItems.size > 0 && selectedIndex < attireItems.size) {
            selectedItem = attireItems[selectedIndex]
        }
    }

    /**
     * Safe to call repeatedly: it does nothing when the dialog was never created or is already
     * hidden.
     */
    private fun dismissTipDialog() {
        if (tipDialog != null) {
            if (tipDialog!!.isShowing) {
                tipDialog!!.dismiss()
            }
        }
    }

    /**
     * Unregistering stops further AttireEvents after destruction. Closing the dialog and stopping
     * TTS ensure nothing from this screen stays open or keeps speaking.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        dismissTipDialog()
        if (DuerSdkManager.getDuerSdk().isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDidpVersion(): String {
        return "15"
    }

    companion object {
    }
}
