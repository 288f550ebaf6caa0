/*
 * Runs a match-waiting screen. On creation it sends a link-click event and a spoken prompt, either
 * to open an invite room or to start random matching, and then waits for match-status directives
 * delivered over EventBus. Each status directive is parsed into matchStatusBean, which the event
 * handler, initMatchView and the countdown timer all share. Status 1 shows a toast and closes the
 * screen; other statuses fill the player views and start a timer, which polls again while status
 * is 0 and, at the end of the pre-battle countdown, stores the match data and opens
 * RaceBattleFragment. Leaving sends a leave request, and its result directive either closes the
 * screen or asks for confirmation.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.XueBaStart;
import com.baidu.voicesearch.xueba.data.MatchStatusBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RaceFragment extends DuerBaseFragment implements View.OnClickListener {

    private static final String BATTLE_BEAN = "battle_bean";
    private RelativeLayout mMatchLayout;
    private ImageButton mExitMatchBtn;
    private String TAG = RaceFragment.class.getSimpleName();
    /**
     * Latest parsed status, replaced on every status event; the timer's onFinish reads this field,
     * so it sees the newest status rather than the one the timer started with.
     */
    private MatchStatusBean matchStatusBean;
    /**
     * At most one countdown exists at a time, because startTimer cancels and clears the previous
     * timer before creating a new one.
     */
    private CountDownTimer timer;
    private TextView mMatchStatusTv;
    private ImageView mSelfLevelImg, mOtherLevelImg, mSelfPetImg, mOtherPetImg, mSelfVipImg, mOtherVipImg;
    private TextView mInviteCodeTv, mSelfPetNameTv, mOtherPetNameTv, mSelfLocationTv, mOtherLocationTv;
    /**
     * Created lazily on the first showLeaveTip call and reused afterwards, so dissmissDialog can
     * always reach the same instance.
     */
    private AlertDialog alertDialog;
    /**
     * Mode flag: "new" selects invite mode, and any other value, including the empty default,
     * selects random matching.
     */
    private String type = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy; the @Subscribe handlers below only receive
        // events between the two calls.
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is read under the key "new". A missing bundle or key leaves type empty,
            // which selects matching mode.
            type = bundle.getString("new", "");
        }
        // Invite mode adds room=new to the status request, while matching mode sends the plain
        // match_status request; both also speak a prompt through the SDK.
        if (type.equals("new")) {
            //邀请
            sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=match_status&room=new");
            DuerSdkManager.getDuerSdk().speakRequest("请将邀请码告诉小伙伴进行对战");
        } else {
            sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=match_status");

            DuerSdkManager.getDuerSdk().speakRequest("正在匹配小伙伴");

        }
    }

    protected int getLayoutId() {
        return R.layout.xueba_race_layout;
    }

    protected void initView(View rootView) {
        mMatchLayout = rootView.findViewById(R.id.match_layout);
        mMatchStatusTv = rootView.findViewById(R.id.match_status_tv);
        mExitMatchBtn = rootView.findViewById(R.id.exit_match_imgBtn);
        mSelfLevelImg = rootView.findViewById(R.id.self_level_img);
        mOtherLevelImg = rootView.findViewById(R.id.other_level_img);
        mInviteCodeTv = rootView.findViewById(R.id.invite_code_tv);
        mSelfPetNameTv = rootView.findViewById(R.id.self_pet_name_tv);
        mOtherPetNameTv = rootView.findViewById(R.id.other_pet_name_tv);
        mSelfPetImg = rootView.findViewById(R.id.self_pet_img);
        mOtherPetImg = rootView.findViewById(R.id.other_pet_img);
        mSelfVipImg = rootView.findViewById(R.id.self_vip_img);
        mOtherVipImg = rootView.findViewById(R.id.other_vip_img);
        mSelfLocationTv = rootView.findViewById(R.id.self_location_tv);
        mOtherLocationTv = rootView.findViewById(R.id.other_location_tv);
        mExitMatchBtn.setOnClickListener(this);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/match_bg.png", mMatchLayout);
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/cha.png", mExitMatchBtn);
            // The opponent placeholder is loaded only in matching mode, because in invite mode
            // that slot is hidden in favour of the invite code.
            if (!type.equals("new")) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/match_alt.png", mOtherPetImg);

            }
        }
    }

    public String getDidpVersion() {
        return "15";
    }


    private void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {
            @Override
            public void onSucceed(int i) {
                Console.log.d(TAG, "onSucceed: " + i);
            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {
                Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg);
            }

            @Override
            public void onCancel(String s) {

            }
        });
    }

    //匹配状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchStatusEvent(XueBaEvent.MatchStatusEvent matchStatusEvent) {
        Directive directive = matchStatusEvent.directive;
        // The directive's string form is parsed into the shared bean, and a null result leaves the
        // screen unchanged.
        matchStatusBean = DirectiveFormat.fireMatchStatusBean(directive.toString());
        if(matchStatusBean != null) {
            // Status 1 ends the attempt with the server's text as a toast. Every other status is
            // treated as still matching.
            if (matchStatusBean.getStatus() == 1) {
                SystemUtils.showToast(getContext(), matchStatusBean.getText());
                finish();
            } else {
                // In invite mode the room id is shown as the invite code in place of the opponent
                // image; initMatchView switches back once an opponent is present.
                if (type.equals("new")) {
                    mInviteCodeTv.setVisibility(View.VISIBLE);
                    mOtherPetImg.setVisibility(View.GONE);
                    mInviteCodeTv.setText("邀请码" + matchStatusBean.getRoom_id());
                } else {
                    mInviteCodeTv.setVisibility(View.GONE);
                    mOtherPetImg.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/match_alt.png", mOtherPetImg);
                }
                // Restarts the timers on every status event, so each new directive resets the
                // on-screen countdown.
                initMatchView();
            }
        }
    }

    //是否可以离开
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFightProgressEvent(XueBaEvent.LeaveMatchResultEvent leaveMatchResultEvent) {
        Directive directive = leaveMatchResultEvent.directive;
        // Status starts at 0, so an unparsable directive or a missing payload (its null
        // dereference is caught below) closes the screen.
        int status = 0;
        try {
            JSONObject jsonObject = new JSONObject(directive.toString());
            JSONObject payload = jsonObject.optJSONObject("payload");
            status =   payload.optInt("status");
        }catch (Exception e){
            e.printStackTrace();
        }

        // 0 closes at once, 1 asks the user to confirm, and any other value is ignored.
        if (status == 0) {
            finish();
        } else if (status == 1) {
            showLeaveTip();
        }
    }

    private void showLeaveTip() {
        if (getContext() != null){
            // A fresh view is inflated on every call while the dialog itself is reused; both
            // buttons use this fragment as listener, so onClick handles them.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.xueba_tip_dialog, null, false);
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
            }

            RelativeLayout layout = view.findViewById(R.id.exit_back_img);
            ImageView bgImg = view.findViewById(R.id.bg_img);
            ImageButton tipBackBtn = view.findViewById(R.id.tip_back_btn);
            ImageButton tipSureBtn = view.findViewById(R.id.tip_sure_btn);
            TextView tipTv = view.findViewById(R.id.tip_tv);
            tipBackBtn.setOnClickListener(this);
            tipSureBtn.setOnClickListener(this);
            tipTv.setText("是否退出匹配？");
            if (getActivity() != null){
                ImageLoaderUtil.loadImageViewResource(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/tishi.png", bgImg);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/qd.png", tipSureBtn);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/cha.png", tipBackBtn);
            }
            // If the dialog is already showing, the newly inflated view is discarded and the
            // existing one stays. The content view is set after show() and the full-screen call.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                ViewUtils.makeDialogFullScreen(alertDialog);
                alertDialog.setContentView(view);
            }
        }


    }

    private void initMatchView() {

        // The matching timer runs for check_interval seconds; when an opponent is present, the
        // countdown started below replaces it, because startTimer cancels the previous timer.
        startTimer("正在匹配", matchStatusBean.getCheck_interval());
        if (matchStatusBean.getPlayer() != null) {
            mSelfPetNameTv.setText(matchStatusBean.getPlayer().getPet().getName());
            mSelfLocationTv.setText(matchStatusBean.getPlayer().getArena().getScore() + "");
            if (getActivity() != null){
                String level = matchStatusBean.getPlayer().getArena().getClassX();
                int vip = matchStatusBean.getPlayer().getPlayer().getVip_type();
                // The stored skin id, with "10000" as the default, becomes the file name of the
                // own pet image.
                String skin = (String) XueBaSpUtil.get(getActivity(), "skin", "10000");
                //加载皮肤
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/fit/" + skin + ".png", mSelfPetImg);

                if (vip > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/vip.png", mSelfVipImg);
                }
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/" + level + ".png", mSelfLevelImg);
            }


        }
        if (matchStatusBean.getOpponent() != null) {
            mInviteCodeTv.setVisibility(View.GONE);
            mOtherPetImg.setVisibility(View.VISIBLE);
            mOtherPetNameTv.setText(matchStatusBean.getOpponent().getPet().getName());
            mOtherLocationTv.setText(matchStatusBean.getOpponent().getArena().getScore() + "");

            if (getActivity() != null){
                String level = matchStatusBean.getOpponent().getArena().getClassX();
                int vip = matchStatusBean.getOpponent().getPlayer().getVip_type();
                // An opponent suit of 0 falls back to 10000, the same default used for the
                // player's own skin.
                int suit = matchStatusBean.getOpponent().getAttire().getSuit();
                if (suit == 0) {
                    suit = 10000;
                }
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/fit/" + suit + ".png", mOtherPetImg);
                // The opponent image is flipped horizontally.
                mOtherPetImg.setScaleX(-1);
                if (vip > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/vip.png", mOtherVipImg);
                }
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/" + level + ".png", mOtherLevelImg);
            }


            startTimer("倒计时", matchStatusBean.getPrepare_countdown());

        }

    }

    private void startTimer(final String text, int time) {
        // Seconds become milliseconds with one tick per second; for example, time 5 gives 5000 ms,
        // and each tick shows the label followed by the remaining whole seconds, rounded down.
        int duration = time * 1000;
        cancelTimer();
        timer = new CountDownTimer(duration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mMatchStatusTv.setText(text + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // When status is still 0 at the end, the status is requested again, which is how
                // waiting polls. The next status event then restarts the timer through
                // initMatchView.
                if (matchStatusBean != null) {
                    if (matchStatusBean.getStatus() == 0) {
                        sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=match_status");
                        mMatchStatusTv.setText(text + "0");
                    }

                    // The timer is identified only by its label text, so only the countdown timer
                    // opens the battle screen; changing that string changes this behaviour.
                    if (text.equals("倒计时")) {
                        if (getActivity() != null){
                            //跳转战斗页面
                            XueBaSpUtil.putMatchData(getActivity(),matchStatusBean);
                            XueBaStart.startWithFragment(getActivity(), RaceBattleFragment.class.getName());
                            finish();
                        }

                    }

                }
            }
        };
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Also clears the field, so onDestroy and startTimer can call it repeatedly without harm.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped for all three buttons.
        if (!SystemUtils.isFastDoubleClick()) {
            // The exit button only sends a leave request; whether the screen closes depends on the
            // LeaveMatchResultEvent that follows.
            if (view.getId() == R.id.exit_match_imgBtn) {
                //退出匹配
                sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=leave&from=match");
            } else if (view.getId() == R.id.tip_back_btn) {
                dissmissDialog();
            } else if (view.getId() == R.id.tip_sure_btn) {
                // Confirming closes the dialog, sends leave_fight and closes the screen at once,
                // without waiting for a reply.
                dissmissDialog();
                //退出匹配
                sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=leave_fight");
                finish();
            }
        }

    }

    private void dissmissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from polling or opening the battle screen after
        // the fragment is gone.
        cancelTimer();
        unregisterEventBus();
    }
}
