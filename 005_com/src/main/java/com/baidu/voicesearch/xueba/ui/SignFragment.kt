/*
 * Shows a seven-day sign-in calendar and lets the user claim today's award through link events
 * sent with the DuerSdkManager SDK. On creation the fragment calls registerEventBus and requests
 * the sign-in list. The reply arrives as a SignInEvent, is parsed into signInBean and drawn by
 * bindSignDays. Pressing the sign button sends a sign-in link for today's entry. The
 * SignInDoneEvent that follows is parsed into signInResult, opens the reward dialog and writes the
 * returned energy and money into the stored user. The dialog reads today's entry from signInBean,
 * so that field must already be set when a result arrives.
 */
package com.baidu.voicesearch.xueba.ui

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.duer.dcs.util.message.Directive
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.common.DataStore
import com.baidu.voicesearch.xueba.common.DialogHelper
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.SignInBean
import com.baidu.voicesearch.xueba.data.SignInResultBean
import com.baidu.voicesearch.xueba.SignInDoneEvent
import com.baidu.voicesearch.xueba.SignInEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignFragment : DuerBaseFragment(), View.OnClickListener {

    private var signLayout: RelativeLayout? = null
    private var backButton: ImageButton? = null
    private var signButton: ImageButton? = null
    private var dayOne: ImageView? = null
    private var dayOneResult: ImageView? = null
    private var dayTwo: ImageView? = null
    private var dayTwoResult: ImageView? = null
    private var dayThree: ImageView? = null
    private var dayThreeResult: ImageView? = null
    private var dayFour: ImageView? = null
    private var dayFourResult: ImageView? = null
    private var dayFive: ImageView? = null
    private var dayFiveResult: ImageView? = null
    private var daySix: ImageView? = null
    private var daySixResult: ImageView? = null
    private var daySeven: ImageView? = null
    private var daySevenResult: ImageView? = null
    private var awardOneTv: TextView? = null
    private var awardTwoTv: TextView? = null
    private var awardThreeTv: TextView? = null
    private var awardFourTv: TextView? = null
    private var awardFiveTv: TextView? = null
    private var awardSixTv: TextView? = null
    private var awardSevenTv: TextView? = null
    /**
     * Parsed sign-in list from the latest SignInEvent; it stays null until that reply arrives, and
     * onClick ignores the sign button while it is null.
     */
    private var signInBean: SignInBean? = null
    private var signInResult: SignInResultBean? = null
    /**
     * Same list as signInBean.list, cached by bindSignDays; entries 0 to 6 map to day one through
     * day seven, and today is a 1-based index into it.
     */
    private var signList: MutableList<SignInBean.ListBean>? = null
    /**
     * Created on the first showTipDialog call and reused after that, so there is at most one
     * reward dialog per fragment.
     */
    private var tipDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers before the request goes out so that a reply posted to the bus can reach
        // onSignInEvent.
        registerEventBus()
        // Requests the sign-in list; the data comes back later through onSignInEvent, not through
        // the listener, which only logs the outcome.
        sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=signin_list")
    }

    override fun getLayoutId(): Int {
        return R2.LayoutRes.xueba_sign_layout
    }

    override fun initView(rootView: View) {
        signLayout = rootView.findViewById(R2.IdRes.sign_layout)
        backButton = rootView.findViewById(R2.IdRes.sign_back)
        signButton = rootView.findViewById(R2.IdRes.sign_Btn)
        dayOne = rootView.findViewById(R2.IdRes.day_one)
        dayTwo = rootView.findViewById(R2.IdRes.day_two)
        dayThree = rootView.findViewById(R2.IdRes.day_three)
        dayFour = rootView.findViewById(R2.IdRes.day_four)
        dayFive = rootView.findViewById(R2.IdRes.day_five)
        daySix = rootView.findViewById(R2.IdRes.day_six)
        daySeven = rootView.findViewById(R2.IdRes.day_seven)

        dayOneResult = rootView.findViewById(R2.IdRes.day_one_result)
        dayTwoResult = rootView.findViewById(R2.IdRes.day_two_result)
        dayThreeResult = rootView.findViewById(R2.IdRes.day_three_result)
        dayFourResult = rootView.findViewById(R2.IdRes.day_four_result)
        dayFiveResult = rootView.findViewById(R2.IdRes.day_five_result)
        daySixResult = rootView.findViewById(R2.IdRes.day_six_result)
        daySevenResult = rootView.findViewById(R2.IdRes.day_seven_result)

        awardOneTv = rootView.findViewById(R2.IdRes.award_one_tv)
        awardTwoTv = rootView.findViewById(R2.IdRes.award_two_tv)
        awardThreeTv = rootView.findViewById(R2.IdRes.award_three_tv)
        awardFourTv = rootView.findViewById(R2.IdRes.award_four_tv)
        awardFiveTv = rootView.findViewById(R2.IdRes.award_five_tv)
        awardSixTv = rootView.findViewById(R2.IdRes.award_six_tv)
        awardSevenTv = rootView.findViewById(R2.IdRes.award_seven_tv)


        // Both buttons route to onClick, which tells them apart by view id.
        signButton!!.setOnClickListener(this)
        backButton!!.setOnClickListener(this)

        // The background and button images are loaded only while the fragment is attached to an
        // activity; otherwise nothing is loaded.
        activity?.let {
            ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/sign_bg.png",
                signLayout)
            ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/common/cha.png",
                backButton)
            ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/sign_btn.png",
                signButton)
        }
    }

    /**
     * Each call creates a new SignResponseListener that only logs success or failure. The handlers
     * for SignInEvent and SignInDoneEvent read the returned data instead.
     */
    private fun sendLinkEvent(sendText: String) {
        DuerSdkManager.getDuerSdk()
            .sendLinkClickedEvent(sendText, null, SignResponseListener())
    }

    /**
     * Runs on the main thread because bindSignDays touches views. The directive is converted to
     * text with toString before parsing, so a null directive becomes the text "null". A null parse
     * result leaves the screen unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignInEvent(signInEvent: SignInEvent) {
        val t: Directive? = signInEvent.directive

        Log.d("SignFragment", "签到${t}")
        signInBean = XueBaParser.parseSignIn(t.toString())
        signInBean?.let {
            bindSignDays()
        }
    }

    /**
     * Handles the reply to a sign-in request; when parsing yields null, nothing is shown or saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignInDoneEvent(signInDoneEvent: SignInDoneEvent) {
        val t: Directive? = signInDoneEvent.directive

        Log.d("SignFragment", "签到结果${t}")
        signInResult = XueBaParser.parseSignInResult(t.toString())
        signInResult?.let {
            showTipDialog()
            // Copy the new energy and money from the sign-in result into the stored user
            val userBean = DataStore.getUserBean()
            val player = signInResult!!.player
            // Saving is skipped if no user is stored or the result carries no player; only energy
            // and money are overwritten, and the rest of the stored user stays as it was.
            if (userBean != null && player != null) {
                userBean.player!!.energy = player.energy
                userBean.player!!.money = player.money
                DataStore.saveUserBean(userBean)
            }
        }
    }

    /**
     * Inflates a fresh dialog view on every call but keeps a single AlertDialog. Nothing happens
     * when the fragment has no context.
     */
    private fun showTipDialog() {
        if (context != null) {
            val tipView = LayoutInflater.from(context).inflate(R2.LayoutRes.xueba_tip_dialog, null, false)

            if (tipDialog == null) {
                tipDialog = AlertDialog.Builder(activity, R2.StyleRes.xueba_dialog).create()
            }

            val bgImg = tipView.findViewById<ImageView>(R2.IdRes.bg_img)
            val tipBackBtn = tipView.findViewById<ImageButton>(R2.IdRes.tip_back_btn)
            val awardImg = tipView.findViewById<ImageView>(R2.IdRes.award_img)
            val tipSureBtn = tipView.findViewById<ImageButton>(R2.IdRes.tip_sure_btn)
            val tipTv = tipView.findViewById<TextView>(R2.IdRes.tip_tv)

            // The dialog's buttons share onClick with the screen buttons and are separated by id
            // there.
            tipBackBtn.setOnClickListener(this)
            tipSureBtn.setOnClickListener(this)

            awardImg.visibility = View.VISIBLE
            // today is 1-based
            tipTv.setText("恭喜${signInBean!!.list!![signInBean!!.today - 1].text!!}")

            // Once the background image has loaded, the callback passes its bitmap to
            // DialogHelper.applyBitmap for the dialog.
            ImageLoader.loadWithCallback(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/tishi.png",
                bgImg) {
                DialogHelper.applyBitmap(tipDialog, it, activity)
            }
            ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/qd.png",
                tipSureBtn)
            ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/cha.png",
                tipBackBtn)
            // The award image name comes from today's entry, the same entry as the text; with
            // today = 3 it reads list[2].awardId.
            ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_fit/" + signInBean!!.list!![signInBean!!.today - 1].awardId + ".png",
                awardImg)

            // If the dialog is already showing, the newly inflated view is not attached and the
            // visible dialog keeps its old content. setContentView runs after show because
            // AlertDialog installs its own layout when it is first shown, and that layout would
            // replace a view set earlier.
            if (!tipDialog!!.isShowing) {
                tipDialog!!.show()
                DialogHelper.configure(tipDialog!!)
                tipDialog!!.setContentView(tipView)
            }
        }
    }

    companion object

    /**
     * Fills the seven day slots from list entries 0 through 6. Each slot gets an award image named
     * by awardId, a status badge named "state_" plus the state, and a label of "x" plus count, so
     * a count of 5 shows x5. The list must hold at least seven entries.
     */
    private fun bindSignDays() {
        signList = signInBean!!.list
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/" + signList!![0].awardId + ".png",
            dayOne)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/state_" + signList!![0].state + ".png",
            dayOneResult)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/" + signList!![1].awardId + ".png",
            dayTwo)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/state_" + signList!![1].state + ".png",
            dayTwoResult)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/" + signList!![2].awardId + ".png",
            dayThree)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/state_" + signList!![2].state + ".png",
            dayThreeResult)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/" + signList!![3].awardId + ".png",
            dayFour)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/state_" + signList!![3].state + ".png",
            dayFourResult)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/" + signList!![4].awardId + ".png",
            dayFive)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/state_" + signList!![4].state + ".png",
            dayFiveResult)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/" + signList!![5].awardId + ".png",
            daySix)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/state_" + signList!![5].state + ".png",
            daySixResult)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/" + signList!![6].awardId + ".png",
            daySeven)
        ImageLoader.load(activity, "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_sign/state_" + signList!![6].state + ".png",
            daySevenResult)


        awardOneTv!!.text = "x" + signList!![0].count
        awardTwoTv!!.text = "x" + signList!![1].count
        awardThreeTv!!.text = "x" + signList!![2].count
        awardFourTv!!.text = "x" + signList!![3].count
        awardFiveTv!!.text = "x" + signList!![4].count
        awardSixTv!!.text = "x" + signList!![5].count
        awardSevenTv!!.text = "x" + signList!![6].count

        // The sign button is hidden when today's entry has state 2 and shown for any other state;
        // with today = 4 this checks signList[3].
        signInBean?.let {
            val today: Int = it.today
            signList?.let {
                if (!it.isEmpty()) {
                    // State 2 means today is already signed in
                    if (signList!![today - 1].state == 2) {
                        signButton!!.visibility = View.GONE
                    } else {
                        signButton!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Leaves the bus and stops any speech that is still playing when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        if (DuerSdkManager.getDuerSdk().isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    override fun onClick(view: View) {
        // Clicks that SystemUtils.isFastDoubleClick reports as too quick are dropped before any
        // dispatch.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }

        if (view.id == R2.IdRes.sign_back) {
            finish()
        } else if (view.id == R2.IdRes.sign_Btn) {
            signInBean?.let {
                val today: Int = it.today
                if (signList != null && signList!!.size > 0) {
                    // State 1 sends the sign-in link with today's entry id, and the result comes
                    // back through onSignInDoneEvent. State 2 speaks a fixed reply instead. Any
                    // other state does nothing.
                    when (signList!![today - 1].state) {
                        1 -> sendLinkEvent("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=signin&id=" + signList!![today - 1].id)
                        2 -> {
                            DuerSdkManager.getDuerSdk().speakRequest("今天已签到，明天再来吧")
                        }
                    }
                }
            }
        } else if (view.id == R2.IdRes.tip_sure_btn) {
            // The confirm button closes the dialog and leaves the screen, while the close button
            // only dismisses the dialog.
            dismissTipDialog()
            finish()
        } else if (view.id == R2.IdRes.tip_back_btn) {
            dismissTipDialog()
        }
    }

    private fun dismissTipDialog() {
        // Dismisses the dialog only if it exists and is showing, so a second dismiss does nothing.
        if (tipDialog != null && tipDialog?.isShowing!!) {
            tipDialog?.dismiss()
        }
    }

    /**
     * Declared as a nested class, not an inner one, so it holds no reference to the fragment. It
     * logs success and failure and ignores cancellation.
     */
    class SignResponseListener : IResponseListener {
        override fun onSucceed(statusCode: Int) {
            Console.log.d("SignFragment", "onSucceed: $statusCode")
        }

        override fun onFailed(dcsErrorCode: DcsErrorCode) {
            Console.log.d("SignFragment", "onFailed: ${dcsErrorCode.errorMsg}")
        }

        override fun onCancel(error: String) {}
    }

    /**
     * Supplies a fixed string for the base class's getDidpVersion hook.
     */
    override fun getDidpVersion(): String {
        return "15"
    }
}
