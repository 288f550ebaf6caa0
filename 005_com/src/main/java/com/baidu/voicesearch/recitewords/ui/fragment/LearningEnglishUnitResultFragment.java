/*
 * Shows the result card for a finished unit. It opens the timeout link from its arguments, waits
 * up to five seconds for an "English.StageResult" directive, and fills the score icons, texts and
 * action buttons from the parsed payload. A shared Handler runs a timeout that swaps the loading
 * view for a retry layout; tapping that layout asks again and re-arms the timer. When the score
 * rank is above 1, startAnimations builds a chain of AnimatorSets that all share one listener, and
 * the animatorState field tells that listener which stage just started or ended so it can reveal
 * views and start the next set. The buttons either open the words detail screen or open the main
 * activity with the grade detail fragment, passing links taken from the payload.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.recitewords.ReciteWordsResources.DrawableIds;
import com.baidu.voicesearch.recitewords.ReciteWordsResources.LayoutIds;
import com.baidu.voicesearch.recitewords.ReciteWordsResources.StringIds;
import com.baidu.voicesearch.recitewords.ReciteWordsResources.ViewIds;
import com.baidu.voicesearch.recitewords.bean.RenderUnitResultCardBean;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.baidu.voicesearch.recitewords.events.Events.UnitWordsEvent;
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

public class LearningEnglishUnitResultFragment extends LearningEnglishBaseFragment
        implements View.OnClickListener {

    /**
     * Links start empty and are filled from arguments or from the payload, so the Bundle and
     * Intent extras built in onClick get an empty string rather than null when no payload has
     * arrived yet.
     */
    private String timeoutLink = "";
    private String operatorLink = "";
    private String finishLink = "";

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. It carries only the timeout runnable, and onDestroy clears every
     * pending message on it.
     */
    private Handler handler = new Handler();
    /**
     * Set by handleDirective and read again by startAnimations to decide whether the third star's
     * blink set is built at all.
     */
    private int scoreRank;// 当前关卡的等级

    private RelativeLayout loadingFailLayout;

    private ImageView statusImage;// 过关或未过关的状态图标
    private TextView messageText;
    private TextView operatorLeftText;// 左边按钮文案
    private TextView operatorRightText;// 右边按钮文案
    private TextView followUpNumberText;// 被跟读单词个数 文案
    private TextView wordsNumberText;// 单词个数 文案
    private TextView unitNameText;// 关卡名称
    private LinearLayout unitScoreLayout;// 用于显示关卡得分图标的layout
    private ImageView scoreOneImage;// 关卡得分对应的图标
    private ImageView scoreTwoImage;// 关卡得分对应的图标
    private ImageView scoreThreeImage;// 关卡得分对应的图标

    private LinearLayout firstHalfLayout;
    private RelativeLayout cupLayout;
    private RelativeLayout starLayout;
    private ImageView lightImage;
    private ImageView animatorBgImage;
    private RelativeLayout animatorRootLayout;

    private ImageView starOneNormalImage;
    private ImageView starOneSelectImage;
    private ImageView starTwoNormalImage;
    private ImageView starTwoSelectImage;
    private ImageView starThreeNormalImage;
    private ImageView starThreeSelectImage;

    private AnimatorSet resultAnimatorSet;
    private AnimatorSet starsAnimatorSet;
    private AnimatorSet starOneSelectAnimatorSet;
    private AnimatorSet starTwoSelectAnimatorSet;
    private AnimatorSet starThreeSelectAnimatorSet;
    private AnimatorSet lightAnimatorSet;
    private AnimatorSet cupAnimatorSet;
    private AnimatorSet scoreAnimatorSet;

    /**
     * Only set when the payload has at least two icon entries; openWordsDetail adds it to the
     * Bundle only when it is non-null.
     */
    private UnitWordsResource unitWordsResource;

    ObjectAnimator starOneScaleX;
    ObjectAnimator starOneScaleY;
    ObjectAnimator starOneAlpha;

    ObjectAnimator starTwoScaleX;
    ObjectAnimator starTwoScaleY;
    ObjectAnimator starTwoAlpha;

    ObjectAnimator starThreeScaleX;
    ObjectAnimator starThreeScaleY;
    ObjectAnimator starThreeAlpha;

    ObjectAnimator starOneSelectScaleX;
    ObjectAnimator starOneSelectScaleY;
    ObjectAnimator starOneSelectAlpha;

    ObjectAnimator starTwoSelectScaleX;
    ObjectAnimator starTwoSelectScaleY;
    ObjectAnimator starTwoSelectAlpha;

    ObjectAnimator starThreeSelectScaleX;
    ObjectAnimator starThreeSelectScaleY;
    ObjectAnimator starThreeSelectAlpha;

    ObjectAnimator lightRotation;
    ObjectAnimator cupScaleX;
    ObjectAnimator cupScaleY;
    ObjectAnimator cupAlpha;

    ObjectAnimator scoreScaleX;
    ObjectAnimator scoreScaleY;
    ObjectAnimator scoreAlpha;

    /**
     * Fires when a load has not produced a result in time. It swaps the loading view for
     * the tappable failure layout.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            loadingFailLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Stages of the result animation, in the order the listener moves through them.
     * START_THREE_SELECT is skipped when the rank is 2, because the third star's set is never
     * created then.
     */
    public enum AnimatorEnum {
        ROOT, START_TWO, START_ONE_SELECT, START_TWO_SELECT, START_THREE_SELECT, CUP_DISMISS, SCORE_DISMISS
    }

    /**
     * Every animated set shares one listener, so this field is the only way the callbacks know
     * which set fired. It must be advanced before the next start(), because AnimatorSet.start()
     * calls onAnimationStart at once and that callback reads this value to decide which view to
     * reveal.
     */
    private AnimatorEnum animatorState = AnimatorEnum.ROOT;

    /**
     * Drives the animation chain: each onAnimationEnd advances animatorState and starts the next
     * set, and each onAnimationStart makes the matching view visible just as its fade-in begins.
     * lightAnimatorSet never gets this listener, so cancelling the light rotation never moves the
     * chain forward.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            Console.log.d("LearningEnglishUnitResultFragment", "onAnimationEnd = " + animatorState);
            switch (animatorState) {
                case ROOT:
                    animatorState = AnimatorEnum.START_TWO;
                    starsAnimatorSet.start();
                    break;
                case START_TWO:
                    animatorState = AnimatorEnum.START_ONE_SELECT;
                    starOneSelectAnimatorSet.start();// 第一颗星星动画
                    lightAnimatorSet.start();// 灯光旋转动画
                    break;
                case START_ONE_SELECT:
                    animatorState = AnimatorEnum.START_TWO_SELECT;
                    starTwoSelectAnimatorSet.start();
                    break;
                case START_TWO_SELECT:
                    // A null third-star set means the rank was exactly 2, so the chain goes
                    // straight from the second star to shrinking the cup.
                    if (starThreeSelectAnimatorSet != null) {
                        animatorState = AnimatorEnum.START_THREE_SELECT;
                        starThreeSelectAnimatorSet.start();
                    } else {
                        animatorBgImage.setVisibility(View.GONE);
                        lightAnimatorSet.cancel();// 立即停止灯光旋转动画
                        animatorState = AnimatorEnum.CUP_DISMISS;
                        // The cup shrinks about its horizontal centre and a point 10 dp above its
                        // top. For example, a measured width of 301 px gives pivotX 150, because
                        // integer division drops the remainder.
                        cupLayout.setPivotX(cupLayout.getMeasuredWidth() / 2);
                        cupLayout.setPivotY(ScreenUtil.dp2px(getContext(), -10));
                        cupAnimatorSet.start();
                    }
                    break;
                case START_THREE_SELECT:
                    animatorBgImage.setVisibility(View.GONE);
                    lightAnimatorSet.cancel();// 立即停止灯光旋转动画
                    animatorState = AnimatorEnum.CUP_DISMISS;
                    cupLayout.setPivotX(cupLayout.getMeasuredWidth() / 2);
                    cupLayout.setPivotY(ScreenUtil.dp2px(getContext(), -10));
                    cupAnimatorSet.start();
                    break;
                case CUP_DISMISS:
                    // The cup has finished shrinking, so the static pass/fail icon takes its place
                    // before the star row starts its own shrink.
                    statusImage.setVisibility(View.VISIBLE);
                    cupLayout.setVisibility(View.GONE);
                    lightImage.setVisibility(View.GONE);
                    animatorState = AnimatorEnum.SCORE_DISMISS;
                    // The pivot is set from on-screen positions, which are only right once layout
                    // has run. It works here because startAnimations made unitScoreLayout
                    // INVISIBLE rather than GONE, so scoreOneImage still has a real location.
                    starLayout.setPivotX(starLayout.getMeasuredWidth() / 2);
                    int[] scorePosition = new int[2];
                    scoreOneImage.getLocationOnScreen(scorePosition);
                    int[] starPosition = new int[2];
                    starOneNormalImage.getLocationOnScreen(starPosition);
                    // Worked through: with scoreOneImage at y=400, starOneNormalImage at y=260 and
                    // a top padding of 20, this gives (140 + 10) / 0.35000002 ≈ 428.6 px from the
                    // top of starLayout.
                    float newPivotY = (scorePosition[1] - starPosition[1] + starLayout.getPaddingTop() * 0.5f) / 0.35000002f;
                    starLayout.setPivotY(newPivotY);
                    scoreAnimatorSet.start();
                    break;
                case SCORE_DISMISS:
                    // When the shrink ends, the small static score row replaces the animated star
                    // layout.
                    unitScoreLayout.setVisibility(View.VISIBLE);
                    starLayout.setVisibility(View.GONE);
                    break;
                default:
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            switch (animatorState) {
                case ROOT:
                    // The root fade-in is the first stage, so the background and cup are made
                    // visible here; the cup is only hidden again at the CUP_DISMISS stage.
                    animatorBgImage.setVisibility(View.VISIBLE);
                    /**
                     * 第一次让奖杯显示，后期动画通过奖杯、灯光等来控制
                     */
                    cupLayout.setVisibility(View.VISIBLE);
                    break;
                case START_TWO:
                    // The three grey stars become visible as their shared scale and fade set
                    // begins. They are made visible here, when it starts, so they do not flash at
                    // full size before the animation runs.
                    starTwoNormalImage.setVisibility(View.VISIBLE);
                    starOneNormalImage.setVisibility(View.VISIBLE);
                    starThreeNormalImage.setVisibility(View.VISIBLE);
                    break;
                case START_ONE_SELECT:
                    starOneSelectImage.setVisibility(View.VISIBLE);
                    break;
                case START_TWO_SELECT:
                    starTwoSelectImage.setVisibility(View.VISIBLE);
                    break;
                case START_THREE_SELECT:
                    starThreeSelectImage.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment can receive bus events
        // for its whole life, not only while its view exists.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so a late timeout cannot touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        cancelAnimators();
        unregisterEventBus();
    }

    /**
     * 取消动画
     */
    private void cancelAnimators() {
        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }
        if (starsAnimatorSet != null) {
            starsAnimatorSet.cancel();
        }
        if (starOneSelectAnimatorSet != null) {
            starOneSelectAnimatorSet.cancel();
        }
        if (starTwoSelectAnimatorSet != null) {
            starTwoSelectAnimatorSet.cancel();
        }
        if (starThreeSelectAnimatorSet != null) {
            starThreeSelectAnimatorSet.cancel();
        }
        if (lightAnimatorSet != null) {
            lightAnimatorSet.cancel();
        }
        if (cupAnimatorSet != null) {
            cupAnimatorSet.cancel();
        }
        if (scoreAnimatorSet != null) {
            scoreAnimatorSet.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.learningenglish_fragment_unit_result;
    }

    @Override
    protected void initView(View contentView) {
        animatorRootLayout = contentView.findViewById(ViewIds.rl_unit_result_animator_root);
        firstHalfLayout = contentView.findViewById(ViewIds.ll_unit_result_first_half);
        cupLayout = contentView.findViewById(ViewIds.rl_score_cup);
        starLayout = contentView.findViewById(ViewIds.rl_score_star);
        lightImage = contentView.findViewById(ViewIds.iv_score_light);
        animatorBgImage = contentView.findViewById(ViewIds.iv_result_animator_bg);

        starOneNormalImage = contentView.findViewById(ViewIds.iv_star_one_normal);
        starOneSelectImage = contentView.findViewById(ViewIds.iv_star_one_select);

        starTwoNormalImage = contentView.findViewById(ViewIds.iv_star_two_normal);
        starTwoSelectImage = contentView.findViewById(ViewIds.iv_star_two_select);

        starThreeNormalImage = contentView.findViewById(ViewIds.iv_star_three_normal);
        starThreeSelectImage = contentView.findViewById(ViewIds.iv_star_three_select);

        loadingFailLayout = contentView.findViewById(ViewIds.rl_loading_fail);
        loadingView = contentView.findViewById(ViewIds.ll_loading_root);
        statusImage = contentView.findViewById(ViewIds.iv_unit_result_status);
        messageText = contentView.findViewById(ViewIds.tv_message);
        operatorLeftText = contentView.findViewById(ViewIds.tv_unit_operator_left);
        operatorRightText = contentView.findViewById(ViewIds.tv_unit_operator_right);
        followUpNumberText = contentView.findViewById(ViewIds.tv_follow_up_number);
        // On square builds the follow-up count is hidden for good; handleDirective still sets its
        // text.
        if (BuildConfigUtils.isSquare()) {
            followUpNumberText.setVisibility(View.GONE);
        }
        wordsNumberText = contentView.findViewById(ViewIds.tv_unit_words_number);
        unitNameText = contentView.findViewById(ViewIds.tv_unit_name);
        unitScoreLayout = contentView.findViewById(ViewIds.ll_unit_score);
        scoreOneImage = contentView.findViewById(ViewIds.iv_unit_score_one);
        scoreTwoImage = contentView.findViewById(ViewIds.iv_unit_score_two);
        scoreThreeImage = contentView.findViewById(ViewIds.iv_unit_score_three);

        // All three clickable views share this fragment's onClick, which tells them apart by view
        // id.
        loadingFailLayout.setOnClickListener(this);
        operatorLeftText.setOnClickListener(this);
        operatorRightText.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rounded-corner screens get a different background for the upper half of the card.
        if (ScreenShapeUtil.isRoundCorner(getContext())) {
            firstHalfLayout.setBackgroundResource(DrawableIds.learningenglish_unit_result_round_bg);
        }
        messageText.setText(getString(StringIds.recitewords_report_loading));
        messageText.setVisibility(View.VISIBLE);

        // The request and its timeout only start when arguments exist. With no arguments, the
        // loading message stays until a directive arrives, and the retry layout can never appear.
        if (getArguments() != null) {
            timeoutLink = getArguments().getString("timeout_link", "");
            openLink(timeoutLink);
            // If no result directive arrives within 5000 ms, timeoutRunnable shows the retry
            // layout.
            handler.postDelayed(timeoutRunnable, 5000);
        }
    }

    @Override
    public String getDidpVersion() {
        return "11";
    }

    @Override
    public void handleDirective(Directive directive) {
        // Only the stage-result directive is handled; any other name is ignored and leaves the
        // loading state as it is.
        if ("English.StageResult".equals(directive.getName())) {
            String json = directive.toString();
            // The whole directive is serialised back to JSON and read into the card bean to get a
            // typed payload.
            RenderUnitResultCardBean renderUnitResultCardBean = new Gson().fromJson(json, RenderUnitResultCardBean.class);
            LearningUnitResultPayload payload = renderUnitResultCardBean.payload;

            scoreRank = payload.getScoreRank();
            // Each of the three slots shows the selected icon when the rank reaches its position
            // and the grey one otherwise. For example, rank 2 gives selected, selected, grey, and
            // rank 0 gives three grey icons.
            scoreOneImage.setImageResource(scoreRank >= 1 ? DrawableIds.recitewords_rank_two_select : DrawableIds.learningenglish_word_score_gray);
            scoreTwoImage.setImageResource(scoreRank >= 2 ? DrawableIds.recitewords_rank_two_select : DrawableIds.learningenglish_word_score_gray);
            scoreThreeImage.setImageResource(scoreRank >= 3 ? DrawableIds.recitewords_rank_two_select : DrawableIds.learningenglish_word_score_gray);
            statusImage.setImageResource(DrawableIds.learningenglish_unit_result_passed);
            // A rank of 1 or below counts as not passed. It sends a different analytics event,
            // shows the unpassed icon, and skips the animation below, so the static layout is
            // shown at once.
            if (scoreRank <= 1) {
                MtjSdk.sendEvent(getContext(), "Du60905");
                statusImage.setImageResource(DrawableIds.learningenglish_unit_result_unpassed);
            } else {
                MtjSdk.sendEvent(getContext(), "Du60904");
                statusImage.setImageResource(DrawableIds.learningenglish_unit_result_passed);
            }
            followUpNumberText.setText(payload.getContent());

            // The first text is the unit name and the second the word count. A list with one entry
            // leaves the word count text unchanged, and entries after the second are ignored.
            List<String> textList = payload.getTextList();
            if (textList != null && textList.size() > 0) {
                unitNameText.setText(textList.get(0));
                if (textList.size() > 1) {
                    wordsNumberText.setText(textList.get(1));
                }
            }
            // The first icon entry always drives the left button and operatorLink. With exactly
            // one entry the right button is hidden; with two or more, the second entry supplies
            // the right button text, finishLink and the words resource, and any further entries
            // are ignored.
            if (payload.getIconResultList() != null && payload.getIconResultList().size() > 0) {
                operatorLink = payload.getIconResultList().get(0).getLinkUrl();
                if (payload.getIconResultList().size() == 1) {
                    operatorRightText.setVisibility(View.GONE);
                    operatorLeftText.setText(payload.getIconResultList().get(0).getText());
                } else {
                    finishLink = payload.getIconResultList().get(1).getLinkUrl();
                    operatorLeftText.setText(payload.getIconResultList().get(0).getText());
                    operatorRightText.setText(payload.getIconResultList().get(1).getText());
                    unitWordsResource = payload.getIconResultList().get(1).getResource();
                }
            }
            // The result has arrived, so the pending timeout is dropped; otherwise it would still
            // fire and cover the result with the retry layout.
            handler.removeCallbacks(timeoutRunnable);
            hideLoading();
            if (scoreRank > 1) {
                startAnimations();
            }
        }
    }

    /**
     * 开始动画
     */
    private void startAnimations() {
        // INVISIBLE keeps both views in the layout, which the score-layout pivot step needs, while
        // hiding them until the animation chain reveals them at its end.
        statusImage.setVisibility(View.INVISIBLE);
        unitScoreLayout.setVisibility(View.INVISIBLE);

        // 渐显
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animatorRootLayout, "scaleX", 0f, 1f);
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animatorRootLayout, "scaleY", 0f, 1f);
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(animatorRootLayout, "alpha", 0f, 1f);
        resultAnimatorSet = new AnimatorSet();
        resultAnimatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alpha);
        resultAnimatorSet.setDuration(500);
        resultAnimatorSet.addListener(animatorListener);

        // 三颗星星出现
        starOneScaleX = ObjectAnimator.ofFloat(starOneNormalImage, "scaleX", 0f, 1f);
        starOneScaleY = ObjectAnimator.ofFloat(starOneNormalImage, "scaleY", 0f, 1f);
        starOneAlpha = ObjectAnimator.ofFloat(starOneNormalImage, "alpha", 0f, 1f);

        starTwoScaleX = ObjectAnimator.ofFloat(starTwoNormalImage, "scaleX", 0f, 1f);
        starTwoScaleY = ObjectAnimator.ofFloat(starTwoNormalImage, "scaleY", 0f, 1f);
        starTwoAlpha = ObjectAnimator.ofFloat(starTwoNormalImage, "alpha", 0f, 1f);

        starThreeScaleX = ObjectAnimator.ofFloat(starThreeNormalImage, "scaleX", 0f, 1f);
        starThreeScaleY = ObjectAnimator.ofFloat(starThreeNormalImage, "scaleY", 0f, 1f);
        starThreeAlpha = ObjectAnimator.ofFloat(starThreeNormalImage, "alpha", 0f, 1f);

        // All nine animators run together for 300 ms, so the three grey stars pop in at the same
        // time.
        starsAnimatorSet = new AnimatorSet();
        starsAnimatorSet.play(starTwoScaleY).with(starTwoScaleX).with(starTwoAlpha)
                .with(starThreeScaleY).with(starThreeScaleX).with(starThreeAlpha)
                .with(starOneScaleY).with(starOneScaleX).with(starOneAlpha);
        starsAnimatorSet.setDuration(300);
        starsAnimatorSet.addListener(animatorListener);

        //第一颗星星闪烁
        starOneSelectScaleX = ObjectAnimator.ofFloat(starOneSelectImage, "scaleX", 0f, 1f, 1.5f, 1f);
        starOneSelectScaleY = ObjectAnimator.ofFloat(starOneSelectImage, "scaleY", 0f, 1f, 1.5f, 1f);
        starOneSelectAlpha = ObjectAnimator.ofFloat(starOneSelectImage, "alpha", 0f, 1f);
        starOneSelectAnimatorSet = new AnimatorSet();
        starOneSelectAnimatorSet.play(starOneSelectScaleX).with(starOneSelectScaleY).with(starOneSelectAlpha);
        starOneSelectAnimatorSet.setDuration(500);
        starOneSelectAnimatorSet.addListener(animatorListener);

        // 第二颗星星闪烁
        starTwoSelectScaleX = ObjectAnimator.ofFloat(starTwoSelectImage, "scaleX", 0f, 1f, 1.5f, 1f);
        starTwoSelectScaleY = ObjectAnimator.ofFloat(starTwoSelectImage, "scaleY", 0f, 1f, 1.5f, 1f);
        starTwoSelectAlpha = ObjectAnimator.ofFloat(starTwoSelectImage, "alpha", 0f, 1f);
        starTwoSelectAnimatorSet = new AnimatorSet();
        starTwoSelectAnimatorSet.play(starTwoSelectScaleX).with(starTwoSelectScaleY).with(starTwoSelectAlpha);
        starTwoSelectAnimatorSet.setDuration(500);
        starTwoSelectAnimatorSet.addListener(animatorListener);

        // 第三颗星星闪烁
        if (scoreRank > 2) {
            starThreeSelectScaleX = ObjectAnimator.ofFloat(starThreeSelectImage, "scaleX", 0f, 1f, 1.5f, 1f);
            starThreeSelectScaleY = ObjectAnimator.ofFloat(starThreeSelectImage, "scaleY", 0f, 1f, 1.5f, 1f);
            starThreeSelectAlpha = ObjectAnimator.ofFloat(starThreeSelectImage, "alpha", 0f, 1f);
            starThreeSelectAnimatorSet = new AnimatorSet();
            starThreeSelectAnimatorSet.play(starThreeSelectScaleX).with(starThreeSelectScaleY).with(starThreeSelectAlpha);
            starThreeSelectAnimatorSet.setDuration(500);
            starThreeSelectAnimatorSet.addListener(animatorListener);
        }

        // 灯光旋转
        lightRotation = ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 359f);
        lightRotation.setRepeatCount(ValueAnimator.INFINITE);
        lightRotation.setDuration(2000);
        lightAnimatorSet = new AnimatorSet();
        lightAnimatorSet.play(lightRotation);

        // 奖杯缩小动画
        cupScaleX = ObjectAnimator.ofFloat(cupLayout, "scaleX", 1f, 0.46f);
        cupScaleY = ObjectAnimator.ofFloat(cupLayout, "scaleY", 1f, 0.46f);
        cupAlpha = ObjectAnimator.ofFloat(cupLayout, "alpha", 1f, 1f);
        cupAnimatorSet = new AnimatorSet();
        cupAnimatorSet.setDuration(500);
        cupAnimatorSet.play(cupScaleX).with(cupScaleY).with(cupAlpha);
        cupAnimatorSet.addListener(animatorListener);

        // 分数布局缩小动画
        scoreScaleX = ObjectAnimator.ofFloat(starLayout, "scaleX", 1f, 0.65f);
        scoreScaleY = ObjectAnimator.ofFloat(starLayout, "scaleY", 1f, 0.65f);
        scoreAlpha = ObjectAnimator.ofFloat(starLayout, "alpha", 1f, 1f);
        scoreAnimatorSet = new AnimatorSet();
        scoreAnimatorSet.setDuration(500);
        scoreAnimatorSet.play(scoreScaleX).with(scoreScaleY).with(scoreAlpha);
        scoreAnimatorSet.addListener(animatorListener);

        // Only the first set is started here; every later stage is started from the shared
        // listener as the one before it ends.
        resultAnimatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is detached are dropped, as are taps that
        // SystemUtils treats as a fast double click.
        if (getContext() == null) {
            return;
        }
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == ViewIds.tv_unit_operator_left) {
            Bundle bundle = new Bundle();
            bundle.putString("unitResultOperatorLink", operatorLink);
            StartupUtil.startWithActivity(getContext(),
                    LearningEnglishWordsDetailActivity.class,
                    LearningEnglishWordsDetailFragment.class.getName(),
                    bundle);
            // The host activity is closed after the detail screen is started, so going back does
            // not return to this result card.
            getActivity().finish();
        } else if (v.getId() == ViewIds.tv_unit_operator_right) {
            // Which action the right button takes depends on its current label, compared with the
            // localized "continue" and "finish" strings. A label from the payload that matches
            // neither does nothing.
            if (getString(StringIds.learningenglish_continue).equals(operatorRightText.getText())) {
                openWordsDetail();
            } else if (getString(StringIds.learningenglish_finish).equals(operatorRightText.getText())) {
                Intent intent = new Intent(getContext(), LearningEnglishMainActivity.class);
                // The main activity is told to show the grade detail fragment and is given the
                // second icon's link as the grade URL; this activity is not finished on this path.
                intent.putExtra("gradeUrl", finishLink);
                intent.putExtra(":duer:show_fragment", LearningEnglishGradeDetailFragment.class.getName());
                startActivity(intent);
            }
        } else if (v.getId() == ViewIds.rl_loading_fail) {
            // Retry: hide the failure layout, show loading and ask again. The timeout is removed
            // before it is posted, so only one copy is ever pending.
            loadingFailLayout.setVisibility(View.GONE);
            showLoading();
            openLink(timeoutLink);
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 5000);
        }
    }

    /**
     * 继续学习，跳转单词详情页
     */
    private void openWordsDetail() {
        // The timeout is dropped first so it cannot show the retry layout over a screen that is
        // being left.
        handler.removeCallbacks(timeoutRunnable);

        // An event carrying finishLink is posted on the bus before the detail screen is started.
        postEvent(new UnitWordsEvent(finishLink));

        Bundle bundle = new Bundle();
        // The resource and its folder name are added only when the payload had a second icon
        // entry; the operator link extra is always set, even if it is empty.
        if (unitWordsResource != null) {
            bundle.putSerializable("unitWordsResource", unitWordsResource);
            bundle.putString("folderName", unitWordsResource.getResourceName());
        }
        bundle.putString("unitResultOperatorLink", finishLink);
        StartupUtil.startWithActivity(getContext(),
                LearningEnglishWordsDetailActivity.class,
                LearningEnglishWordsDetailFragment.class.getName(),
                bundle);
        // getActivity() is checked here, unlike on the left-button path in onClick, so the call is
        // skipped if the fragment is no longer attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
