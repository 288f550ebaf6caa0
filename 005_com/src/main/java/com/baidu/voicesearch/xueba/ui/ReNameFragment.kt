/*
 * Runs a voice-driven pet rename screen. On creation it subscribes to the event bus and sends a
 * check_name link query. Directives that arrive as CheckNameEvent and ReNameEvent then either
 * switch the screen between a "say a new name" prompt and confirm/re-pick buttons, or open a tip
 * dialog. Dialog-state events from the voice SDK drive the float button animation, the status text
 * and the listening overlay, and timeoutRunnable on the main handler is the fallback to the idle
 * look. renameStatus, set when the tip dialog opens, decides what the dialog's sure button does.
 * nameValid, set by check results, decides how the timeout ends; all handlers expect initView to
 * have filled the view fields they dereference with !!.
 */
package com.baidu.voicesearch.xueba.ui

import android.Manifest
import android.app.AlertDialog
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
import com.baidu.duer.dcs.api.IDialogStateListener
import com.baidu.duer.dcs.api.IDialogStateListener.DialogState
import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.duer.dcs.util.message.Directive
import com.baidu.voicesearch.common.ui.model.State
import com.baidu.voicesearch.common.ui.widget.surfaceview.DuSurfaceView
import com.baidu.voicesearch.core.animation.AnimationFactory
import com.baidu.voicesearch.core.audio.AudioFocusHelper
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.core.model.IAnimationModel
import com.baidu.voicesearch.core.permission.PermissionCallback
import com.baidu.voicesearch.core.permission.PermissionUtil
import com.baidu.voicesearch.skin.SkinEngine
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.common.DialogHelper
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.CheckNameEvent
import com.baidu.voicesearch.xueba.DcsDialogEvent
import com.baidu.voicesearch.xueba.ReNameEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class ReNameFragment : DuerBaseFragment(), View.OnClickListener {

    /**
     * Overlay shown while the SDK is listening; toggleVoiceRequest, timeoutRunnable and
     * resetToPreparing hide it again.
     */
    private var listeningView: View? = null
    private var changeNameLayout: RelativeLayout? = null
    private var nameLayout: RelativeLayout ?= null
    private var backButton: ImageButton ?= null
    private var sureButton: ImageButton ?= null
    private var renameButton: ImageButton ?= null
    private var nameText: TextView ?= null
    /**
     * Built from floatButton in initView; start(State) switches the animation, and timeoutRunnable
     * may stop and release it once the name is valid.
     */
    private var animationLife: IAnimationModel.AnimationLife? = null
    private var partialResultView: TextView? = null
    private var voiceStateText: TextView? = null
    private var renameQueryLayout: FrameLayout ?= null
    /**
     * Created lazily on the first showRenameDialog and reused afterwards; only its content view is
     * replaced.
     */
    private var renameDialog: AlertDialog? = null
    /**
     * In this class these two are only reset to "" when listening starts.
     */
    private var lastPartialResult: String? = null
    private var lastResult: String? = null
    /**
     * Previous SDK dialog state, used to drop repeated states and to tell whether IDLE follows
     * SPEAKING.
     */
    private var lastDialogState: IDialogStateListener.DialogState? = null
    /**
     * Status of the last tip dialog, written only by showRenameDialog for 0, 1, 3 and 4. For the
     * dialog's sure button, 1 or 4 returns to asking for a name, and 0 or 3 leaves the screen.
     */
    private var renameStatus: Int = 0
    /**
     * True after a check result with status 0, false after status 2 or after the user asks to pick
     * again.
     */
    private var nameValid: Boolean = false
    private var floatButton : DuSurfaceView ?= null
    private var renameQueryView: View? = null
    private val TAG = "ReNameFragment"
    /**
     * Bound to the main looper, so timeoutRunnable touches views on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Fallback to the idle look: it empties the partial-result text and hides the listening
     * overlay. resetTimeout posts it at once, showThinkingState posts it after 5000 ms, and
     * listening, toggling, resetToPreparing and onDestroy cancel it.
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            if (listeningView != null) {
                partialResultView!!.text = ""
                listeningView!!.visibility = View.GONE
            }
            // While no valid name is known, the animation goes back to PREPARING so the user can
            // speak again. Otherwise it is stopped and released and the float button is hidden.
            if (!nameValid) {
                animationLife!!.start(State.PREPARING)
            } else {
                animationLife!!.stop()
                animationLife!!.release()
                floatButton!!.visibility = View.GONE
            }
            voiceStateText!!.setText(R2.StringRes.btn_voice_speak)
        }

    }

    private var viewCache: HashMap<Int, View>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before the query is sent means a CheckNameEvent posted in reply already
        // finds this subscriber.
        registerEventBus()
        sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=check_name")
    }

    protected override fun getLayoutId(): Int {
        return R2.LayoutRes.xueba_change_name_layout
    }

    protected override fun initView(rootView: View) {
        changeNameLayout = rootView.findViewById(R2.IdRes.changeName_layout)
        nameLayout = rootView.findViewById(R2.IdRes.name_layout)
        backButton = rootView.findViewById(R2.IdRes.changeName_back)
        sureButton = rootView.findViewById(R2.IdRes.rename_sure_imgbtn)
        renameButton = rootView.findViewById(R2.IdRes.rename_imgbtn)
        nameText = rootView.findViewById(R2.IdRes.changName_tv)
        renameQueryLayout = rootView.findViewById(R2.IdRes.rename_query_layout)
        renameQueryView = rootView.findViewById(R2.IdRes.rename_query)
        listeningView = rootView.findViewById(R2.IdRes.listening_view)
        floatButton = rootView.findViewById(R2.IdRes.float_btn_main)
        floatButton!!.setOnClickListener(this)
        voiceStateText = rootView.findViewById(R2.IdRes.voice_state_text)
        voiceStateText!!.setText(R2.StringRes.btn_voice_speak)
        // The status text is hidden whenever the skin engine reports that a skin change is needed.
        voiceStateText!!.visibility =
            if (SkinEngine.get().needChangeSkin()) View.GONE else View.VISIBLE
        partialResultView = rootView.findViewById(R2.IdRes.id_tv_PartialResult)
        partialResultView!!.movementMethod = ScrollingMovementMethod.getInstance()

        // The animation starts in PREPARING; the dialog-state handlers and timeoutRunnable move it
        // between states later.
        animationLife = AnimationFactory().build(floatButton!!)
        animationLife!!.start(State.PREPARING)
        backButton!!.setOnClickListener(this)
        sureButton!!.setOnClickListener(this)
        renameButton!!.setOnClickListener(this)

        // Remote backgrounds are loaded only while the fragment is attached to an activity;
        // otherwise they are skipped.
        activity?.let {
            ImageLoader.loadBackground(
                it,
                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/di_2.png",
                changeNameLayout
            )
            ImageLoader.loadBackground(
                it,
                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/change_bg.png",
                nameLayout
            )
            ImageLoader.loadBackground(
                it,
                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/forum_back.png",
                backButton
            )
        }
    }

    /**
     * 发送 link 点击事件
     */
    private fun sendLinkEvent(query: String) {
        // Hands the query to the SDK with a null second argument. Success and failure are only
        // logged, and a cancel is ignored, so callers never learn the outcome. Every query used
        // here carries an action parameter: check_name, leave_rename, or rename plus the name.
        DuerSdkManager.getDuerSdk()
            .sendLinkClickedEvent(query, null,
                object : IResponseListener {
                    override fun onSucceed(code: Int) {
                        Console.log.d(TAG, "onSucceed: $code")
                    }

                    override fun onFailed(dcsErrorCode: DcsErrorCode) {
                        Console.log.d(TAG, "onFailed: ${dcsErrorCode.errorMsg}")
                    }

                    override fun onCancel(error: String) {
                    }
                })
    }


    /**
     * Delivered on the main thread. The directive's string form is parsed as JSON and only its
     * payload object is read; without a payload nothing happens. optString yields "" for a missing
     * name and optInt yields 0 for a missing status, so a payload without status is treated as
     * status 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReNameEvent(event: ReNameEvent) {
        val directive = event.directive
        Console.log.d(TAG, "directive===$directive")
        try {
            val payload = JSONObject(directive.toString()).optJSONObject("payload")
            payload?.let {
                val newName = payload.optString("name")
                val status = payload.optInt("status")
                val reason = payload.optString("reason")
                // Only status 0 opens a dialog here, and only then is a non-empty name shown and
                // saved.
                if (status == 0) {
                    // The success dialog opens first; an empty name then leaves the shown and
                    // stored name unchanged.
                    showRenameDialog(newName, status, reason)
                    if (newName.isNotEmpty()) {
                        nameText!!.text = newName
                        // Besides the label, the new name is written to the locally stored user
                        // record.
                        updatePetName(newName)
                    }
                }
            }
        } catch (e: JSONException) {
            // A malformed directive is only printed; the UI stays as it was.
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckNameEvent(event: CheckNameEvent) {
        val directive = event.directive
        Console.log.d(TAG, "directive===$directive")
        handleCheckNameDirective(directive)
    }

    /**
     * Parses the payload like onReNameEvent and switches on status. Example: a payload with name
     * "A" and status 0 hides the prompt, shows re-pick and confirm buttons, sets nameValid and
     * shows "A". Status 2 does the reverse. Statuses 1, 3 and 4 only open the tip dialog with the
     * reason, and any other value changes nothing.
     */
    private fun handleCheckNameDirective(directive: Directive?) {
        try {
            val payload = JSONObject(directive.toString()).optJSONObject("payload")
            payload?.let {
                val name = payload.optString("name")
                val status = payload.optInt("status")
                val reason = payload.optString("reason")
                when (status) {
                    0 -> {
                        Console.log.d(
                            TAG,
                            "名字合法"
                        )
                        renameQueryLayout!!.visibility = View.GONE
                        renameButton!!.visibility = View.VISIBLE
                        sureButton!!.visibility = View.VISIBLE
                        nameValid = true
                        activity?.let {
                            ImageLoader.loadBackground(
                                it,
                                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/rechange.png",
                                renameButton
                            )
                            ImageLoader.loadBackground(
                                it,
                                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/change_sure.png",
                                sureButton
                            )
                        }

                        // This shown text is what the confirm button later sends in the rename
                        // query.
                        nameText!!.text = name
                    }

                    1 -> {
                        showRenameDialog(name, status, reason)
                    }

                    3 -> {
                        Console.log.d(
                            TAG,
                            "失败" + name + reason
                        )
                        showRenameDialog(name, status, reason)
                    }

                    4 -> {
                        showRenameDialog(name, status, reason)
                    }

                    2 -> {
                        renameButton!!.visibility = View.GONE
                        sureButton!!.visibility = View.GONE
                        renameQueryLayout!!.visibility = View.VISIBLE
                        // Clearing nameValid makes a later timeout return the animation to
                        // PREPARING instead of hiding the float button.
                        nameValid = false
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A fresh content view is inflated on every call, while the dialog itself is reused. Its back
     * and sure buttons route to this fragment's onClick by id. The local sureButton shadows the
     * field of the same name, so the screen's confirm button is untouched here.
     */
    private fun showRenameDialog(name: String, status: Int, reason: String) {
        var view = LayoutInflater.from(context)
            .inflate(R2.LayoutRes.xueba_rename_tip_dialog, null, false)
        if (null == renameDialog) {
            renameDialog = AlertDialog.Builder(activity, R2.StyleRes.xueba_dialog).create()
        }
        var bg_img = view.findViewById<ImageView>(R2.IdRes.bg_img)
        var rename_dialog_back_button = view.findViewById<ImageButton>(R2.IdRes.rename_dialog_back_btn)
        var sureButton = view.findViewById<ImageButton>(R2.IdRes.sure_btn)
        var tipTv = view.findViewById<TextView>(R2.IdRes.rename_tip_tv)

        rename_dialog_back_button.setOnClickListener(this)
        sureButton.setOnClickListener(this)

        activity?.let {
            // The dialog background is set from the loaded bitmap in the callback, so it appears
            // only after the image has loaded.
            ImageLoader.loadImage(
                it,
                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/tishi.png",
                bg_img,
                { bitmap ->
                    DialogHelper.setBackground(renameDialog, bitmap, activity)
                })

            ImageLoader.loadBackground(
                it,
                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/cha.png",
                rename_dialog_back_button
            )
        }
        // Each handled status stores renameStatus and sets the tip text: a fixed success text for
        // 0, the server's reason otherwise. For 1 and 4 the sure button gets the re-pick image,
        // matching onClick sending the user back to naming. For 0 and 3 it gets the plain sure
        // image, matching leaving the screen.
        when (status) {
            0 -> {
                renameStatus = status
                tipTv.text = "改名成功"
                activity?.let { ImageLoader.loadBackground(it, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/sure.png", sureButton) }
            }

            4 -> {
                renameStatus = status
                tipTv.text = reason
                activity?.let { ImageLoader.loadBackground(it, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/rechange.png", sureButton) }
            }

            3 -> {
                renameStatus = status
                tipTv.text = reason
                activity?.let { ImageLoader.loadBackground(it, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/sure.png", sureButton) }
            }

            1 -> {
                renameStatus = status
                tipTv.text = reason
                activity?.let { ImageLoader.loadBackground(it, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/rechange.png", sureButton) }
            }
        }

        // When the dialog is already showing, nothing here runs, so the view inflated above is not
        // attached and the visible tip is unchanged.
        renameDialog?.let {
            if (!it.isShowing) {
                it.show()
                DialogHelper.setup(it)
                it.setContentView(view)
            }
        }
    }

    /**
     * Only the first pet's name is changed, and the whole user record is saved back. If no user
     * record is stored, nothing happens. The pets list must be non-null and non-empty, or this
     * throws.
     */
    private fun updatePetName(newName: String) {
        val userBean = LocalStore.getUserBean()
        if (userBean != null) {
            userBean.pets!![0].name = newName
            LocalStore.saveUserBean(userBean)
        }
    }

    override fun onClick(v: View) {
        // Clicks that SystemUtils reports as fast double clicks are dropped before any id is
        // checked.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }
        val id = v.id
        if (id == R2.IdRes.changeName_back) {
            sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_rename")
            finish()
        } else if (id == R2.IdRes.rename_dialog_back_btn) {
            sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_rename")
            dismissRenameDialog()
        } else if (id == R2.IdRes.float_btn_main) {
            // Voice input needs RECORD_AUDIO. The toggle runs only when the granted array is as
            // long as the requested one, and a denial or rationale request does nothing.
            val necessaryPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)
            PermissionUtil.checkAndRequestPermissions(context,
                necessaryPermissions,
                object : PermissionCallback {
                    override fun onGranted(permissions: Array<String>?) {
                        if (permissions != null && permissions.size == necessaryPermissions.size) {
                            toggleVoiceRequest()
                        }
                    }

                    override fun onDenied(permissions: Array<String>) {}
                    override fun showRationale(permissions: Array<String>) {}
                })
        } else if (id == R2.IdRes.sure_btn) {
            // Reached only from the tip dialog, so renameStatus holds the status that dialog was
            // opened with.
            if (renameStatus == 1 || renameStatus == 4) {
                dismissRenameDialog()
                // Same reset as the re-pick button: a new check_name query is sent and the screen
                // goes back to the voice prompt.
                sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=check_name")
                sureButton!!.visibility = View.GONE
                renameButton!!.visibility = View.GONE
                renameQueryLayout!!.visibility = View.VISIBLE
                nameValid = false
                nameText!!.text = "请说出新名字"
            } else if (renameStatus == 3 || renameStatus == 0) {
                sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_rename")
                dismissRenameDialog()
                finish()
            }
        } else if (id == R2.IdRes.rename_sure_imgbtn) {
            // The label text is appended to the query as it is, with no encoding or validation.
            sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=rename&name=" + nameText!!.text.toString())
        } else if (id == R2.IdRes.rename_imgbtn) {
            dismissRenameDialog()
            sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=check_name")
            sureButton!!.visibility = View.GONE
            renameButton!!.visibility = View.GONE
            renameQueryLayout!!.visibility = View.VISIBLE
            nameValid = false
            nameText!!.text = "请说出新名字"
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling it at any time is harmless.
     */
    private fun dismissRenameDialog() {
        if (renameDialog != null && renameDialog!!.isShowing) {
            renameDialog?.dismiss()
        }
    }

    /**
     * Ends the request if the SDK is listening, otherwise starts one tagged "TAP". Either way, a
     * pending timeout is cancelled so it cannot reset the UI mid-request.
     */
    private fun toggleVoiceRequest() {
        val dcsSdk = DuerSdkManager.getDuerSdk()
        if (dcsSdk.dialogState === DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest()
            if (listeningView!!.visibility != View.GONE) {
                listeningView!!.visibility = View.GONE
            }

        } else {
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP")
        }
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDcsDialogEvent(event: DcsDialogEvent) {
        val dialogState = event.dialogState
        Console.log.d(
            TAG,
            "onDialogStateChanged: $dialogState, mLastDialogStatus = $lastDialogState"
        )
        // A null state is ignored entirely. A state equal to the last one returns early, without
        // updating lastDialogState.
        if (dialogState != null) {
            if (dialogState == lastDialogState) {
                return
            }
            when (dialogState) {
                DialogState.IDLE -> {
                    // Example: THINKING then IDLE runs timeoutRunnable at once. SPEAKING then IDLE
                    // does nothing, because the SPEAKING branch already called resetToPreparing.
                    if (lastDialogState != DialogState.SPEAKING) {
                        resetTimeout()
                        Console.log.d(
                            TAG,
                            "timeoutRunnable===IDLE"
                        )
                    }
                }

                DialogState.LISTENING -> {
                    showListeningState()
                    Console.log.d(
                        TAG,
                        "timeoutRunnable===LISTENING"
                    )
                }

                DialogState.THINKING -> {
                    showThinkingState()
                    Console.log.d(
                        TAG,
                        "timeoutRunnable===THINKING"
                    )
                }

                DialogState.SPEAKING -> {
                    resetToPreparing()
                    Console.log.d(
                        TAG,
                        "timeoutRunnable===SPEAKING"
                    )
                }

                else -> {
                }
            }
            // Recorded after handling, so the IDLE branch compares against the state before this
            // one. Unhandled states are still recorded here.
            lastDialogState = dialogState
        }
    }

    /**
     * 显示监听中的状态
     */
    private fun showListeningState() {
        //不熄灭屏幕
        keepScreenOn()
        // 开始监听，清空上一轮结果
        lastPartialResult = ""
        // Then the LISTENING animation and the stop text are shown together with the overlay.
        lastResult = ""
        animationLife!!.start(State.LISTENING)
        Console.log.d(
            TAG,
            "timeoutRunnable===LISTENING"
        )

        voiceStateText!!.setText(R2.StringRes.btn_voice_stop)
        listeningView!!.visibility = View.VISIBLE
        // 获取音频焦点
        AudioFocusHelper.getInstance().requestFocus()
        // Cancelling here keeps a timeout posted during thinking from hiding the overlay while
        // listening.
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    /**
     * 显示等待中的状态
     */
    private fun showThinkingState() {
        // Unlike listening, thinking lets the screen turn off again.
        clearScreenOn()
        animationLife!!.start(State.THINKING)
        Console.log.d(
            TAG,
            "timeoutRunnable===onRecordFinish"
        )
        voiceStateText!!.setText(R2.StringRes.btn_voice_please_wait)
        mainHandler.removeCallbacks(timeoutRunnable)
        // If no later state cancels it, timeoutRunnable restores the idle look after 5 seconds,
        // e.g. when no reply comes.
        mainHandler.postDelayed(timeoutRunnable, 5000)
    }


    /**
     * Called when the SDK starts speaking. It does what timeoutRunnable does for an invalid name,
     * but it always keeps the float button and also cancels any pending timeout.
     */
    fun resetToPreparing() {
        listeningView!!.visibility = View.GONE
        partialResultView!!.text = ""
        animationLife!!.start(State.PREPARING)
        Console.log.d(
            TAG,
            "timeoutRunnable===PREPARING"
        )
        voiceStateText!!.setText(R2.StringRes.btn_voice_speak)
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    private fun resetTimeout() {
        // Removing first ensures at most one queued copy, which runs on the next main loop pass.
        mainHandler.removeCallbacks(timeoutRunnable)
        mainHandler.post(timeoutRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        dismissRenameDialog()
        // A null token removes every pending callback and message, including timeoutRunnable.
        mainHandler.removeCallbacksAndMessages(null)
        val dcsSdk = DuerSdkManager.getDuerSdk()
        // TTS is stopped only when the SDK reports that it is playing.
        if (dcsSdk.isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    /**
     * Empties viewCache if it exists; onDestroyView calls this after the base class has torn down
     * the view.
     */
    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun getDidpVersion(): String {
        return "15"
    }

    protected override fun needChangeSkin(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
