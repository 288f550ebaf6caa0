/*
 * Shows the result of a finished English learning unit. It starts on a loading message, sends the
 * timeout link from its arguments, and fills in the score, texts and up to two action buttons when
 * a stage-result directive arrives. A delayed runnable on the shared handler turns a missing reply
 * into a tappable retry panel after five seconds; the directive handler and the retry tap cancel
 * or re-arm that same runnable. For a score rank above one, a chain of animator sets plays one
 * after another, driven by a single listener whose enum state names the set that just ended and
 * picks the next one. The two buttons lead to a word detail screen or a grade screen, passing on
 * links taken from the directive.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.bean.RenderUnitResultCardBean;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.baidu.voicesearch.recitewords.event.ReciteWordsEvent;
import com.baidu.voicesearch.recitewords.payload.LearningUnitResultPayload;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishMainActivity;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishWordsDetailActivity;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenShapeUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.util.List;

/**
 * The retry panel and both operator buttons are wired to this fragment's onClick in initView.
 */
public class LearningEnglishUnitResultFragment extends LearningEnglishBaseFragment implements View.OnClickListener{

    private RelativeLayout loadingFailedRl;
    private LinearLayout unitResultFirstHalfLl;

    private TextView messageTv;
    private TextView unitOperatorLeftTv;
    private TextView unitOperatorRightTv;
    private ImageView unitResultStatusIv;
    private TextView followUpNumberTv;
    private TextView unitWordsNumberTv;
    private TextView unitNameTv;
    private LinearLayout unitScoreLl;
    /**
     * Read from the fragment arguments in onViewCreated, sent there and sent again on each retry
     * tap; stays empty when the fragment has no arguments.
     */
    private String timeoutLink = "";
    /**
     * Links of the first and second icon results from the last stage-result directive; the right
     * one keeps its earlier value when only one icon result arrives.
     */
    private String unitLeftOperatorLink = "";
    private String unitRightOperatorLink = "";

    private ImageView unitScoreOneIv;
    private ImageView unitScoreTwoIv;
    private ImageView unitScoreThreeIv;

    /**
     * During the rank animation the cup and star groups are shown large, then shrunk toward their
     * final places, then hidden.
     */
    private RelativeLayout scoreCupRl;
    private RelativeLayout scoreStarRl;
    private ImageView scoreLightIv;

    private ImageView resultAnimatorBgIv;
    private ImageView starOneNormal;
    private ImageView starOneSelect;
    private ImageView starTwoNormal;
    private ImageView starTwoSelect;
    private ImageView starThreeNormal;
    private ImageView starThreeSelect;

    private RelativeLayout unitResultAnimatorRootRl;

    /**
     * Kept as fields so onDestroy can cancel any set still running. starThreeSelectSet is only
     * built for ranks above two, and the listener checks it for null to decide where the star
     * sequence ends.
     */
    private AnimatorSet rootSet;
    private AnimatorSet starNormalSet;
    private AnimatorSet starOneSelectSet;
    private AnimatorSet starTwoSelectSet;
    private AnimatorSet starThreeSelectSet;
    private AnimatorSet lightSet;
    private AnimatorSet cupDismissSet;
    private AnimatorSet starScoreDismissSet;

    ObjectAnimator scaleXAnimatorOne;
    ObjectAnimator scaleYAnimatorOne;
    ObjectAnimator alphaOneAnimator;
    ObjectAnimator scaleXAnimatorTwo;
    ObjectAnimator scaleYAnimatorTwo;
    ObjectAnimator alphaTwoAnimator;
    ObjectAnimator scaleXAnimatorThree;
    ObjectAnimator scaleYAnimatorThree;
    ObjectAnimator alphaThreeAnimator;

    ObjectAnimator scaleXAnimatorOneSelect;
    ObjectAnimator scaleYAnimatorOneSelect;
    ObjectAnimator alphaOneAnimatorSelect;

    ObjectAnimator scaleXAnimatorTwoSelect;
    ObjectAnimator scaleYAnimatorTwoSelect;
    ObjectAnimator alphaTwoAnimatorSelect;

    ObjectAnimator scaleXAnimatorThreeSelect;
    ObjectAnimator scaleYAnimatorThreeSelect;
    ObjectAnimator alphaThreeAnimatorSelect;

    ObjectAnimator rotateAnimatorLight;

    ObjectAnimator cupXDismissAnimator;
    ObjectAnimator cupYDismissAnimator;
    ObjectAnimator cupAlphaDismissAnimator;

    ObjectAnimator starScoreRlXDismissAnimator;
    ObjectAnimator starScoreRlYDismissAnimator;
    ObjectAnimator starScoreRlAlphaDismissAnimator;


    /**
     * Rank from the last stage-result payload. At most one means not passed and no animation, two
     * or more plays the star animation, and above two adds the third selected star.
     */
    private int scoreRank;
    /**
     * Shared by the timeout posting, its cancellation on success or retry, and the clearing of all
     * callbacks in onDestroy.
     */
    private Handler mHandler = new Handler();
    private static final long TIME_OUT_DURATION = 5000;
    /**
     * Runs only when no stage-result directive cancelled it within TIME_OUT_DURATION. It hides
     * loading and shows the retry panel, and tapping that panel makes onClick send a new request.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
            loadingFailedRl.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy, so the registration spans the fragment's
        // lifetime rather than its view's.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every pending callback keeps timeoutRunnable from touching views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Cancelling stops the endlessly repeating light rotation and any step of the star chain
        // that is still running.
        resetAnimatorSet();
        unregisterEventBus();
    }

    /**
     * Each set is null-checked because none exist before showRankAnimation runs, and the
     * third-star set only exists for ranks above two.
     */
    private void resetAnimatorSet(){
        if(rootSet != null){
            rootSet.cancel();
        }

        if(starNormalSet != null){
            starNormalSet.cancel();
        }

        if(starOneSelectSet != null){
            starOneSelectSet.cancel();
        }

        if(starTwoSelectSet != null){
            starTwoSelectSet.cancel();
        }

        if(starThreeSelectSet != null){
            starThreeSelectSet.cancel();
        }

        if(lightSet != null){
            lightSet.cancel();
        }

        if(cupDismissSet != null){
            cupDismissSet.cancel();
        }

        if(starScoreDismissSet != null){
            starScoreDismissSet.cancel();
        }
    }

    /**
     * Sets no arguments, so onViewCreated sends no request and arms no timeout unless the caller
     * adds arguments with a timeout_link.
     */
    public static LearningEnglishUnitResultFragment getInstance() {

        return new LearningEnglishUnitResultFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.learningenglish_fragment_unit_result;
    }

    @Override
    protected void initView(View contentView) {
        unitResultAnimatorRootRl = (RelativeLayout) contentView.findViewById(R.id.rl_unit_result_animator_root);
        unitResultFirstHalfLl = (LinearLayout) contentView.findViewById(R.id.ll_unit_result_first_half);
        scoreCupRl = (RelativeLayout) contentView.findViewById(R.id.rl_score_cup);
        scoreStarRl = (RelativeLayout) contentView.findViewById(R.id.rl_score_star);
        scoreLightIv = (ImageView) contentView.findViewById(R.id.iv_score_light);
        resultAnimatorBgIv = (ImageView) contentView.findViewById(R.id.iv_result_animator_bg);
        starOneNormal = (ImageView) contentView.findViewById(R.id.iv_star_one_normal);
        starOneSelect = (ImageView) contentView.findViewById(R.id.iv_star_one_select);
        starTwoNormal = (ImageView) contentView.findViewById(R.id.iv_star_two_normal);
        starTwoSelect =  (ImageView) contentView.findViewById(R.id.iv_star_two_select);
        starThreeNormal = (ImageView) contentView.findViewById(R.id.iv_star_three_normal);
        starThreeSelect = (ImageView) contentView.findViewById(R.id.iv_star_three_select);

        loadingFailedRl = (RelativeLayout) contentView.findViewById(R.id.rl_loading_fail);
        loadingRootLl = contentView.findViewById(R.id.ll_loading_root);
        unitResultStatusIv = (ImageView) contentView.findViewById(R.id.iv_unit_result_status);
        messageTv = (TextView) contentView.findViewById(R.id.tv_message);
        unitOperatorLeftTv = (TextView) contentView.findViewById(R.id.tv_unit_operator_left);
        unitOperatorRightTv = (TextView) contentView.findViewById(R.id.tv_unit_operator_right);
        followUpNumberTv = (TextView) contentView.findViewById(R.id.tv_follow_up_number);
        // Square screens never show the follow-up count, although handleDirective still sets its
        // text.
        if (BuildConfigUtils.isSquare()) {
            followUpNumberTv.setVisibility(View.GONE);
        }
        unitWordsNumberTv = (TextView) contentView.findViewById(R.id.tv_unit_words_number);
        unitNameTv = (TextView) contentView.findViewById(R.id.tv_unit_name);
        unitScoreLl = (LinearLayout) contentView.findViewById(R.id.ll_unit_score);

        unitScoreOneIv = (ImageView) contentView.findViewById(R.id.iv_unit_score_one);
        unitScoreTwoIv = (ImageView) contentView.findViewById(R.id.iv_unit_score_two);
        unitScoreThreeIv = (ImageView) contentView.findViewById(R.id.iv_unit_score_three);

        // All three clickable views share onClick, which tells them apart by view id.
        loadingFailedRl.setOnClickListener(this);
        unitOperatorLeftTv.setOnClickListener(this);
        unitOperatorRightTv.setOnClickListener(this);

    }
    public String getDidpVersion(){
        return "11";
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Round-cornered screens swap in a rounded background for the upper half.
        if(ScreenShapeUtil.isRoundCorner(getContext())){
            unitResultFirstHalfLl.setBackgroundResource(R.drawable.learningenglish_unit_result_round_bg);
        }
        messageTv.setText(getString(R.string.recitewords_report_loading));
        messageTv.setVisibility(View.VISIBLE);
        // Without arguments no request goes out and no timeout is armed, so the loading message
        // stays until a directive arrives.
        if (getArguments() != null) {
            timeoutLink = getArguments().getString("timeout_link", "");
            sendLinkClick(timeoutLink);
            // Armed after sending, so a reply through handleDirective within five seconds removes
            // it before the retry panel can appear.
            mHandler.postDelayed(timeoutRunnable, TIME_OUT_DURATION);
        }
    }

    @Override
    public void handleDirective(Directive directive) {
        // Only "English.StageResult" directives are handled. The whole directive string is parsed
        // as JSON. Any parse failure or missing payload is caught here, and dismissLoading() is
        // then never reached, so the loading view stays up until the timeout shows the retry panel.
        boolean isStageResult = "English.StageResult".equals(directive.getName());
        try {
            if (isStageResult) {
                String payload = directive.toString();
                Gson gson = new Gson();
                RenderUnitResultCardBean renderUnitResultCardBean = gson.fromJson(payload, RenderUnitResultCardBean.class);
                LearningUnitResultPayload learningUnitResultPayload = renderUnitResultCardBean.payload;
                // Example: a rank of 2 colours the first two score icons, greys the third, picks
                // the passed image and plays the animation with two selected stars. A rank of 1 or
                // less picks the unpassed image and skips the animation.
                scoreRank = learningUnitResultPayload.getScoreRank();

                unitScoreOneIv.setImageResource(scoreRank >= 1 ? R.drawable.recitewords_rank_two_select : R.drawable.learningenglish_word_score_gray);
                unitScoreTwoIv.setImageResource(scoreRank >= 2 ? R.drawable.recitewords_rank_two_select : R.drawable.learningenglish_word_score_gray);
                unitScoreThreeIv.setImageResource(scoreRank >= 3 ? R.drawable.recitewords_rank_two_select : R.drawable.learningenglish_word_score_gray);
                unitResultStatusIv.setImageResource(R.drawable.learningenglish_unit_result_passed);

                // Each outcome records its own event id and then sets the status image, replacing
                // the one set just above.
                if (scoreRank <= 1) {
                    MtjSdk.sendEvent(getContext(), "72105");
                    unitResultStatusIv.setImageResource(R.drawable.learningenglish_unit_result_unpassed);
                } else {
                    MtjSdk.sendEvent(getContext(), "72104");
                    unitResultStatusIv.setImageResource(R.drawable.learningenglish_unit_result_passed);
                }

                followUpNumberTv.setText(learningUnitResultPayload.getContent());
                // The first text is the unit name and the second the word-count text; entries that
                // are missing leave those views as they were.
                List<String> textList = learningUnitResultPayload.getTextList();
                if (textList != null && textList.size() > 0) {
                    unitNameTv.setText(textList.get(0));
                    if (textList.size() > 1) {
                        unitWordsNumberTv.setText(textList.get(1));
                    }
                }
                // One icon result hides the right button and leaves the right link and
                // unitWordsResource untouched. Two or more fill both buttons from the first two
                // entries, with the words resource taken from the second. A null or empty list
                // leaves both buttons unchanged.
                List<LearningUnitResultPayload.IconResult> iconResultList = learningUnitResultPayload.getIconResultList();
                if (iconResultList != null && iconResultList.size() > 0) {
                    unitLeftOperatorLink = iconResultList.get(0).getLinkUrl();
                    if (iconResultList.size() == 1) {
                        unitOperatorRightTv.setVisibility(View.GONE);
                        unitOperatorLeftTv.setText(iconResultList.get(0).getText());
                    } else {
                        unitRightOperatorLink = iconResultList.get(1).getLinkUrl();
                        unitOperatorLeftTv.setText(iconResultList.get(0).getText());
                        unitOperatorRightTv.setText(iconResultList.get(1).getText());
                        unitWordsResource = iconResultList.get(1).getResource();
                    }
                }
                // Cancelling the timeout here, after the views are filled, is what keeps the retry
                // panel from appearing over a shown result.
                mHandler.removeCallbacks(timeoutRunnable);
                dismissLoading();
                // The animation starts only after loading is dismissed; ranks 0 and 1 keep the
                // static status image and score row.
                if (scoreRank >1) {
                    showRankAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Words resource from the second icon result, handed to the detail screen by
     * gotoWordsDetailFragment; null until a directive with at least two icon results arrives.
     */
    private UnitWordsResource unitWordsResource;

    //评分动画
    private void showRankAnimation(){

        // The static status image and score row are hidden while the animation runs; the
        // CUP_DISMISS and SCORE_DISMISS steps make them visible again.
        unitResultStatusIv.setVisibility(View.INVISIBLE);
        unitScoreLl.setVisibility(View.INVISIBLE);

        ObjectAnimator rootXAnimator = ObjectAnimator.ofFloat(unitResultAnimatorRootRl, "scaleX", 0.0f,1.0f);
        ObjectAnimator rootYAnimator = ObjectAnimator.ofFloat(unitResultAnimatorRootRl, "scaleY",0.0f,1.0f);
        ObjectAnimator rootAlphaAnimator = ObjectAnimator.ofFloat(unitResultAnimatorRootRl, "alpha",0.0f,1.0f);
        // Only rootSet is started directly, at the end of this method. Every later set is started
        // from the shared listener when the one before it ends.
        rootSet = new AnimatorSet();
        rootSet.play(rootXAnimator).with(rootYAnimator).with(rootAlphaAnimator);
        rootSet.setDuration(500);
        rootSet.addListener(animatorListenerAdapter);

        scaleXAnimatorOne = ObjectAnimator.ofFloat(starOneNormal, "scaleX", 0.0f,1.0f);
        scaleYAnimatorOne = ObjectAnimator.ofFloat(starOneNormal, "scaleY", 0.0f,1.0f);
        alphaOneAnimator = ObjectAnimator.ofFloat(starOneNormal, "alpha",0.0f,1.0f);

        scaleXAnimatorTwo = ObjectAnimator.ofFloat(starTwoNormal, "scaleX", 0.0f,1.0f);
        scaleYAnimatorTwo = ObjectAnimator.ofFloat(starTwoNormal, "scaleY", 0.0f,1.0f);
        alphaTwoAnimator = ObjectAnimator.ofFloat(starTwoNormal, "alpha",0.0f,1.0f);

        scaleXAnimatorThree = ObjectAnimator.ofFloat(starThreeNormal, "scaleX", 0.0f,1.0f);
        scaleYAnimatorThree = ObjectAnimator.ofFloat(starThreeNormal, "scaleY", 0.0f,1.0f);
        alphaThreeAnimator = ObjectAnimator.ofFloat(starThreeNormal, "alpha", 0.0f, 1.0f);

        // The START_TWO step covers all three normal stars, which grow and fade in together over
        // 300 ms.
        starNormalSet = new AnimatorSet();
        starNormalSet.play(scaleYAnimatorTwo).with(scaleXAnimatorTwo).with(alphaTwoAnimator)
                .with(scaleYAnimatorThree).with(scaleXAnimatorThree)
                .with(alphaThreeAnimator).with(scaleYAnimatorOne)
                .with(scaleXAnimatorOne).with(alphaOneAnimator);
        starNormalSet.setDuration(300);
        starNormalSet.addListener(animatorListenerAdapter);


        // Selected stars scale from 0 to 1, overshoot to 1.5 and settle back at 1 over 500 ms,
        // each keyframe segment taking about a third of that time, while alpha fades in over the
        // whole 500 ms.
        scaleXAnimatorOneSelect = ObjectAnimator.ofFloat(starOneSelect, "scaleX", 0.0f,1.0f,1.5f,1.0f);
        scaleYAnimatorOneSelect = ObjectAnimator.ofFloat(starOneSelect, "scaleY", 0.0f,1.0f,1.5f,1.0f);
        alphaOneAnimatorSelect = ObjectAnimator.ofFloat(starOneSelect, "alpha",0.0f,1.0f);

        starOneSelectSet = new AnimatorSet();
        starOneSelectSet.play(scaleXAnimatorOneSelect).with(scaleYAnimatorOneSelect).with(alphaOneAnimatorSelect);
        starOneSelectSet.setDuration(500);
        starOneSelectSet.addListener(animatorListenerAdapter);

        scaleXAnimatorTwoSelect = ObjectAnimator.ofFloat(starTwoSelect, "scaleX", 0.0f,1.0f,1.5f,1.0f);
        scaleYAnimatorTwoSelect = ObjectAnimator.ofFloat(starTwoSelect, "scaleY", 0.0f,1.0f,1.5f,1.0f);
        alphaTwoAnimatorSelect = ObjectAnimator.ofFloat(starTwoSelect, "alpha",0.0f,1.0f);

        starTwoSelectSet = new AnimatorSet();
        starTwoSelectSet.play(scaleXAnimatorTwoSelect).with(scaleYAnimatorTwoSelect).with(alphaTwoAnimatorSelect);
        starTwoSelectSet.setDuration(500);
        starTwoSelectSet.addListener(animatorListenerAdapter);

        // Only ranks above two build the third set. While it is null, the listener goes straight
        // from the second star to the cup shrink.
        if(scoreRank > 2){
            scaleXAnimatorThreeSelect = ObjectAnimator.ofFloat(starThreeSelect, "scaleX", 0.0f,1.0f,1.5f,1.0f);
            scaleYAnimatorThreeSelect = ObjectAnimator.ofFloat(starThreeSelect, "scaleY", 0.0f,1.0f,1.5f,1.0f);
            alphaThreeAnimatorSelect = ObjectAnimator.ofFloat(starThreeSelect, "alpha",0.0f,1.0f);

            starThreeSelectSet = new AnimatorSet();
            starThreeSelectSet.play(scaleXAnimatorThreeSelect).with(scaleYAnimatorThreeSelect).with(alphaThreeAnimatorSelect);
            starThreeSelectSet.setDuration(500);
            starThreeSelectSet.addListener(animatorListenerAdapter);
        }

        // The light turns from 0 to 359 degrees every 2 s without end. It has no listener, so its
        // repeats never advance the chain, and only lightSet.cancel in the listener or in
        // onDestroy stops it.
        rotateAnimatorLight = ObjectAnimator.ofFloat(scoreLightIv, "rotation", 0.0f, 359f);
        rotateAnimatorLight.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimatorLight.setDuration(2000);
        lightSet = new AnimatorSet();
        lightSet.play(rotateAnimatorLight);


        cupXDismissAnimator = ObjectAnimator.ofFloat(scoreCupRl, "scaleX", 1.0f,0.46f);
        cupYDismissAnimator = ObjectAnimator.ofFloat(scoreCupRl, "scaleY", 1.0f,0.46f);
        // This alpha animator and the one for the star group both run from 1 to 1, so the two
        // dismiss sets only shrink their views: the cup to 46% and the star group to 65%.
        cupAlphaDismissAnimator = ObjectAnimator.ofFloat(scoreCupRl, "alpha",1.0f,1.0f);

        cupDismissSet = new AnimatorSet();
        cupDismissSet.setDuration(500);
        cupDismissSet.play(cupXDismissAnimator).with(cupYDismissAnimator).with(cupAlphaDismissAnimator);
        cupDismissSet.addListener(animatorListenerAdapter);



        starScoreRlXDismissAnimator = ObjectAnimator.ofFloat(scoreStarRl, "scaleX", 1.0f,0.65f);
        starScoreRlYDismissAnimator = ObjectAnimator.ofFloat(scoreStarRl, "scaleY", 1.0f,0.65f);
        starScoreRlAlphaDismissAnimator = ObjectAnimator.ofFloat(scoreStarRl, "alpha",1.0f,1.0f);

        starScoreDismissSet = new AnimatorSet();
        starScoreDismissSet.setDuration(500);
        starScoreDismissSet.play(starScoreRlXDismissAnimator).with(starScoreRlYDismissAnimator).with(starScoreRlAlphaDismissAnimator);
        starScoreDismissSet.addListener(animatorListenerAdapter);

        rootSet.start();
    }

    /**
     * Steps of the rank animation. START_TWO stands for the three normal stars, and the two
     * DISMISS values are the final shrink steps.
     */
    public enum AnimatorEnum{
        ROOT,START_TWO,START_ONE_SELECT,START_TWO_SELECT,START_THREE_SELECT,CUP_DISMISS,SCORE_DISMISS
    }

    /**
     * Read by both callbacks of the listener. It names the running set and is advanced before the
     * next start call, so onAnimationStart sees the new step.
     */
    private AnimatorEnum currentAnimatorEnum = AnimatorEnum.ROOT;

    private AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            switch (currentAnimatorEnum ){
                case ROOT:
                    resultAnimatorBgIv.setVisibility(View.VISIBLE);
                    scoreCupRl.setVisibility(View.VISIBLE);
                    break;
                case START_TWO:
                    starTwoNormal.setVisibility(View.VISIBLE);
                    starOneNormal.setVisibility(View.VISIBLE);
                    starThreeNormal.setVisibility(View.VISIBLE);
                    break;
                case START_ONE_SELECT:
                    starOneSelect.setVisibility(View.VISIBLE);
                    break;
                case START_TWO_SELECT:
                    starTwoSelect.setVisibility(View.VISIBLE);
                    break;
                case START_THREE_SELECT:
                    starThreeSelect.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Android also calls this after a running set is cancelled, so the switch advances in
            // that case too.
            super.onAnimationEnd(animation);
            Console.log.d("LearningEnglishUnitResultFragment","onAnimationEnd = "+currentAnimatorEnum);
            switch (currentAnimatorEnum ){
                case ROOT:
                    currentAnimatorEnum = AnimatorEnum.START_TWO;
                    starNormalSet.start();
                    break;
                case START_TWO:
                    currentAnimatorEnum = AnimatorEnum.START_ONE_SELECT;
                    // The light starts spinning with the first selected star and keeps turning
                    // through the second and third.
                    starOneSelectSet.start();

                    lightSet.start();
                    break;
                case START_ONE_SELECT:
                    currentAnimatorEnum = AnimatorEnum.START_TWO_SELECT;
                    starTwoSelectSet.start();
                    break;
                case START_TWO_SELECT:
                    // A null third-star set means rank two. The cup shrink then follows the second
                    // star directly, using the same steps as the START_THREE_SELECT branch.
                    if(starThreeSelectSet != null){
                        currentAnimatorEnum = AnimatorEnum.START_THREE_SELECT;
                        starThreeSelectSet.start();
                    } else {

                        resultAnimatorBgIv.setVisibility(View.GONE);
                        lightSet.cancel();

                        currentAnimatorEnum = AnimatorEnum.CUP_DISMISS;
                        // The pivot is the cup's horizontal centre and 10 dp above its top, so
                        // scaling to 0.46 pulls the cup up toward that point.
                        scoreCupRl.setPivotX(scoreCupRl.getMeasuredWidth() / 2);
                        scoreCupRl.setPivotY(ScreenUtil.dp2px(getContext(), -10.0f));
                        cupDismissSet.start();
                    }

                    break;
                case START_THREE_SELECT:
                    resultAnimatorBgIv.setVisibility(View.GONE);

                    lightSet.cancel();

                    currentAnimatorEnum = AnimatorEnum.CUP_DISMISS;

                    scoreCupRl.setPivotX(scoreCupRl.getMeasuredWidth() / 2);
                    scoreCupRl.setPivotY(ScreenUtil.dp2px(getContext(), -10.0f));

                    cupDismissSet.start();
                    break;
                case CUP_DISMISS:
                    // Once the cup has shrunk it is hidden together with the light, and the status
                    // image appears in its place.
                    unitResultStatusIv.setVisibility(View.VISIBLE);
                    scoreCupRl.setVisibility(View.GONE);
                    scoreLightIv.setVisibility(View.GONE);
                    currentAnimatorEnum = AnimatorEnum.SCORE_DISMISS;
                    scoreStarRl.setPivotX(scoreStarRl.getMeasuredWidth() / 2);
                    // Scaling about pivot p by s moves a point at y to p + s(y - p), so the top
                    // edge moves down by (1 - s)p, and dividing the wanted shift by 1 - 0.65 gives
                    // the pivot. Example: rows 70 px apart with 20 px top padding want an 80 px
                    // shift, so p = 80 / 0.35 ≈ 228.6 px.
                    int[] location = new int[2];
                    unitScoreOneIv.getLocationOnScreen(location);
                    int[] starOneNormalLocation = new int[2];
                    starOneNormal.getLocationOnScreen(starOneNormalLocation);
                    // pivot chosen so that scaling to 0.65 moves the stars onto the score row
                    scoreStarRl.setPivotY((location[1] - starOneNormalLocation[1] + scoreStarRl.getPaddingTop() * 0.5f) / (1 - 0.65f));
                    starScoreDismissSet.start();
                    break;
                case SCORE_DISMISS:
                    // Last step of the chain: the real score row replaces the shrunk star group.
                    unitScoreLl.setVisibility(View.VISIBLE);
                    scoreStarRl.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Ignores taps once the fragment is detached and taps that come too quickly after the
        // previous one.
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        // The left button goes to the word detail screen with the left link and then finishes the
        // host activity.
        if (v.getId() == R.id.tv_unit_operator_left) {
            Bundle bundle = new Bundle();
            bundle.putString("unitResultOperatorLink", unitLeftOperatorLink);
            StartupUtil.startWithActivity(getContext(),
                    LearningEnglishWordsDetailActivity.class,
                    LearningEnglishWordsDetailFragment.class.getName(),
                    bundle);

            getActivity().finish();
        } else if (v.getId() == R.id.tv_unit_operator_right) {
            // The right button's action is chosen by comparing its shown text with the continue
            // and finish string resources; any other text makes the tap do nothing.
            if (getString(R.string.learningenglish_continue).equals(unitOperatorRightTv.getText())) {
                gotoWordsDetailFragment();
            } else if (getString(R.string.learningenglish_finish).equals(unitOperatorRightTv.getText())) {
                // Finish opens the main activity and asks it to show the grade detail fragment for
                // the right link; this activity is left open.
                Intent intent = new Intent(getContext(), LearningEnglishMainActivity.class);
                intent.putExtra("gradeUrl", unitRightOperatorLink);
                intent.putExtra(":duer:show_fragment", LearningEnglishGradeDetailFragment.class.getName());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.rl_loading_fail) {
            // Retry hides the panel, shows loading, resends the request and restarts the
            // five-second timeout. Removing before posting keeps only one timeout pending.
            loadingFailedRl.setVisibility(View.GONE);
            showLoading();
            sendLinkClick(timeoutLink);

            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.postDelayed(timeoutRunnable, TIME_OUT_DURATION);
        }
    }

    /**
     * Cancels the timeout and posts a unit-words event for the right link. It then opens word
     * detail with the link, plus the words resource and its name when present, and finishes the
     * host activity if one is still attached.
     */
    private void gotoWordsDetailFragment() {
        mHandler.removeCallbacks(timeoutRunnable);
        postEvent(new ReciteWordsEvent.UnitWordsEvent(unitRightOperatorLink));
        Bundle bundle = new Bundle();
        if (unitWordsResource != null) {
            bundle.putSerializable("unitWordsResource", unitWordsResource);
            bundle.putString("folderName", unitWordsResource.getResourceName());
        }
        bundle.putString("unitResultOperatorLink", unitRightOperatorLink);
        StartupUtil.startWithActivity(getContext(),
                LearningEnglishWordsDetailActivity.class,
                LearningEnglishWordsDetailFragment.class.getName(),
                bundle);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
