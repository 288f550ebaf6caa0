/*
 * Hosts the xueba plugin screen and connects the voice dialog SDK to the plugin's fragments. On
 * creation it registers itself for dialog-state and directive callbacks, shows a LoadingFragment,
 * and asks VipManager for the VIP status. The VIP callback then replaces the loading screen with
 * XueBaFragment. onDirective routes each incoming directive by name: most are wrapped in a
 * matching event object and passed to postEvent, while a few write parsed data into DataStore,
 * send a link-click event back through the SDK, or open a fragment directly. onDestroy removes
 * both listeners and stops playback and speech, pairing teardown with the registration made in
 * onCreate.
 */
package com.baidu.voicesearch.xueba

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.baidu.duer.dcs.api.IDialogStateListener
import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.duer.dcs.util.http.HttpConfig
import com.baidu.duer.dcs.util.message.Directive
import com.baidu.voicesearch.core.activity.BaseActivity
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer
import com.baidu.voicesearch.core.fragment.LoadingFragment
import com.baidu.voicesearch.core.vip.VipManager
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener
import com.baidu.voicesearch.skin.SkinEngine
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SharePreferenceUtil
import com.baidu.voicesearch.xueba.XueBaEvents.*
import com.baidu.voicesearch.xueba.ui.ReviewFragment
import com.baidu.voicesearch.xueba.ui.ShopBuyFragment
import com.baidu.voicesearch.xueba.ui.XueBaFragment
import com.baidu.voicesearch.xueba.util.DataStore
import com.baidu.voicesearch.xueba.util.ImageLoader
import com.bumptech.glide.Glide
import com.lorvara.mtj.MtjSdk
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * xueba plugin entry activity
 */
class XueBaActivity : BaseActivity(), IDialogStateListener,
    IDirectiveReceivedListener, VipStatusListener {

    /**
     * Set only by onVipStatus, to the XueBaFragment it creates; switches made through
     * onFragmentEvent do not update it.
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the monkey check and before listener registration, so DataStore is ready by
        // the time any directive handler below writes to it.
        DataStore.init(this)
        Console.log.d(TAG, "start onCreate: " + PLUGIN_VERSION_CODE)
        // When the UI is being driven by an automated test tool, the activity finishes at once,
        // and the early return keeps listener registration, the VIP request, stats reporting and
        // skin setup from running.
        if (ActivityManager.isUserAMonkey()) {
            finish()
            return
        }
        addListeners()
        // LoadingFragment stays on screen until onVipStatus arrives and swaps in XueBaFragment;
        // the VIP request below names this activity as its listener.
        switchToFragment(LoadingFragment())
        VipManager.getInstance().getVipStatus(this, false)

        // Runs on every creation, but reportPluginStats sends each analytics event only when its
        // stored preference value has changed.
        reportPluginStats()
        SkinEngine.get().init(this)
        Console.log.d(
            TAG,
            "end onCreate: " + PLUGIN_VERSION_CODE
        )
    }

    override fun onResume() {
        super.onResume()
        // Assigned on each resume rather than once, so this global HttpConfig field is set again
        // every time the activity returns to the foreground.
        HttpConfig.PRODUCT_VERSION = "15"
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * The link goes out as a link-clicked event; LinkResponseListener only logs the outcome, so
     * callers get no result back.
     */
    private fun sendLinkEvent(link: String) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, LinkResponseListener())
    }

    /**
     * Nested rather than inner, so it holds no reference to the activity; success and failure are
     * logged, and cancel is ignored.
     */
    private class LinkResponseListener : IResponseListener {
        override fun onSucceed(i: Int) {
            Console.log.d(TAG, "onSucceed1: $i")
        }

        override fun onFailed(dcsErrorCode: DcsErrorCode) {
            Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg)
        }

        override fun onCancel(error: String) {

        }
    }

    /**
     * add event listeners
     */
    private fun addListeners() {
        // After these registrations, onDialogStateChanged and onDirective receive the SDK
        // callbacks; removeListeners in onDestroy undoes both.
        DuerSdkManager.getDuerSdk().addDialogStateListener(this)
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this)
    }

    /**
     * remove event listeners
     */
    private fun removeListeners() {
        DuerSdkManager.getDuerSdk().removeDialogStateListener(this)
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this)
    }

    /**
     * Switches to the fragment named by the EventBus event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentEvent(message: FragmentEvent) {
        // The fragment is built by reflection from its name, so the event must name a Fragment
        // subclass that can be instantiated this way; the event's arguments are passed on to
        // switchToFragment.
        val fragment = Fragment.instantiate(this, message.getFragmentName())
        if (fragment != null) {
            switchToFragment(fragment, message.getArgs())
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before playback and speech are stopped, so no further directives
        // reach this activity during teardown.
        removeListeners()
        // The shared media player is stopped only if it is playing; TTS is stopped
        // unconditionally.
        if (DcsMediaPlayer.getInstance().isPlaying) {
            DcsMediaPlayer.getInstance().stop()
        }
        DuerSdkManager.getDuerSdk().stopTts()

    }

    override fun onDialogStateChanged(dialogState: IDialogStateListener.DialogState) {
        // Each state change is wrapped in a fresh DcsDialogEvent and posted, so other components
        // learn the dialog state through the event path and not from this activity.
        val event = DcsDialogEvent()
        event.setDialogState(dialogState)
        postEvent(event)
    }

    override fun onDirective(directive: Directive) {
        // The directive's string form is the JSON that every XueBaParser call and the RenderCard
        // and RenderWatchPay branches read.
        val json = directive.toString()
        Console.log.d(TAG, "onDirective name: " + directive.name)
        Console.log.d(TAG, "onDirective: $json")
        // Names not listed here fall through with only the two log lines above. Most branches
        // follow one pattern: create the event type tied to that name, attach the directive, and
        // post it.
        when (directive.name) {
            "Whiz.MatchStatus" -> {
                Console.log.d(TAG, "onDirective: Whiz.MatchStatus")
                val event = MatchStatusEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.LeaveMatchResult" -> {
                Console.log.d(TAG, "onDirective: Whiz.LeaveMatchResult")
                // LeaveMatchResult is posted as FightProgressEvent2, a different type from the
                // FightProgressEvent used for Whiz.FightProgress, so subscribers to one do not
                // receive the other.
                val event = FightProgressEvent2()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.SignInList" -> {
                Console.log.d(TAG, "onDirective: Whiz.SignInList")
                val event = SignInEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.SignInDone" -> {
                Console.log.d(TAG, "onDirective: Whiz.SignInDone")
                val event = SignInDoneEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.Main" -> {
                // Whiz.Main carries several parts of the user's state. Each part is written to
                // DataStore only when its parser returns non-null, so a part missing from the JSON
                // leaves DataStore untouched for that part.
                val userBean = XueBaParser.parseUser(json)
                if (userBean != null) {
                    if (userBean.pets != null && userBean.pets!!.isNotEmpty()) {
                        Console.log.d(TAG, userBean.pets!![0].name)
                    }
                    DataStore.saveUser(userBean)
                    if (userBean.player != null) {
                        // The player's grade and subject ids are also stored under their own fixed
                        // keys, apart from the saved user object.
                        DataStore.put("xueba_current_grade", userBean.player!!.gradeId)
                        DataStore.put("xueba_current_subject", userBean.player!!.subjectId)
                    }
                }

                val subjectList = XueBaParser.parseSubjects(json)
                if (subjectList != null) {
                    DataStore.saveSubjects(subjectList)
                }

                val realList = XueBaParser.parseRealSubjects(json)
                if (realList != null) {
                    DataStore.saveRealSubjects(realList)
                }

                val attributeBean = XueBaParser.parseAdventure(json)
                if (attributeBean != null) {
                    DataStore.saveAdventure(attributeBean)
                }

                val skin = XueBaParser.parseSkin(json)
                if (skin != null) {
                    DataStore.put("skin", skin)
                }

                // The generic DirectiveEvent is posted only after every DataStore write above has
                // run.
                postDirectiveEvent(directive)
            }
            "Whiz.BookList" -> {
                Console.log.d(TAG, "onDirective: Whiz.BookList")
                val bookBean = XueBaParser.parseBooks(json)
                // When the parsed book list has at least one entry, the first book's link is sent
                // straight back as a link-clicked event. The BookListEvent is posted either way,
                // even if parsing returned null.
                if (bookBean != null && bookBean.books != null) {
                    if (bookBean.books!!.size > 0) {
                        sendLinkEvent(bookBean.books!![0].link)
                    }
                }
                val event = BookListEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.ForumPost" -> {
                Console.log.d(TAG, "onDirective: Whiz.ForumPost")
                val event = ForumPostEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.Adventure" -> {
                val title = DataStore.get("battle", "菜鸡互啄") as String
                // Instead of posting an event, this branch opens the review screen directly and
                // hands it the raw directive JSON.
                ReviewFragment.start(
                    this@XueBaActivity,
                    json
                )

            }
            "Whiz.PreviewList" -> {
                Console.log.d(TAG, "onDirective: Whiz.PreviewList")
                val event = PreviewListEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.ForumMessages" -> {
                Console.log.d(TAG, "onDirective: Whiz.ForumMessages")
                val event = ForumEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.GradeList" -> {
                Console.log.d(TAG, "onDirective: Whiz.GradeList")
                val event = GetGradeEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.FightProgress" -> {
                Console.log.d(TAG, "onDirective: Whiz.FightProgress")
                val event = FightProgressEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.Status" -> {
                // No event is posted; the directive is answered by sending a fixed main-action
                // link through sendLinkEvent.
                sendLinkEvent("dueros://YOUR_BOT_ID/whiz?action=main")
            }
            "Whiz.Rank" -> {
                Console.log.d(TAG, "onDirective: Whiz.Rank")
                val event = RankEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.GiftStatus" -> {
                Console.log.d(TAG, "onDirective: Whiz.GiftStatus")
                val event = BlindBoxEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.Answer" -> {
                Console.log.d(TAG, "onDirective: Whiz.Answer")
                val event = AnswerEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.Notification" -> {
                Console.log.d(TAG, "onDirective: Whiz.Notification")
                val event = NotificationEvent()
                event.setDirective(directive)

                postEvent(event)
            }
            "Whiz.AudioPlay" -> {
                Console.log.d(TAG, "onDirective: Whiz.AudioPlay")
                val event = AudioEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.FightResult" -> {
                Console.log.d(TAG, "onDirective: Whiz.FightResult")
                val event = FightResultEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.ArenaStatus" -> {
                Console.log.d(TAG, "onDirective: Whiz.ArenaStatus")
                val event = ArenaStatusEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.SyncState" -> {
                // SyncState shares the generic DirectiveEvent with Whiz.Main but skips all
                // DataStore writes.
                postDirectiveEvent(directive)
            }
            "Whiz.DrawDone" -> {
                Console.log.d(TAG, "onDirective: Whiz.DrawStatus")
                val event = DrawDoneEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.DrawStatus" -> {
                Console.log.d(TAG, "onDirective: Whiz.DrawStatus")
                val event = DrawStatusEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.CheckName" -> {
                Console.log.d(TAG, "onDirective: Whiz.CheckName")
                val event = CheckNameEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.Rename" -> {
                Console.log.d(TAG, "onDirective: Whiz.Rename")
                val event = ReNameEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.TaskDone" -> {
                Console.log.d(TAG, "onDirective: Whiz.TaskDone")
                val event = TaskDoneEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.TaskList" -> {
                Console.log.d(TAG, "onDirective: Whiz.TaskList")
                val event = TaskListEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.ShopList" -> {
                Console.log.d(TAG, "onDirective: Whiz.ShopList")
                val event = ShopEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.BuyVip" -> {
                Console.log.d(TAG, "onDirective: Whiz.BuyVip")
                val event = VipEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "RenderCard" -> {
                Console.log.d(TAG, "onDirective: RenderCard")
                try {
                    // The JSON is parsed here only to check the header name; the link itself comes
                    // from XueBaParser.parseLink on the same string. Any exception is printed, and
                    // then nothing opens.
                    val jsonObject = JSONObject(json)
                    val payload = jsonObject.optJSONObject("payload")
                    val header = jsonObject.optJSONObject("header")
                    if (header.optString("name") == "RenderCard") {
                        openShopBuy(XueBaParser.parseLink(json))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            "RenderWatchPay" -> {
                Console.log.d(TAG, "onDirective: RenderWatchPay")
                try {
                    // The pay URL is read from payload.payUrl and opened the same way as
                    // RenderCard's link. This branch catches only JSONException, whereas the
                    // RenderCard branch catches every Exception.
                    val jsonObject = JSONObject(json)
                    val payload = jsonObject.optJSONObject("payload")
                    val result = payload.optString("payUrl")
                    openShopBuy(result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            "Whiz.Learn" -> {
                Console.log.d(TAG, "onDirective: Whiz.Learn")
                val event = LearnEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.Update" -> {
                // Like Whiz.Status, this branch answers with a fixed link, here one carrying
                // openbot=true, and posts nothing.
                sendLinkEvent("dueros://YOUR_BOT_ID/whiz?openbot=true")
            }
            "Whiz.ImageMessage" -> {
                val event = ImageMessageEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.EnchantPreview" -> {
                Console.log.d(TAG, "onDirective: Whiz.EnchantPreview")
                val event = EnchantPreviewEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.EnchantList" -> {
                Console.log.d(TAG, "onDirective: Whiz.EnchantList")
                val event = EnchantListEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.EnchantDone" -> {
                Console.log.d(TAG, "onDirective: Whiz.EnchantDone")
                val event = EnchantDoneEvent()
                event.setDirective(directive)
                postEvent(event)
            }
            "Whiz.AttireList" -> {
                Console.log.d(TAG, "onDirective: Whiz.AttireList")
                val event = AttireEvent()
                event.setDirective(directive)
                postEvent(event)
            }
        }
    }

    /**
     * Used by Whiz.Main and Whiz.SyncState, the two branches with no event type of their own.
     */
    private fun postDirectiveEvent(directive: Directive) {
        val event = DirectiveEvent()
        event.setDirective(directive)
        postEvent(event)
    }

    //打开购买商品有关的activity
    private fun openShopBuy(link: String) {
        // ShopBuyFragment is opened by class name, with the link stored under the QRCode key by
        // qrBundle; the fragment has to read that same key.
        FragmentNavigator.openFragment(
            this,
            ShopBuyFragment::class.java.name,
            qrBundle(link)
        )
    }

    override fun onVipStatus(userVipStatusBean: UserVipStatusBean) {
        // Every VIP callback creates a new XueBaFragment and switches to it. The bean's contents
        // are never read, so the outcome does not depend on the status, and repeated callbacks
        // replace the fragment each time.
        currentFragment = XueBaFragment()
        switchToFragment(currentFragment!!)
    }

    /** report XueBa plugin start times EVERY DAY and version number  */
    private fun reportPluginStats() {
        // The version event fires only when the stored string is empty or differs from
        // PLUGIN_VERSION_CODE, and the new code is then stored. For example, a stored "1001"
        // against code 1002 sends the event once and saves "1002", so later launches skip it.
        val version = SharePreferenceUtil.get(XUEBA_PLUGIN_VERSION, "") as String
        if (!TextUtils.isEmpty(version) && PLUGIN_VERSION_CODE.toString() == version) {
        } else {
            Console.log.i(TAG, "version = $version")
            MtjSdk.sendEvent(this, EVENT_VERSION)
            SharePreferenceUtil.put(
                XUEBA_PLUGIN_VERSION,
                PLUGIN_VERSION_CODE.toString()
            )
        }
        val reportTime = SharePreferenceUtil.get(XUEBA_PLUGIN_REPOTTIME, "") as String

        // Today is rendered as an eight-digit year-month-day string. The locale only affects
        // formatting; the day boundary follows the device's default time zone.
        val nowTime = SimpleDateFormat(
            "yyyyMMdd",
            Locale.CHINA
        ).format(System.currentTimeMillis())
        // If the stored day equals today, the method returns. Otherwise it sends the daily event
        // and stores today, so across launches at most one daily event goes out per day.
        if (!TextUtils.isEmpty(reportTime) && reportTime == nowTime) {
            return
        } else {
            Console.log.i(TAG, "reportTime = $reportTime, nowTime = $nowTime")
            MtjSdk.sendEvent(this, EVENT_REPORT_TIME)
            SharePreferenceUtil.put(XUEBA_PLUGIN_REPOTTIME, nowTime)
        }
    }


    override fun isNeedLoadSelf(): Boolean {
        return true
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The image loader's memory cache is cleared only when the UI becomes hidden; Glide is
        // trimmed at whatever level the system reports.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.clearMemory(this)
        }
        Glide.get(this).trimMemory(level)

    }

    override fun onLowMemory() {
        super.onLowMemory()
        // On low memory the image cache is cleared without any level check.
        ImageLoader.clearMemory(this)
    }

    companion object {
        private const val TAG = "XueBaActivity"
        /**
         * Logged in onCreate, and compared as a string with the stored preference in
         * reportPluginStats.
         */
        private const val PLUGIN_VERSION_CODE = 1002
        private const val XUEBA_PLUGIN_VERSION = "xueba_plugin_version"
        /**
         * Preference keys holding the last reported version and the day of the last daily report.
         */
        private const val XUEBA_PLUGIN_REPOTTIME = "xueba_plugin_repottime"
        /**
         * Event ids passed to MtjSdk.sendEvent: the first is sent on a version change, the second
         * at most once per day.
         */
        private const val EVENT_VERSION = "Du67007"
        private const val EVENT_REPORT_TIME = "Du67008"

        /**
         * Wraps a link under the QRCode key; the only caller is openShopBuy.
         */
        private fun qrBundle(qrCode: String): Bundle {
            val bundle = Bundle()
            bundle.putString("QRCode", qrCode)

            return bundle
        }
    }
}
