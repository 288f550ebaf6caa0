/*
 * Shows a forum screen where chat messages scroll over a background as danmu, and lets a logged-in
 * user speak a message through the voice SDK. On creation the fragment subscribes to the event bus
 * and sends a link event to enter the forum. Forum directives then arrive as ForumEvent or
 * ForumPostEvent, are parsed by XueBaParser, appended to danmuList and pushed into danmuView.
 * Tapping the floating button asks for the record-audio permission and starts or ends a voice
 * request. DcsDialogEvent state changes drive the button animation, the status text and the
 * listening panel. resetStateRunnable on mainHandler puts the UI back in its ready state, and
 * every handler that touches it removes it first, so at most one reset is pending.
 */
package com.baidu.voicesearch.xueba.ui

import android.Manifest
import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.duer.dcs.api.IDialogStateListener.DialogState
import com.baidu.voicesearch.common.ui.model.State
import com.baidu.voicesearch.common.ui.widget.surfaceview.DuSurfaceView
import com.baidu.voicesearch.core.animation.AnimationFactory
import com.baidu.voicesearch.core.audio.AudioFocusHelper
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.core.model.IAnimationModel.AnimationLife
import com.baidu.voicesearch.core.permission.PermissionCallback
import com.baidu.voicesearch.core.permission.PermissionUtil
import com.baidu.voicesearch.core.user.UserManager
import com.baidu.voicesearch.skin.SkinEngine
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.common.DialogHelper
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.common.DataStore
import com.baidu.voicesearch.xueba.data.DanmuBean
import com.baidu.voicesearch.xueba.data.XueBaForumDataBean
import com.baidu.voicesearch.xueba.DcsDialogEvent
import com.baidu.voicesearch.xueba.ForumEvent
import com.baidu.voicesearch.xueba.ForumPostEvent
import com.baidu.voicesearch.xueba.view.DanmuView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForumFragment : DuerBaseFragment(), View.OnClickListener {
    private var listeningView: View? = null
    private var forumLayout: RelativeLayout? = null
    private var backButton: ImageButton? = null
    private var topicTextView: TextView? = null
    private var tanchuangButton: ImageButton? = null

    private var animationLife: AnimationLife? = null
    private var partialResultView: TextView? = null
    private var voiceStateTextView: TextView? = null
    private var queryLayout: FrameLayout? = null
    private var tipDialog: AlertDialog? = null
    private var recognizedText: String? = null
    private var finalText: String? = null
    private var lastDialogState: DialogState? = null
    private var danmuView: DanmuView? = null
    private var cache: HashMap<Any?, Any?>? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds every message received while the fragment lives, and this class only appends to it.
     * onStart hands the whole list back to danmuView after onStop has cleared the view's data.
     */
    private val danmuList = ArrayList<DanmuBean>()

    /**
     * Returns the voice UI to its ready look. It runs on mainHandler, either posted at once on
     * IDLE or five seconds after THINKING starts, so a request that never reaches SPEAKING still
     * resets.
     */
    private val resetStateRunnable = Runnable {
        // 复位UI
        if (listeningView != null) {
            partialResultView!!.text = ""
            listeningView!!.visibility = View.GONE
        }
        animationLife!!.start(State.PREPARING)
        voiceStateTextView!!.setText(R.string.btn_voice_speak)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SkinEngine.get().init(context!!)
        registerEventBus()
        // The tip dialog appears only on the first creation: the flag reads as true when unset and
        // is stored as false right after the dialog is shown.
        if (DataStore.get("tanchuang", true) as Boolean) {
            showTipDialog()
            DataStore.put("tanchuang", false)
        }
        // Announces entry to the forum to the voice service; the reply reaches
        // ForumResponseListener, which only logs it.
        sendLinkEvent("dueros://YOUR_BOT_ID/whiz?action=forum")
    }

    /**
     * Builds the dialog once and reuses it, but inflates a fresh layout on every call; the close
     * button routes to onClick, where tip_back_btn dismisses the dialog.
     */
    private fun showTipDialog() { // 获取布局文件
        val view = LayoutInflater.from(activity).inflate(R.layout.xueba_tip_dialog, null, false)
        if (tipDialog == null) {
            tipDialog = AlertDialog.Builder(
                activity,
                R.style.xueba_dialog
            ).create()
        }
        val dialogImag = view.findViewById<ImageView>(R.id.bg_img)
        val tipBackBtn = view.findViewById<ImageButton>(R.id.tip_back_btn)
        val sureBtn = view.findViewById<ImageButton>(R.id.tip_sure_btn)
        tipBackBtn.setOnClickListener(this)
        sureBtn.visibility = View.GONE
        if (activity != null) {
            ImageLoader.loadBackground(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_common/cha.png",
                tipBackBtn
            )
            // The callback receives the downloaded bitmap, and DialogHelper applies it to the
            // dialog itself as well.
            ImageLoader.loadImage(
                activity!!,
                "https://assets.example/petSchool/cocosstudio/new_more/tanchuang.png",
                dialogImag
            ) { bitmap: Bitmap ->
                DialogHelper.applyBitmapBackground(tipDialog, bitmap, activity)
            }
        }
        // If the dialog is already open, the freshly inflated view is dropped and the open dialog
        // stays as it is. setContentView comes after show because an AlertDialog installs its own
        // content when first shown, which would replace a view set earlier.
        if (!tipDialog!!.isShowing) {
            tipDialog!!.show()
            DialogHelper.adjustDialogWindow(tipDialog!!)
            tipDialog!!.setContentView(view)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.xueba_forum_layout
    }

    override fun initView(view: View) {
        forumLayout = view.findViewById(R.id.forum_layout)
        backButton = view.findViewById(R.id.forum_back)
        tanchuangButton = view.findViewById(R.id.tanchuangbtn)
        topicTextView = view.findViewById(R.id.forum_topic_tv)
        danmuView = view.findViewById<View>(R.id.danmuView) as DanmuView
        queryLayout = view.findViewById(R.id.forum_query_layout)
        listeningView = view.findViewById(R.id.listening_view)
        val menuBtn: DuSurfaceView = view.findViewById(R.id.float_btn_main)
        menuBtn.setOnClickListener(this)
        voiceStateTextView = view.findViewById(R.id.voice_state_text)
        voiceStateTextView!!.setText(R.string.btn_voice_speak)
        // The status text is hidden whenever the skin engine reports a skin change, so the
        // animated button alone shows the voice state.
        voiceStateTextView!!.visibility =
            if (SkinEngine.get().needChangeSkin()) View.GONE else View.VISIBLE
        partialResultView = view.findViewById(R.id.id_tv_PartialResult)
        partialResultView!!.movementMethod = ScrollingMovementMethod.getInstance()
        // The animation is bound to the floating button; every dialog-state handler restarts it
        // with a new State.
        animationLife = AnimationFactory().build(menuBtn)
        animationLife!!.start(State.PREPARING)

        backButton!!.setOnClickListener(this)
        tanchuangButton!!.setOnClickListener(this)
        if (activity != null) {
            ImageLoader.loadBackground(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_more/forum_bg.png",
                forumLayout!!
            )
            ImageLoader.loadBackground(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_more/forum_back.png",
                backButton!!
            )
            ImageLoader.loadBackground(
                activity,
                "https://assets.example/petSchool/cocosstudio/new_more/tanchuang_btn.png",
                tanchuangButton!!
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Supplies all buffered messages again, because onStop passed null to the view.
        if (danmuView != null) {
            danmuView!!.clearAnimation()
            danmuView!!.setData(danmuList)
        }
    }

    private fun sendLinkEvent(url: String) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, ForumResponseListener())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onForumPostEvent(event: ForumPostEvent) {
        val directive = event.directive
        Console.log.d("ForumFragment", "directive===" + directive)
        val dataBean = XueBaParser.parseForumData(directive.toString())

        // Only the first message of a post is added. A non-zero status or an empty list adds
        // nothing, but the view and the topic are still refreshed.
        if (dataBean!!.status == 0 && dataBean.messages != null && dataBean.messages!!.isNotEmpty()) {
            val bean = dataBean.messages!![0]
            // The message type is passed through unchanged here, whereas showMessages maps unknown
            // types to an empty string.
            val danmuBean =
                DanmuBean(0, R.drawable.ic_dumi_icon, bean.petName, bean.text, bean.type)
            // 把danmu设置进去
            danmuList.add(danmuBean)
        }

        danmuView!!.setData(danmuList)

        topicTextView!!.text = dataBean.topic
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onForumEvent(event: ForumEvent) {
        val directive = event.directive
        Console.log.d("ForumFragment", "directive===" + directive)
        val dataBean: XueBaForumDataBean? = XueBaParser.parseForumData(directive.toString())
        showMessages(dataBean!!)
    }

    private fun showMessages(datas: XueBaForumDataBean) {
        // Every message is appended. Types other than "vip" and "self" become "". An empty list
        // adds nothing, and so do null messages.
        for (i in 0..(datas.messages?.size ?: 0) - 1) {
            if (datas.messages!![i].type == "vip") {
                val vipBean = DanmuBean(
                    0,
                    R.drawable.ic_dumi_icon,
                    datas.messages!![i].petName,
                    datas.messages!![i].text,
                    "vip"
                )
                danmuList.add(vipBean)
            } else if (datas.messages!![i].type == "self") {
                val selfBean = DanmuBean(
                    0,
                    R.drawable.ic_dumi_icon,
                    datas.messages!![i].petName,
                    datas.messages!![i].text,
                    "self"
                )
                danmuList.add(selfBean)
            } else {
                val defaultBean = DanmuBean(
                    0,
                    R.drawable.ic_dumi_icon,
                    datas.messages!![i].petName,
                    datas.messages!![i].text,
                    ""
                )
                danmuList.add(defaultBean)
            }
        }

        topicTextView!!.text = datas.topic
        danmuView!!.setData(danmuList)
    }


    override fun onClick(view: View) {
        // Taps that come too quickly after the previous one are dropped, so leaving or toggling
        // voice cannot run twice.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }
        if (view.id == R.id.forum_back) {
            // The leave event is sent before finish so the service hears of the exit while the
            // fragment still exists.
            sendLinkEvent("dueros://YOUR_BOT_ID/whiz?action=leave_forum")
            finish()

        } else if (view.id == R.id.tanchuangbtn) {
            showTipDialog()
        } else if (view.id == R.id.float_btn_main) {
            if (UserManager.isLogin()) {
                //检查语音权限
                if (danmuView != null) {
                    danmuView!!.clearAnimation()
                }
                val permissions = arrayOf<String>(Manifest.permission.RECORD_AUDIO)
                PermissionUtil.checkAndRequestPermissions(
                    context,
                    permissions,
                    object : PermissionCallback {
                        override fun onGranted(grantedPermissions: Array<String>?) {
                            // Voice starts only when every requested permission is reported as
                            // granted. Here that is just RECORD_AUDIO, so the size must be 1; a
                            // denial does nothing.
                            if (grantedPermissions != null && grantedPermissions.size == permissions.size) {
                                toggleVoiceRequest()
                            }
                        }

                        override fun onDenied(permissions: Array<String>) {

                        }

                        override fun showRationale(permissions: Array<String>) {

                        }

                    })
            } else {
                // A user who is not logged in hears a spoken login prompt instead of recording.
                DuerSdkManager.getDuerSdk().speakRequest("登录小度账号后，才可以留言哟")
            }
        } else if (view.id == R.id.tip_back_btn) {
            dismissTipDialog()
        }
    }

    private fun dismissTipDialog() {
        if (tipDialog != null) {
            if (tipDialog!!.isShowing) {
                tipDialog!!.dismiss()

            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (danmuView != null) {
            danmuView!!.clearAnimation()
            danmuView!!.setData(null)
        }
    }

    private fun toggleVoiceRequest() {
        // While LISTENING, a tap ends the request and hides the panel. In any other state,
        // THINKING and SPEAKING included, it begins a new request tagged "TAP". Removing a pending
        // reset keeps an earlier timer from hiding the new request's UI.
        if (DuerSdkManager.getDuerSdk().dialogState == DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest()
            if (listeningView!!.visibility != View.GONE) {
                listeningView!!.visibility = View.GONE
            }
        } else {
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP")
        }

        mainHandler.removeCallbacks(resetStateRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDcsDialogEvent(event: DcsDialogEvent) {
        val dialogState = event.dialogState
        Console.log.d(
            "ForumFragment",
            "onDialogStateChanged: " + dialogState + ", mLastDialogStatus = " + lastDialogState
        )
        // Null and repeated states are ignored; lastDialogState changes only after a new state has
        // been handled.
        if (dialogState == null || dialogState == lastDialogState) {
            return
        }

        when (dialogState) {
            // IDLE right after SPEAKING does nothing, since onSpeakingStarted already restored the
            // ready look. IDLE after LISTENING or THINKING posts the reset at once.
            DialogState.IDLE -> if (lastDialogState != DialogState.SPEAKING) {
                onIdleStarted()
            }

            DialogState.LISTENING -> onListeningStarted()

            DialogState.THINKING -> onThinkingStarted()

            DialogState.SPEAKING -> onSpeakingStarted()

            else -> {
            }
        }

        // Also recorded for states the when ignores, so the next event is compared against them.
        lastDialogState = dialogState
    }

    private fun onListeningStarted() {
        keepScreenOn()
        recognizedText = ""
        finalText = ""
        animationLife!!.start(State.LISTENING)
        voiceStateTextView!!.setText(R.string.btn_voice_stop)
        listeningView!!.visibility = View.VISIBLE
        AudioFocusHelper.getInstance().requestFocus()

        // Cancels a five-second timer left by an earlier THINKING, which would otherwise hide the
        // panel mid-listening.
        mainHandler.removeCallbacks(resetStateRunnable)
    }

    private fun onThinkingStarted() {
        clearScreenOn()
        animationLife!!.start(State.THINKING)
        voiceStateTextView!!.setText(R.string.btn_voice_please_wait)

        mainHandler.removeCallbacks(resetStateRunnable)
        // If no further state event arrives within 5000 ms, the UI resets anyway; a later
        // LISTENING, SPEAKING or IDLE replaces or cancels this timer.
        mainHandler.postDelayed(resetStateRunnable, 5000)
    }

    private fun onSpeakingStarted() {
        // Speaking means recognition is over, so the panel and partial text are cleared directly
        // and no reset is needed.
        listeningView!!.visibility = View.GONE
        partialResultView!!.text = ""
        animationLife!!.start(State.PREPARING)
        voiceStateTextView!!.setText(R.string.btn_voice_speak)

        mainHandler.removeCallbacks(resetStateRunnable)
    }

    private fun onIdleStarted() {
        mainHandler.removeCallbacks(resetStateRunnable)
        mainHandler.post(resetStateRunnable)
    }

    override fun needChangeSkin(): Boolean {
        return true
    }

    /**
     * Removing all handler messages drops any pending reset, so resetStateRunnable cannot touch
     * views after destruction. Speech that is still playing is stopped so it does not outlive the
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (danmuView != null) {
            danmuView!!.release()
        }
        unregisterEventBus()
        dismissTipDialog()
        mainHandler.removeCallbacksAndMessages(null)
        if (DuerSdkManager.getDuerSdk().isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //清理缓存
        clearCache()
    }

    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun getDidpVersion(): String? {
        return "15"
    }

    companion object
}
