/*
 * Drives the matching and room screen for a pet race: on creation it sends a match-status link, in
 * one of two variants chosen by the "new" argument, and announces it by voice. Match-status
 * events, delivered on the main thread, are parsed into matchStatus and drawn into the self and
 * opponent views. A CountDownTimer re-polls the status while waiting and, once an opponent is
 * shown, saves the status and opens RaceBattleFragment. Leave-result events either close the
 * screen or open a reusable confirm dialog, whose buttons are routed through the same onClick as
 * the exit button.
 */
package com.baidu.voicesearch.xueba.ui

import android.app.AlertDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.FragmentNavigator
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.common.DataStore
import com.baidu.voicesearch.xueba.common.DialogHelper
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.MatchStatusBean
import com.baidu.voicesearch.xueba.FightProgressEvent2
import com.baidu.voicesearch.xueba.MatchStatusEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * 匹配和房间
 */
class RaceFragment : DuerBaseFragment(), View.OnClickListener {

    private lateinit var matchLayout: RelativeLayout
    private lateinit var matchStatusText: TextView
    private lateinit var exitMatchButton: ImageButton
    private lateinit var selfLevelImage: ImageView
    private lateinit var otherLevelImage: ImageView
    private lateinit var inviteCodeText: TextView
    private lateinit var selfPetNameText: TextView
    private lateinit var otherPetNameText: TextView
    private lateinit var selfPetImage: ImageView
    private lateinit var otherPetImage: ImageView
    private lateinit var selfVipImage: ImageView
    private lateinit var otherVipImage: ImageView
    private lateinit var selfLocationText: TextView
    private lateinit var otherLocationText: TextView

    /**
     * Latest parsed match status, replaced on every MatchStatusEvent and read by updateMatchViews
     * and the timer's onFinish; null until the first event or when parsing yields nothing.
     */
    private var matchStatus: MatchStatusBean? = null
    /**
     * At most one timer runs: startCountdown cancels the old one before creating another.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Built once on first use and reused; only its content view is rebuilt each time it is shown.
     */
    private var tipDialog: AlertDialog? = null
    /**
     * Holds the argument stored under the key "new"; only the exact value "new" selects
     * room-creation behaviour, and anything else, including a missing bundle, means random
     * matching.
     */
    private var mode = ""


    override fun getLayoutId(): Int = R.layout.xueba_race_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the first link is sent, so the subscriber is already in
        // place for the match-status reply.
        registerEventBus()
        arguments?.let {
            mode = it.getString("new", "")
        }
        // In "new" mode the link carries room=new and the spoken prompt differs; the other branch
        // asks for ordinary matching.
        if (mode == "new") {
            sendLink("dueros://your-bot-id/whiz?action=match_status&room=new")
            DuerSdkManager.getDuerSdk().speakRequest("请将邀请码告诉小伙伴进行对战")
        } else {
            sendLink("dueros://your-bot-id/whiz?action=match_status")
            DuerSdkManager.getDuerSdk().speakRequest("正在匹配小伙伴")
        }
    }

    override fun getDidpVersion(): String {
        return "15"
    }

    override fun initView(view: View) {
        matchLayout = view.findViewById(R.id.match_layout)
        matchStatusText = view.findViewById(R.id.match_status_tv)
        exitMatchButton = view.findViewById(R.id.exit_match_imgBtn)
        selfLevelImage = view.findViewById(R.id.self_level_img)
        otherLevelImage = view.findViewById(R.id.other_level_img)
        inviteCodeText = view.findViewById(R.id.invite_code_tv)
        selfPetNameText = view.findViewById(R.id.self_pet_name_tv)
        otherPetNameText = view.findViewById(R.id.other_pet_name_tv)
        selfPetImage = view.findViewById(R.id.self_pet_img)
        otherPetImage = view.findViewById(R.id.other_pet_img)
        selfVipImage = view.findViewById(R.id.self_vip_img)
        otherVipImage = view.findViewById(R.id.other_vip_img)
        selfLocationText = view.findViewById(R.id.self_location_tv)
        otherLocationText = view.findViewById(R.id.other_location_tv)

        exitMatchButton.setOnClickListener(this)

        // Images load only while attached to an activity; the placeholder opponent image is
        // skipped in "new" mode because that slot is hidden in favour of the invite code.
        activity?.let {
            ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/race/match_bg.png", matchLayout)
            ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/new_common/cha.png", exitMatchButton)
            if (mode != "new") {
                ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/race/match_alt.png", otherPetImage)
            }
        }

    }


    /**
     * Only logs the outcome of a sent link; a cancel is ignored, and no result here changes the
     * screen.
     */
    private class ResponseListener : IResponseListener {
        override fun onSucceed(i: Int) {
            Console.log.d("RaceFragment", "onSucceed: $i")
        }

        override fun onFailed(dcsErrorCode: DcsErrorCode) {
            Console.log.d("RaceFragment", "onFailed: ${dcsErrorCode.errorMsg}")
        }

        override fun onCancel(error: String) {

        }
    }

    private fun sendLink(link: String) {
        // Each call builds a fresh listener and passes null for the second argument.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, ResponseListener())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMatchStatusEvent(matchStatusEvent: MatchStatusEvent) {
        val directive = matchStatusEvent.directive
        matchStatus = XueBaParser.parseMatchStatus(directive.toString())
        matchStatus?.let {
            // Status 1 shows the server text as a toast and closes the fragment; every other
            // status updates the views.
            if (it.status == 1) {
                //异常直接退出
                SystemUtils.showToast(context, it.text)
                finish()
            } else {
                // A created room shows the invite code built from roomId instead of the opponent
                // image, and roomId must be non-null here or this line throws.
                if (mode == "new") {
                    inviteCodeText.visibility = View.VISIBLE
                    otherPetImage.visibility = View.GONE
                    inviteCodeText.text = "邀请码${it.roomId!!}"
                } else {
                    inviteCodeText.visibility = View.GONE
                    otherPetImage.visibility = View.VISIBLE
                    ImageLoader.loadImage(activity, "https://static.example/petSchool/cocosstudio/race/match_alt.png", otherPetImage)
                }
                updateMatchViews()
            }
        }
    }

    //离开比赛回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFightProgressEvent(leaveMatchResultEvent: FightProgressEvent2) {
        // Any parse failure, a missing payload or a missing status field all leave status at 0,
        // which closes the fragment; values other than 0 and 1 are ignored.
        val directive = leaveMatchResultEvent.directive
        var status = 0
        try {
            val jsonObject = JSONObject(directive.toString())
            val payload = jsonObject.optJSONObject("payload")
            status = payload?.optInt("status") ?: 0
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (status == 0) {
            finish()
        } else if (status == 1) {
            showLeaveTipDialog()
        }
    }

    private fun showLeaveTipDialog() {
        // Without a context the dialog cannot be inflated, so nothing is shown.
        if (context == null) return

        val contentView = LayoutInflater.from(context).inflate(R.layout.xueba_tip_dialog, null, false)
        if (tipDialog == null) {
            tipDialog = AlertDialog.Builder(activity, R.style.xueba_dialog).create()
        }

        val bgImageView: ImageView = contentView.findViewById(R.id.bg_img)
        val backButton: ImageButton = contentView.findViewById(R.id.tip_back_btn)
        val sureButton: ImageButton = contentView.findViewById(R.id.tip_sure_btn)
        val tipText: TextView = contentView.findViewById(R.id.tip_tv)

        backButton.setOnClickListener(this)
        sureButton.setOnClickListener(this)
        tipText.text = "是否退出匹配？"

        activity?.let {
            // Once the background bitmap arrives, the callback resizes the dialog to fit it, so
            // sizing may happen after the dialog is already visible.
            ImageLoader.loadImageWithCallback(it, "https://static.example/petSchool/cocosstudio/new_common/tishi.png", bgImageView) { loadBitmap ->
                DialogHelper.fitBackground(tipDialog, loadBitmap, activity)
            }
            ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/new_common/qd.png", sureButton)
            ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/new_common/cha.png", backButton)
        }

        tipDialog?.let {
            // A dialog that is already visible keeps its old content; a fresh view is only
            // attached right after show, once the window has been set up.
            if (!it.isShowing) {
                it.show()
                DialogHelper.setupWindow(it)
                it.setContentView(contentView)
            }
        }

    }

    private fun updateMatchViews() {
        // The "matching" countdown runs for checkInterval seconds; each status event calls this
        // again, restarting the timer.
        startCountdown("正在匹配", matchStatus!!.checkInterval)
        if (matchStatus!!.player != null) {
            selfPetNameText.text = matchStatus!!.player!!.pet!!.name
            selfLocationText.text = "" + matchStatus!!.player!!.arena!!.score
            activity?.let {
                val levelName = matchStatus!!.player!!.arena!!.clazz
                val vipType: Int = matchStatus!!.player!!.player!!.vipType
                // The player's own skin comes from local storage rather than from the status, with
                // a string default when none was saved.
                val combination = DataStore.getValue("skin", "10000") as String
                ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/fit/" + combination + ".png", selfPetImage)
                if (vipType > 0) {
                    ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/race/vip.png", selfVipImage)
                }
                ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/race/" + levelName + ".png", selfLevelImage)
            }

        }
        // An opponent replaces the invite code with the opponent image and, at the end, swaps the
        // matching timer for the prepare countdown.
        if (matchStatus!!.opponent != null) {
            inviteCodeText.visibility = View.GONE
            otherPetImage.visibility = View.VISIBLE
            otherPetNameText.text = matchStatus!!.opponent!!.pet!!.name
            otherLocationText.text = "" + matchStatus!!.opponent!!.arena!!.score
            activity?.let {
                val levelName = matchStatus!!.opponent!!.arena!!.clazz
                val vipType: Int = matchStatus!!.opponent!!.player!!.vipType
                var combination = matchStatus!!.opponent!!.attire!!.suit
                // A suit of 0 falls back to the same default combination used for the player's own
                // skin.
                if (combination == 0) {
                    combination = 10000
                }
                ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/fit/" + combination + ".png", otherPetImage)
                // The opponent image is mirrored horizontally.
                otherPetImage.scaleX = -1f
                if (vipType > 0) {
                    ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/race/vip.png", otherVipImage)
                }
                ImageLoader.loadImage(it, "https://static.example/petSchool/cocosstudio/race/" + levelName + ".png", otherLevelImage)
            }
            startCountdown("倒计时", matchStatus!!.prepareCountdown)
        }
    }

    private fun startCountdown(prefixText: String, second: Int) {
        // Seconds become milliseconds, e.g. prepareCountdown 5 gives 5000 ms with ticks every 1000
        // ms.
        val duration = second * 1000
        cancelCountdown()
        countDownTimer = object : CountDownTimer(duration.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 2500 ms remaining displays the prefix followed by
                // 2.
                matchStatusText.text = "$prefixText${millisUntilFinished / 1000}"
            }

            override fun onFinish() {
                if (matchStatus != null) {
                    // Status 0 means still waiting: the status link is sent again, so polling
                    // repeats once per interval until a new event restarts the timer.
                    if (matchStatus!!.status == 0) {
                        //等待 不停获取匹配状态
                        sendLink("dueros://your-bot-id/whiz?action=match_status")
                        matchStatusText.text = "${prefixText}0"
                    }
                    // Only the prepare countdown hands over to the battle: the status is stored in
                    // DataStore for the next fragment before navigating and closing this one.
                    if (prefixText == "倒计时") {
                        activity?.let {
                            DataStore.saveMatchStatus(matchStatus!!)
                            FragmentNavigator.startFragment(it, RaceBattleFragment::class.java.name)
                            finish()
                        }
                    }

                }
            }
        }.apply {
            start()
        }
    }

    private fun cancelCountdown() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    override fun onClick(view: View) {
        // Rapid repeated taps are dropped before any link is sent.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }
        if (view.id == R.id.exit_match_imgBtn) {
            // The exit button only sends the leave link and keeps the screen open, unlike the
            // confirm button below, which also finishes.
            sendLink("dueros://your-bot-id/whiz?action=leave&from=match")
        } else if (view.id == R.id.tip_back_btn) {
            //关闭提示框
            dismissTipDialog()
        } else if (view.id == R.id.tip_sure_btn) {
            dismissTipDialog()
            // Confirming closes the dialog, sends the leave-fight link and closes the fragment
            // without waiting for a reply.
            sendLink("dueros://your-bot-id/whiz?action=leave_fight")
            finish()
        }
    }

    private fun dismissTipDialog() {
        tipDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first stops a pending onFinish from polling or navigating after destruction;
        // unregistering stops later events from reaching this fragment.
        cancelCountdown()
        unregisterEventBus()
    }

    companion object {}

}
