/*
 * Runs one quiz battle screen against a matched opponent, driven by fight-progress directives that
 * arrive over EventBus. After the view is bound, a 3-second countdown plays and then a start_fight
 * link event asks the server to begin. Each FightProgressEvent updates both HP bars, then either
 * shows the next question with an answer timer and spoken prompt, or hands the final bean to the
 * result screen. A tap on a candidate reveals the right and wrong marks, plays an attack GIF once,
 * and sends the chosen index and question id back. The next directive then repeats the cycle. The
 * handler, the single shared timer and the EventBus registration are all released in onDestroy.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.baidu.voicesearch.xueba.data.QuestionBean;
import com.baidu.voicesearch.xueba.data.FightProgressBean;
import com.baidu.voicesearch.xueba.data.MatchStatusBean;
import com.baidu.voicesearch.xueba.util.GifLoadOneTimeGif;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;
import com.baidu.voicesearch.xueba.view.LevelView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives clicks from the three answer buttons and the exit button, and also from the two buttons
 * of the leave dialog, which showLeaveTip wires to this same listener.
 */
public class RaceBattleFragment extends DuerBaseFragment implements View.OnClickListener {
    private String TAG = "RaceBattleFragment";
    private RelativeLayout battle_choose_layout;
    /**
     * Candidate texts of the current question, split from one string; showAnswerView searches them
     * for the right answer.
     */
    private String[] chooseItems;
    /**
     * 1-based choice sent to the server (A=1, B=2, C=3), unlike the 0-based rightAnswerResult
     * below.
     */
    private int answerResultIndex = 0;
    // Set by the first choice on the current question; cleared when the next question is shown.
    private boolean answered = false;
    /**
     * Latest parsed directive; each new event replaces it.
     */
    private FightProgressBean fightProgressBean;
    /**
     * Every delayed step goes through this handler, which lets onDestroy drop all pending steps
     * with one call. These steps are the countdown start, the start_fight send, and the
     * reveal-then-GIF step.
     */
    private Handler handler = new Handler();

    private TextView mBattleSelfPetNameTv;
    private TextView mBattleOtherPetNameTv;
    private TextView mBattleTimeOutTv;
    private TextView mBatAnswerTvA;
    private TextView mBatAnswerTvB;
    private TextView mBatAnswerTvC;
    private TextView mBattleQuestionTv;
    private ImageView mBattleOtherPetImg;
    private ImageView mBattleSelfPetImg;
    private ImageButton mBatAnswerImgBtnA;
    private ImageButton mBatAnswerImgBtnB;
    private ImageButton mBatAnswerImgBtnC;
    private ImageView mBatAnswerImgA;
    private ImageView mBatAnswerImgB;
    private ImageView mBatAnswerImgC;
    private RelativeLayout mBattleLayout;
    private ImageButton mExitBattlehBtn;
    private LevelView otherHpProgress;
    private LevelView selfHpProgress;
    private ImageView battleGifImageView;
    /**
     * Text of the correct candidate; it is compared by equality against chooseItems, not by
     * position.
     */
    private String rightAnswer = "";
    /**
     * Sent back with the chosen index so the answer is tied to this question.
     */
    private int questionId;
    // index of the correct candidate: 0 for A, 1 for B, 2 for C
    private int rightAnswerResult = 0;
    private AlertDialog alertDialog;
    private ImageView mBattleTimeImg;
    /**
     * Shared by the pre-battle countdown and the per-question answer timer. Each start method
     * cancels the old one first, so at most one of them runs.
     */
    private CountDownTimer timer;
    /**
     * Read once in onCreate; when it is null, the opponent image and both pet names are left as
     * laid out.
     */
    private MatchStatusBean matchStatusBean;

    public static final String SP_RACE_MATCH_BEAN = "match_bean";


    private static final String RESULT_BEAN = "result_bean";
    private static final String BATTLE_BEAN = "battle_bean";

    /**
     * Packs the JSON-serialised fight bean under RESULT_BEAN so the result fragment can rebuild it
     * from the bundle.
     */
    private static Bundle buildBundle(String result) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_BEAN,result);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before the view exists, means an event must not arrive before initView
        // has bound the views that initQuestionView touches.
        registerEventBus();
        matchStatusBean = XueBaSpUtil.getMatchData(getContext());
    }

    protected int getLayoutId() {
        return R.layout.xueba_race_battle_layout;
    }

    protected void initView(View view) {
        mBattleLayout = view.findViewById(R.id.battle_layout);
        mExitBattlehBtn = view.findViewById(R.id.exit_battle_imgBtn);
        mBattleSelfPetImg = view.findViewById(R.id.battle_self_pet_img);
        mBattleOtherPetImg = view.findViewById(R.id.battle_other_pet_img);
        battleGifImageView = view.findViewById(R.id.battle_gif_img);
        mBattleQuestionTv = view.findViewById(R.id.battle_question_tv);
        mBattleSelfPetNameTv = view.findViewById(R.id.battle_self_name_tv);
        mBattleOtherPetNameTv = view.findViewById(R.id.battle_other_name_tv);
        mBattleTimeOutTv = view.findViewById(R.id.battle_timeout_tv);
        selfHpProgress = view.findViewById(R.id.self_hp__progress);
        otherHpProgress = view.findViewById(R.id.other_hp_progress);
        mBattleTimeImg = view.findViewById(R.id.battle_time_img);
        battle_choose_layout = view.findViewById(R.id.battle_choose_layout);
        mBatAnswerImgBtnA = view.findViewById(R.id.bat_a_answer_img_btn);
        mBatAnswerImgBtnB = view.findViewById(R.id.bat_b_answer_img_btn);
        mBatAnswerImgBtnC = view.findViewById(R.id.bat_c_answer_img_btn);
        mBatAnswerImgA = view.findViewById(R.id.bat_a_answer_img);
        mBatAnswerImgB = view.findViewById(R.id.bat_b_answer_img);
        mBatAnswerImgC = view.findViewById(R.id.bat_c_answer_img);
        mBatAnswerTvA = view.findViewById(R.id.bat_a_answer_tv);
        mBatAnswerTvB = view.findViewById(R.id.bat_b_answer_tv);
        mBatAnswerTvC = view.findViewById(R.id.bat_c_answer_tv);
        mBatAnswerImgBtnA.setOnClickListener(this);
        mBatAnswerImgBtnB.setOnClickListener(this);
        mBatAnswerImgBtnC.setOnClickListener(this);
        mExitBattlehBtn.setOnClickListener(this);
        // Mirrors the opponent's pet horizontally so the two pets are drawn as facing each other
        // across the screen.
        mBattleOtherPetImg.setScaleX(-1);
        hideAnswerImg();

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/battle_bg.png", mBattleLayout);
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/cha.png", mExitBattlehBtn);
        }
        // The stored skin id picks the player's pet image; when none is stored, "10000" is used.
        String skin = (String) XueBaSpUtil.get(getActivity(), "skin","10000");
        ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/fit/" + skin + ".png", mBattleSelfPetImg);
        if (matchStatusBean!=null){
            int suit = matchStatusBean.getOpponent().getAttire().getSuit();
            // An opponent suit of 0 falls back to 10000, the same value as the player's default
            // skin.
            if (suit == 0){
                suit = 10000;
            }
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/fit/" + suit + ".png", mBattleOtherPetImg);
            mBattleSelfPetNameTv.setText(matchStatusBean.getPlayer().getPet().getName());
            mBattleOtherPetNameTv.setText(matchStatusBean.getOpponent().getPet().getName());
        }
        // The countdown starts 2 s after the view is built, and start_fight is only sent once it
        // ends. The full delay is about 2 s + 3 s + 1 s before the server is asked to begin.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTimer(3);
            }
        },2000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getDidpVersion() {
        return "15";
    }

    /**
     * Sends a link-clicked event through the SDK; success and failure are only logged and cancel
     * is ignored, so callers get no signal either way.
     */
    private void sendLinkClick(String url){
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url,null, new IResponseListener() {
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


    /**
     * MAIN thread mode is needed because initQuestionView changes views and starts a
     * CountDownTimer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFightProgressEvent(XueBaEvent.FightProgressEvent fightProgressEvent) {
        Directive directive = fightProgressEvent.directive;
        // The directive is parsed from its string form. The resulting bean, possibly null, is kept
        // in the field and passed on.
        fightProgressBean = DirectiveFormat.fireFightProgressBean(directive.toString());
        initQuestionView(fightProgressBean);
    }


    private void showLeaveTip(){
        if (getContext() == null) {
            return;
        }
        // A fresh dialog view is inflated on every call, but the AlertDialog itself is created
        // once and reused.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.xueba_tip_dialog, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }
        RelativeLayout exitBackImg = dialogView.findViewById(R.id.exit_back_img);
        ImageView bgImg = dialogView.findViewById(R.id.bg_img);
        ImageButton backBtn = dialogView.findViewById(R.id.tip_back_btn);
        ImageButton sureBtn = dialogView.findViewById(R.id.tip_sure_btn);
        TextView tipTextView = dialogView.findViewById(R.id.tip_tv);
        backBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        tipTextView.setText("是否退出竞赛？");
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageViewResource(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/tishi.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/qd.png", sureBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/cha.png", backBtn);

        }
        // If the dialog is already up, the newly inflated view is discarded and the one on screen
        // stays.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            // The content view is set after show() and the full-screen call, because AlertDialog
            // installs its own layout when first shown, which would replace a view set earlier.
            alertDialog.setContentView(dialogView);
        }
    }

    /**
     * A null bean, for example from a failed parse, leaves the screen unchanged. Otherwise the
     * answer buttons are shown again, since the reveal step hid them, before the HP bars and
     * question are refreshed.
     */
    private void initQuestionView(FightProgressBean fightProgressBean){
        if (fightProgressBean!=null){
            showAnswerBtn();
            if (fightProgressBean.getInitial()!=null){
                // An initial block sets the bar maximums from each pet's max HP and resets both
                // bars to 0. Each bar's count is the damage taken, not the remaining HP.
                otherHpProgress.setMaxCount(fightProgressBean.getInitial().getPlayer().getPet().getMax_hp());
                selfHpProgress.setMaxCount(fightProgressBean.getInitial().getOpponent().getPet().getMax_hp());
                //显示当前的血量-初始化血量
                otherHpProgress.setCurrentCount(0);
                selfHpProgress.setCurrentCount(0);
            }else if (fightProgressBean.getActions()!=null && fightProgressBean.getActions().size()>0){
                // Without an initial block, the first action gives each bar max HP minus current
                // HP. For example, max 100 with 70 left gives a count of 30.
                int mMaxHP = fightProgressBean.getActions().get(0).getPlayer().getPet().getMax_hp();
                int oMaxHP = fightProgressBean.getActions().get(0).getOpponent().getPet().getMax_hp();
                otherHpProgress.setCurrentCount(mMaxHP - fightProgressBean.getActions().get(0).getPlayer().getPet().getHp());
                selfHpProgress.setCurrentCount(oMaxHP - fightProgressBean.getActions().get(0).getOpponent().getPet().getHp());

            }
            // A finished fight skips the question setup entirely and goes straight to the result
            // screen.
            if (!fightProgressBean.isFinished()){
                mBattleQuestionTv.setText(fightProgressBean.getNextQuestion().getQuestion());
                startAnswerTimer(fightProgressBean.getNextQuestion().getTimeout());
                initAnswerView(fightProgressBean.getNextQuestion());
            }else {
                showBattleResult(fightProgressBean);
            }
        }
    }

    private void showBattleResult(FightProgressBean fightProgressBean){
        // The whole bean is serialised with Gson so it can travel through a Bundle as a plain
        // string.
        String fightBean = new Gson().toJson(fightProgressBean, FightProgressBean.class);
        XueBaStart.startWithFragment(getContext(), RaceResultFragment.class.getName(), buildBundle(fightBean));
        // Closing this screen after starting the result screen runs onDestroy, which stops the
        // timer, handler steps and TTS.
        finish();
    }

    private void initAnswerView(QuestionBean nextQuestionBean) {
        if (nextQuestionBean != null) {
            battle_choose_layout.setVisibility(View.VISIBLE);
            hideAnswerImg();
            // This clears the lock that onClick sets, so the new question accepts exactly one more
            // choice.
            answered = false;
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/ques_bg.png", mBatAnswerImgBtnA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/ques_bg.png", mBatAnswerImgBtnB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/ques_bg.png", mBatAnswerImgBtnC);
            }
            rightAnswer = nextQuestionBean.getAnswer();
            questionId = nextQuestionBean.getId();
            String candidates = nextQuestionBean.getCandidates();
            // The pipe is escaped because split takes a regular expression. For example,
            // "cat|dog|fish" gives three items.
            chooseItems = candidates.split("\\|");
            // Any count other than three leaves the three option texts from the previous question
            // in place.
            if (chooseItems != null && chooseItems.length == 3) {
                mBatAnswerTvA.setText(chooseItems[0]);
                mBatAnswerTvB.setText(chooseItems[1]);
                mBatAnswerTvC.setText(chooseItems[2]);
            }
            // Speech still playing from the previous question is stopped first, so the new
            // question is not queued behind it.
            if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                DuerSdkManager.getDuerSdk().stopTts();
            }
            DuerSdkManager.getDuerSdk().speakRequest(nextQuestionBean.getQuestion_speech());
        }

    }

    /**
     * Seconds are converted to milliseconds. A timeout of 10 gives a 10000 ms timer ticking every
     * 1000 ms.
     */
    private void startAnswerTimer(int timeSecond) {
        int time = timeSecond  * 1000;
        cancelTimer();
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 9999 ms shows 9 and the label runs 9,
                // 8, … rather than starting at 10.
                int second = (int) (millisUntilFinished  / 1000);
                mBattleTimeOutTv.setText(second + "");
            }
            @Override
            public void onFinish() {
                // Reaching zero only updates the label; it does not submit an answer or lock the
                // buttons.
                mBattleTimeOutTv.setText("0");
            }
        };
        timer.start();
    }

    /**
     * Same shared timer as the answer timer, but each tick swaps in a numbered countdown image
     * instead of text.
     */
    private void startTimer(int timeSecond){
        int time = timeSecond  * 1000;
        cancelTimer();
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick's whole-second value picks the image. Because of truncation, a tick at
                // 2999 ms loads the image for 2.
                int second = (int) (millisUntilFinished  / 1000);
                if (getActivity() != null) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/time"+second+".png", mBattleTimeImg);
                }
            }
            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/go.png", mBattleTimeImg);
                }
                // The "go" image stays for 1 s; then the countdown image is hidden and the server
                // is asked to start the fight.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBattleTimeImg.setVisibility(View.GONE);
                        sendLinkClick("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=start_fight");
                    }
                },1000);
            }
        };
        timer.start();
    }

    /**
     * Nulling the field after cancel lets both start methods and onDestroy call this without
     * checking which timer is active.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any state changes, including dialog button taps.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Only the three answer buttons take part in the one-answer lock; the exit and dialog
        // buttons skip it.
        if (view.getId() == R.id.bat_a_answer_img_btn || view.getId() == R.id.bat_b_answer_img_btn
                || view.getId() == R.id.bat_c_answer_img_btn) {
            // Only the first choice on a question counts.
            if (answered) {
                return;
            }
            answered = true;
        }
        // Each answer branch stores its 1-based index, shows all three marks, then decides which
        // one is right.
        if (view.getId() == R.id.bat_a_answer_img_btn) {
            answerResultIndex = 1;
            showAnswerImg();
            showAnswerView();
        } else if (view.getId() == R.id.bat_b_answer_img_btn) {
            answerResultIndex = 2;
            showAnswerImg();
            showAnswerView();
        } else if (view.getId() == R.id.bat_c_answer_img_btn) {
            answerResultIndex = 3;
            showAnswerImg();
            showAnswerView();
        }else if (view.getId() == R.id.tip_back_btn) {
            // Cancelling only closes the dialog; the battle and its timers continue.
            dissmissDialog();
        } else if (view.getId() == R.id.tip_sure_btn) {
            // Confirming leaves in three steps: close the dialog, send leave_fight, then close the
            // screen.
            dissmissDialog();
            sendLinkClick("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_fight");
            finish();
        } else if (view.getId() == R.id.exit_battle_imgBtn) {
            // Opens a confirmation dialog rather than leaving at once.
            showLeaveTip();
        }
    }

    private void dissmissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void hideAnswerImg(){
        mBatAnswerImgA.setVisibility(View.GONE);
        mBatAnswerImgB.setVisibility(View.GONE);
        mBatAnswerImgC.setVisibility(View.GONE);
    }

    private void showAnswerImg(){
        mBatAnswerImgA.setVisibility(View.VISIBLE);
        mBatAnswerImgB.setVisibility(View.VISIBLE);
        mBatAnswerImgC.setVisibility(View.VISIBLE);
    }

    private void showAnswerBtn(){
        mBatAnswerImgBtnA.setVisibility(View.VISIBLE);
        mBatAnswerImgBtnB.setVisibility(View.VISIBLE);
        mBatAnswerImgBtnC.setVisibility(View.VISIBLE);
        mBatAnswerTvA.setVisibility(View.VISIBLE);
        mBatAnswerTvB.setVisibility(View.VISIBLE);
        mBatAnswerTvC.setVisibility(View.VISIBLE);
    }

    private void hideAnswerBtn(){
        mBatAnswerImgBtnA.setVisibility(View.GONE);
        mBatAnswerImgBtnB.setVisibility(View.GONE);
        mBatAnswerImgBtnC.setVisibility(View.GONE);
        mBatAnswerTvA.setVisibility(View.GONE);
        mBatAnswerTvB.setVisibility(View.GONE);
        mBatAnswerTvC.setVisibility(View.GONE);
    }

    /**
     * The right position is found by text match. With rightAnswer "dog" and items
     * ["cat","dog","fish"], rightAnswerResult becomes 1, so B gets the right mark, while tapping B
     * would have sent answerResultIndex 2.
     */
    private void showAnswerView() {
        if (chooseItems != null && chooseItems.length > 0) {
            for (int i = 0; i < chooseItems.length; i++) {
                if (rightAnswer.equals(chooseItems[i])) {
                    rightAnswerResult = i;
                    break;
                }
            }
            loadRightAnswerView();
        }
    }

    /**
     * Exactly one of the three mark images gets the right image and the other two the error image.
     * Any value outside 0–2 loads none, and the GIF step still runs.
     */
    private void loadRightAnswerView() {
        if (rightAnswerResult == 0) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/right.png", mBatAnswerImgA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/error.png", mBatAnswerImgB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/error.png", mBatAnswerImgC);
            }
        } else if (rightAnswerResult == 1) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/error.png", mBatAnswerImgA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/right.png", mBatAnswerImgB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/error.png", mBatAnswerImgC);
            }
        } else if (rightAnswerResult == 2) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/error.png", mBatAnswerImgA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/error.png", mBatAnswerImgB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/race/right.png", mBatAnswerImgC);
            }
        }
        showGif();
    }

    /**
     * After 2 s the marks and buttons are hidden and the attack GIF plays once. The answer is
     * reported only when the GIF completes, so a GIF that never finishes sends nothing.
     */
    private void showGif() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideAnswerImg();
                hideAnswerBtn();
                if (getActivity() != null) {
                    // The application context is used for the GIF load. The whole block is skipped
                    // when the fragment has no activity, and then no answer is sent.
                    GifLoadOneTimeGif.loadOneTimeGif(getActivity().getApplicationContext(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/battle/attack.gif", battleGifImageView, 1, new GifLoadOneTimeGif.GifListener() {
                        @Override
                        public void gifPlayComplete() {
                            // Sends the 1-based index and the question id saved in initAnswerView.
                            // The server replies with the next fight-progress directive.
                            sendLinkClick("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=click_answer&answer_index="+answerResultIndex+"&question_id="+questionId);
                        }
                    });
                }
            }
        }, 2000);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further directives from reaching views that are being torn
        // down.
        unregisterEventBus();
        cancelTimer();
        // A null token removes every pending runnable on this handler: the countdown start, the
        // start_fight send and the reveal step.
        handler.removeCallbacksAndMessages(null);
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

}
