/*
 * Runs one review battle screen. A directive string passed in the fragment arguments is parsed
 * into an answer bean. That bean either shows a timed question or a result dialog. Answers come
 * back as EventBus answer events, which stop the countdown, play an attack animation, update the
 * opponent's blood bar and then send the new bean back through the same question-or-result
 * dispatch. Voice dialog state events drive the floating microphone button's animation, with a
 * five-second reset while thinking. The countdown, handler callbacks, dialog, event bus
 * registration and speech playback are released in onDestroy.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.XueBaStart;
import com.baidu.voicesearch.xueba.data.PetBean;
import com.baidu.voicesearch.xueba.data.QuestionBean;
import com.baidu.voicesearch.xueba.data.XueBaAdventureAnswerBean;
import com.baidu.voicesearch.xueba.data.XueBaAdventureBean;
import com.baidu.voicesearch.xueba.util.GifLoadOneTimeGif;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;
import com.baidu.voicesearch.xueba.view.SpringProgressView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 复习宠物
 */
public class ReviewFragment extends DuerBaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which buildBundle stores the directive and onCreate reads it back.
     */
    private static final String DIRECTIVE = "directive";
    private String TAG = "ReviewFragment";

    /**
     * Both text fields are reset to empty each time listening starts.
     */
    private String mRecordText;
    private String mResponseText;
    /**
     * Built from the floating voice button in initView and switched between PREPARING, LISTENING
     * and THINKING as the voice dialog state changes.
     */
    private IAnimationModel.AnimationLife animationLife;
    /**
     * Last voice dialog state handled by onDcsDialogEvent. Repeated states are ignored, and an
     * IDLE that directly follows SPEAKING skips onIdle.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    /**
     * Carries the delayed attack-animation steps and timeoutRunnable; onDestroy removes everything
     * queued on it.
     */
    private Handler mHandler = new Handler();
    private View mListeningView;
    private TextView mStateText;
    private TextView mPartialResultTv;
    /**
     * Raw directive from the arguments; stays null when the fragment was created without
     * arguments.
     */
    private String directiveStr;

    /**
     * Created lazily on the first result and reused; each result inflates a fresh content view for
     * it.
     */
    private AlertDialog alertDialog;
    private ImageView imageView;
    private View loadingRootLl;
    private ImageView monsterImageView;
    private ImageButton mAnswerBackImgBtn;
    private TextView mPoemTv;
    private SpringProgressView bloodPet;
    private TextView mWordOneTv;
    private TextView mWordTwoTv;
    private TextView mContentTv;
    private TextView mCountDownTv;
    private View mCountDownLl;
    private RelativeLayout mChooseLayout;
    private ImageButton mAnswerImgBtnA;
    private ImageButton mAnswerImgBtnB;
    private ImageButton mAnswerImgBtnC;
    private TextView mAnswerTvA;
    private TextView mAnswerTvB;
    private TextView mAnswerTvC;
    private ImageView mAnswerImgViewA;
    private ImageView mAnswerImgViewB;
    private ImageView mAnswerImgViewC;
    private FrameLayout mQueryLayout;
    private ImageView petImageView;
    /**
     * Latest bean parsed from an answer event. The delayed callbacks in showResultScence read this
     * field when they run, not when they are posted.
     */
    private XueBaAdventureAnswerBean answerData;
    private View mathAnswerRl;
    private View adventureView;
    /**
     * Link of the review type matched in sendLinkClickEvent. If no type matches, it keeps its
     * earlier value, which starts empty.
     */
    private String adventureLink = "";

    /**
     * 1, 2 or 3 for buttons A, B and C; sent as answer_index in the click-answer link.
     */
    private int answerResultIndex = 0;
    /**
     * Candidates of the current multiple-choice question, split on the pipe character.
     */
    private String[] chooseItems;

    private int questionId;
    /**
     * Bean whose question is on screen. A non-null next question on it means a countdown is
     * active, and its id and count go into the timeout link.
     */
    private XueBaAdventureAnswerBean mCurrentAnswerBean;
    /**
     * Zero-based position of the candidate equal to rightAnswer. It keeps its previous value when
     * no candidate matches.
     */
    private int rightAnswerResult = 0;
    private String rightAnswer = "";
    /**
     * Result code of the last fight result shown: 1 gives the reward layout and 2 the fail layout.
     * The result dialog's back and next buttons act only for these two values.
     */
    private int answerResultStatus = 0;
    /**
     * -1 until a question has been shown; afterwards the type of the last non-null question.
     */
    private int currentType = -1;

    /**
     * At most one countdown exists, because startTimer cancels the previous one before creating
     * another.
     */
    private CountDownTimer timer;
    private String reviewType;
    private XueBaAdventureBean adventureBean;
    private RelativeLayout mReviewAnswerLayout;
    private TextView mReviewIndexTv;
    private int currentGradeID;

    /**
     * Wraps urlContent in an arguments bundle and opens this fragment through XueBaStart.
     */
    public static void startFragment(Context context, String urlContent) {
        Bundle bundle = buildBundle(urlContent);
        XueBaStart.startWithFragment(context, ReviewFragment.class.getName(), bundle);
    }

    private static Bundle buildBundle(String urlContent) {
        Bundle bundle = new Bundle();
        bundle.putString(DIRECTIVE, urlContent);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.d("ReviewFragment onCreate");
        // Registered here and unregistered in onDestroy, so answer and dialog events are received
        // for the fragment's whole lifetime.
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            directiveStr = bundle.getString(DIRECTIVE);
        }
        // Both casts depend on the stored preference values having the same types as the defaults
        // given here.
        reviewType = (String) XueBaSpUtil.get(getContext(), "battle", "菜鸡互啄");
        currentGradeID = (int) XueBaSpUtil.get(getContext(), "xueba_current_grade", 11);
    }


    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_review_layout;
    }

    @Override
    protected void initView(View view) {
        mReviewAnswerLayout = view.findViewById(R.id.review_answer_layout);
        mReviewIndexTv = view.findViewById(R.id.review_index_tv);
        mAnswerBackImgBtn = view.findViewById(R.id.review_answer_back);
        bloodPet = view.findViewById(R.id.blood_pet);
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        mQueryLayout = view.findViewById(R.id.query_layout);
        imageView = view.findViewById(R.id.gif_img);
        petImageView = view.findViewById(R.id.review_pet_img);
        monsterImageView = view.findViewById(R.id.review_monster_img);
        mListeningView = view.findViewById(R.id.listening_view);
        // Clicks on the floating button reach onClick, which toggles voice input through
        // startDuSurfaceView.
        DuSurfaceView imageButton = view.findViewById(R.id.float_btn_main);
        imageButton.setOnClickListener(this);
        mStateText = view.findViewById(R.id.voice_state_text);
        mStateText.setText(R.string.btn_voice_speak);
        // The text label is hidden whenever the skin engine reports that a skin change is needed.
        mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
        mPartialResultTv = view.findViewById(R.id.id_tv_PartialResult);
        // Lets long partial recognition text scroll inside its view.
        mPartialResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        AnimationFactory animationFactory = new AnimationFactory();
        animationLife = animationFactory.build(imageButton);
        adventureView = view.findViewById(R.id.adventure_view);
        animationLife.start(State.PREPARING);
        mAnswerBackImgBtn.setOnClickListener(this);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/back_btn.png", mAnswerBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/bg_1.png", mReviewAnswerLayout);
        }
        Console.log.d(TAG, "directive===" + directiveStr);
        // An initial question or result is shown only when the argument directive parses to a
        // non-null bean; otherwise only the base layout remains.
        XueBaAdventureAnswerBean adventureGameBean = DirectiveFormat.fireAdventureAnswerData(directiveStr);
        if (adventureGameBean != null) {
            initAdventureView(adventureGameBean);
        }
        // The loading view is hidden here whether or not a bean was parsed; sendLinkClick hides it
        // again after each link response.
        loadingRootLl.setVisibility(View.GONE);
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * 触发链接事件
     */
    private void sendLinkClick(String url) {
        // Both success and failure hide the loading view; a cancel leaves the screen unchanged.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {
            @Override
            public void onSucceed(int responseCode) {
                Console.log.d(TAG, "onSucceed: " + responseCode);
                loadingRootLl.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(DcsErrorCode errorCode) {
                Console.log.d(TAG, "onFailed: " + errorCode.errorMsg);
                loadingRootLl.setVisibility(View.GONE);
            }

            @Override
            public void onCancel(String info) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // 指令事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerEvent(XueBaEvent.AnswerEvent answerEvent) {
        // The directive's string form is the payload handed to the parser, the same parser used
        // for the argument directive in initView.
        Directive directive = answerEvent.directive;
        Console.log.d(TAG, "directive===" + directive.toString());
        String payload = directive.toString();
        Console.log.d(TAG, "出题===");
        answerData = DirectiveFormat.fireAdventureAnswerData(payload);
        // Result code and the opponent's species id drive the attack animation and the monster
        // image in showResultScence.
        int result = answerData.getResult();
        int monster = answerData.getOpponent().getSpecies_id();
        // When a question is active, its countdown is stopped and cleared before the result
        // plays. Otherwise the old timer could still reach onFinish and send a timeout link for a
        // question that was already answered.
        if (mCurrentAnswerBean != null && mCurrentAnswerBean.getNextQuestion() != null) {
            cancelTimer();
            mCountDownLl.setVisibility(View.GONE);
            mCountDownTv.setText("");
        }
        showResultScence(result, monster);
    }


    /**
     * 显示答题结果的对话框
     */
    private void showAnswerResultDialog(XueBaAdventureAnswerBean.FightResultBean fightResultBean) {
        Console.log.d("ReviewFragment 显示答题结果对话框");
        // Stored before the activity check so onClick can gate the dialog buttons even when no
        // dialog is built.
        answerResultStatus = fightResultBean.getResult();
        if (getActivity() != null) {
            // A fresh view is inflated for every result; its buttons route back to this fragment's
            // onClick.
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_answer_dialog_layout, null, false);
            // The dialog object is built once and then reused for every later result.
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
            }
            RelativeLayout answerResultLayout = dialogView.findViewById(R.id.answer_result_layout);
            ImageView bgImg = dialogView.findViewById(R.id.bg_img);
            ImageButton chaImgBtn = dialogView.findViewById(R.id.answer_result_cha_imgBtn);
            ImageButton answerBackImgBtn = dialogView.findViewById(R.id.answer_result_back_imgBtn);
            ImageButton answerNextImgBtn = dialogView.findViewById(R.id.answer_result_next_imgBtn);
            TextView awardTv = dialogView.findViewById(R.id.award_tv);
            ImageButton awardStoneImgBtn = dialogView.findViewById(R.id.award_stone_imgBtn);
            TextView awardStoneTv = dialogView.findViewById(R.id.award_stone_tv);
            TextView levelTv = dialogView.findViewById(R.id.level_tv);
            ImageView petIv = dialogView.findViewById(R.id.pet_imageView);
            chaImgBtn.setOnClickListener(this);
            answerBackImgBtn.setOnClickListener(this);
            answerNextImgBtn.setOnClickListener(this);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/cha.png", chaImgBtn);
            // Result 1 fills in the reward layout from the first pet's experience and level.
            if (answerResultStatus == 1) {
                PetBean petsBean = fightResultBean.getPets().get(0);
                ImageLoaderUtil.loadImageViewResource(getActivity(), "https://assets.example/petSchool/cocosstudio/answer/tili_bg.png", bgImg);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/answer/answer_back.png", answerBackImgBtn);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/answer/answer_next.png", answerNextImgBtn);
                if (petsBean != null) {
                    awardTv.setText("+" + petsBean.getExp());
                    levelTv.setText("+" + petsBean.getLevel());
                }
                // Only one stone type is shown, the first positive one in the order blue, red,
                // greed. For example, blue 0 and red 2 shows the red icon with "+2"; when none is
                // positive, the red icon shows "+0".
                if (fightResultBean.getGainItems() != null) {
                    if (fightResultBean.getGainItems().getBlueNum() > 0) {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", awardStoneImgBtn);
                        awardStoneTv.setText("+" + fightResultBean.getGainItems().getBlueNum());
                    } else if (fightResultBean.getGainItems().getRedNum() > 0) {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_red.png", awardStoneImgBtn);
                        awardStoneTv.setText("+" + fightResultBean.getGainItems().getRedNum());
                    } else if (fightResultBean.getGainItems().getGreedNum() > 0) {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", awardStoneImgBtn);
                        awardStoneTv.setText("+" + fightResultBean.getGainItems().getGreedNum());
                    } else {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_red.png", awardStoneImgBtn);
                        awardStoneTv.setText("+0");
                    }

                }
            } else if (answerResultStatus == 2) {
                String skin = (String) XueBaSpUtil.get(getActivity(), "skin", "10000");
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/answer/fail_bg.png", answerResultLayout);
                petIv.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/icon/skin_" + skin + ".png", petIv);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/answer/answer_again.png", answerBackImgBtn);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/answer/answer_stronger.png", answerNextImgBtn);
            }
            // Content is attached only when the dialog is not already showing, so a dialog that is
            // still open keeps its earlier view. Full-screen mode is applied after show and before
            // the content is set.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                ViewUtils.makeDialogFullScreen(alertDialog);
                alertDialog.setContentView(dialogView);
            }
            // The result text is spoken in both result cases; without an activity, a fixed message
            // is spoken and no dialog appears.
            DuerSdkManager.getDuerSdk().speakRequest(fightResultBean.getText());
        } else {
            DuerSdkManager.getDuerSdk().speakRequest("服务器开小差了，请稍后再试");
        }
    }

    /**
     * Makes the query area visible before dispatching on the bean.
     */
    private void initAdventureView(XueBaAdventureAnswerBean adventureGameBean) {
        mQueryLayout.setVisibility(View.VISIBLE);
        showAdventureDialog(adventureGameBean);
    }

    /**
     * Dispatches on the fight result. A missing result or code 0 shows the next question, codes 1
     * and 2 show the result dialog, and any other code changes nothing.
     */
    private void showAdventureDialog(XueBaAdventureAnswerBean adventureGameBean) {
        if (adventureGameBean.getFightResult() == null) {
            mQueryLayout.setVisibility(View.VISIBLE);
            showQuestionView(adventureGameBean);
            return;
        }
        int fightResult = adventureGameBean.getFightResult().getResult();
        if (fightResult == 0) {
            mQueryLayout.setVisibility(View.VISIBLE);
            showQuestionView(adventureGameBean);
        } else if (fightResult == 1) {
            showAnswerResultDialog(adventureGameBean.getFightResult());
        } else if (fightResult == 2) {
            showAnswerResultDialog(adventureGameBean.getFightResult());
        }

    }

    /**
     * Needs a context. The question widgets are looked up again on every call from the shared
     * adventure view, so the view fields always point into that view.
     */
    private void showQuestionView(XueBaAdventureAnswerBean adventureGameBean) {
        if (getContext() != null) {
            mCurrentAnswerBean = adventureGameBean;
            View view = adventureView;
            RelativeLayout answerResultLayout = view.findViewById(R.id.exit_adventure_back_img);
            ImageView bgImg = view.findViewById(R.id.bg_img);
            ImageButton tipBackBtn = view.findViewById(R.id.tip_back_btn);
            TextView tipTv = view.findViewById(R.id.tip_tv);
            mWordOneTv = view.findViewById(R.id.word_one_tv);
            mWordTwoTv = view.findViewById(R.id.word_two_tv);
            mPoemTv = view.findViewById(R.id.poem_tv);
            mContentTv = view.findViewById(R.id.content_tv);
            mCountDownTv = view.findViewById(R.id.countdown_tv);
            mCountDownLl = view.findViewById(R.id.countdown_ll);
            mathAnswerRl = view.findViewById(R.id.math_answer_rl);
            mChooseLayout = view.findViewById(R.id.choose_layout);
            mAnswerImgBtnA = view.findViewById(R.id.a_answer_img_btn);
            mAnswerImgBtnB = view.findViewById(R.id.b_answer_img_btn);
            mAnswerImgBtnC = view.findViewById(R.id.c_answer_img_btn);
            mAnswerImgViewA = view.findViewById(R.id.a_answer_img);
            mAnswerImgViewB = view.findViewById(R.id.b_answer_img);
            mAnswerImgViewC = view.findViewById(R.id.c_answer_img);
            mAnswerTvA = view.findViewById(R.id.a_answer_tv);
            mAnswerTvB = view.findViewById(R.id.b_answer_tv);
            mAnswerTvC = view.findViewById(R.id.c_answer_tv);
            mAnswerImgBtnA.setOnClickListener(this);
            mAnswerImgBtnB.setOnClickListener(this);
            mAnswerImgBtnC.setOnClickListener(this);
            tipBackBtn.setOnClickListener(this);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/cha.png", tipBackBtn);
            QuestionBean question = adventureGameBean.getNextQuestion();
            // With no next question after a type 7 question, the math area is made visible;
            // showMathQuestionDialog then returns at its null check.
            if (question == null && 7 == currentType) {
                mathAnswerRl.setVisibility(View.VISIBLE);
                showMathQuestionDialog(question, adventureGameBean.getCurrentMonster());
            } else if (question != null) {
                // The type is saved so a later call can tell whether a type 7 question was
                // active.
                currentType = question.getType();
                // The source, when present, is shown inside book-title brackets; otherwise the
                // source line is removed.
                if (!TextUtils.isEmpty(question.getSource())) {
                    mContentTv.setVisibility(View.VISIBLE);
                    mContentTv.setText("《" + question.getSource() + "》");
                } else {
                    mContentTv.setVisibility(View.GONE);
                }
                // The review index label is shown only when the question carries a tag.
                if (TextUtils.isEmpty(question.getTag())) {
                    mReviewIndexTv.setVisibility(View.GONE);
                } else {
                    mReviewIndexTv.setVisibility(View.VISIBLE);
                    mReviewIndexTv.setText(question.getTag());
                }
                mathAnswerRl.setVisibility(View.GONE);
                showAdventureView();
                // Type 6 is multiple choice. The query area is hidden, the right and wrong marks
                // are cleared, and the answer and id are saved for showAnswerView and
                // loadRightAnswerView.
                if (question.getType() == 6) {
                    mChooseLayout.setVisibility(View.VISIBLE);
                    mQueryLayout.setVisibility(View.GONE);
                    hideAnswerImg();
                    rightAnswer = question.getAnswer();
                    questionId = question.getId();
                    // The pipe is escaped because split takes a regular expression; "x|y|z" gives
                    // three candidates.
                    chooseItems = question.getCandidates().split("\\|");
                    startTimer(question.getTimeout());
                    mPoemTv.setVisibility(View.VISIBLE);
                    mWordOneTv.setVisibility(View.GONE);
                    mWordTwoTv.setVisibility(View.GONE);
                    // The three labels are filled only when there are exactly three candidates;
                    // otherwise they keep their previous text.
                    if (chooseItems != null && chooseItems.length == 3) {
                        mAnswerTvA.setText(chooseItems[0]);
                        mAnswerTvB.setText(chooseItems[1]);
                        mAnswerTvC.setText(chooseItems[2]);
                    }
                    if (getActivity() != null) {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/a.png", mAnswerImgBtnA);
                        ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/b.png", mAnswerImgBtnB);
                        ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/c.png", mAnswerImgBtnC);
                    }

                    mPoemTv.setText(question.getQuestion());
                    DuerSdkManager.getDuerSdk().speakRequest(question.getQuestion_speech());

                } else {
                    // Every non-choice type shows the query area and starts the countdown, even a
                    // type that sets no question text below.
                    mChooseLayout.setVisibility(View.GONE);
                    mQueryLayout.setVisibility(View.VISIBLE);
                    startTimer(question.getTimeout());
                    // Type 4 shows the first two characters of the question, with the one equal to
                    // the answer's first character in red. For question "AB" and answer "B", A is
                    // black and B is red. If neither character matches, both views keep their
                    // earlier text and colours.
                    if (question.getType() == 4) {
                        mPoemTv.setVisibility(View.GONE);
                        mWordOneTv.setVisibility(View.VISIBLE);
                        mWordTwoTv.setVisibility(View.VISIBLE);
                        // Indexes the first answer character and the first two question
                        // characters, so it expects a non-empty answer and a question of at least
                        // two characters.
                        char answerWord = question.getAnswer().charAt(0);
                        char[] questionWords = question.getQuestion().toCharArray();
                        if (questionWords[0] == answerWord) {
                            mWordOneTv.setText(String.valueOf(questionWords[0]));
                            mWordOneTv.setTextColor(Color.RED);
                            mWordTwoTv.setText(String.valueOf(questionWords[1]));
                            mWordTwoTv.setTextColor(Color.BLACK);
                        } else if (questionWords[1] == answerWord) {
                            mWordOneTv.setText(String.valueOf(questionWords[0]));
                            mWordOneTv.setTextColor(Color.BLACK);
                            mWordTwoTv.setText(String.valueOf(questionWords[1]));
                            mWordTwoTv.setTextColor(Color.RED);
                        }
                        DuerSdkManager.getDuerSdk().speakRequest(question.getQuestion_speech());
                    } else if (question.getType() == 3) {
                        mPoemTv.setVisibility(View.VISIBLE);
                        mWordOneTv.setVisibility(View.GONE);
                        mWordTwoTv.setVisibility(View.GONE);
                        mPoemTv.setText(question.getQuestion());
                        DuerSdkManager.getDuerSdk().speakRequest(question.getQuestion_speech());
                    } else if (question.getType() == 7) {
                        mPoemTv.setVisibility(View.GONE);
                        mWordOneTv.setVisibility(View.INVISIBLE);
                        mWordTwoTv.setVisibility(View.INVISIBLE);
                        showMathQuestionDialog(question, adventureGameBean.getCurrentMonster());
                    }
                }
            }
        }
    }

    /**
     * Returns at once without a context or question. Its second parameter is not read here.
     */
    private void showMathQuestionDialog(QuestionBean question, int current_question) {
        if (getContext() == null || question == null) {
            return;
        }
        mContentTv.setVisibility(View.VISIBLE);
        // For type 7 this restarts the countdown the caller has just started, because startTimer
        // cancels the earlier one.
        startTimer(question.getTimeout());
        mQueryLayout.setVisibility(View.VISIBLE);
        Console.log.d(TAG, "问题" + question.getQuestion());
        mContentTv.setText(question.getQuestion());
        DuerSdkManager.getDuerSdk().speakRequest(question.getQuestion_speech());
    }

    /**
     * Counts down the question timeout plus ten seconds and ticks once per second. For example,
     * timeout 20 gives 30 seconds, or 30000 ms.
     */
    private void startTimer(int timeout) {
        int totalTime = timeout + 10;
        int time = totalTime * 1000;
        // Cancelling first means an old countdown can never finish and send a timeout link for a
        // question that has been replaced.
        cancelTimer();
        timer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownLl.setVisibility(View.VISIBLE);
                // Shows whole seconds left, truncated; 29999 ms remaining shows "29".
                mCountDownTv.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                mCountDownLl.setVisibility(View.GONE);
                mCountDownTv.setText("0");
                // The timeout link is sent only while a question is on screen, using that
                // question's id and the bean's count.
                if (mCurrentAnswerBean != null && mCurrentAnswerBean.getNextQuestion() != null) {
                    String format = String.format("dueros://YOUR_BOT_ID/whiz?action=timeout&question=%d&count=%d", mCurrentAnswerBean.getNextQuestion().getId(), mCurrentAnswerBean.getCount());
                    sendLinkClick(format);
                }
            }
        };
        timer.start();
    }

    /**
     * Safe to call with no timer; clearing the field lets the next startTimer begin from empty.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Hides the right and wrong marks while a new multiple-choice question waits for an answer.
     */
    private void hideAnswerImg() {
        mAnswerImgViewA.setVisibility(View.GONE);
        mAnswerImgViewB.setVisibility(View.GONE);
        mAnswerImgViewC.setVisibility(View.GONE);
    }


    /**
     * Reveals all three marks, then finds which candidate equals the saved answer. For candidates
     * x, y, z and answer y, the index becomes 1, so B is marked right. With no candidates it
     * returns after showing the marks, so no images load and no link is sent.
     */
    private void showAnswerView() {
        mAnswerImgViewA.setVisibility(View.VISIBLE);
        mAnswerImgViewB.setVisibility(View.VISIBLE);
        mAnswerImgViewC.setVisibility(View.VISIBLE);
        if (chooseItems == null || chooseItems.length <= 0) {
            return;
        }
        for (int i = 0; i < chooseItems.length; i++) {
            if (rightAnswer.equals(chooseItems[i])) {
                rightAnswerResult = i;
                break;
            }
        }
        loadRightAnswerView();
    }

    /**
     * Loads the right image at rightAnswerResult and the error image at the other two positions;
     * an index outside 0 to 2 loads none. The click-answer link is sent in every case, carrying
     * the chosen button's 1-based index and the question id.
     */
    private void loadRightAnswerView() {
        if (rightAnswerResult == 0) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/right.png", mAnswerImgViewA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewC);
            }
        } else if (rightAnswerResult == 1) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/right.png", mAnswerImgViewB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewC);
            }
        } else if (rightAnswerResult == 2) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_start/right.png", mAnswerImgViewC);
            }
        }
        sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=click_answer&answer_index=" + answerResultIndex + "&question_id=" + questionId);
    }

    @Override
    public void onClick(View view) {
        // Clicks that come too quickly one after another are ignored as a whole.
        if (!SystemUtils.isFastDoubleClick()) {
            int resId = view.getId();
            // These two checks stand apart from the else-if chain below, which handles the dialog,
            // question and choice buttons.
            if (resId == R.id.review_answer_back) {
                finish();
            }
            if (resId == R.id.float_btn_main) {
                startDuSurfaceView();
            }
            // The close button always ends the screen; back and next act only after a result of 1
            // or 2.
            if (resId == R.id.answer_result_cha_imgBtn) {
                dissmissDialog();
                finish();
            } else if (resId == R.id.answer_result_back_imgBtn) {
                if (answerResultStatus == 1 || answerResultStatus == 2) {
                    dissmissDialog();
                    finish();
                }
            } else if (resId == R.id.answer_result_next_imgBtn) {
                if (answerResultStatus == 1 || answerResultStatus == 2) {
                    dissmissDialog();
                    sendLinkClickEvent(reviewType);
                }
            } else if (resId == R.id.tip_back_btn) {
                // Result 0 hides the question and query areas and plays no attack animation,
                // before the leave link is sent and the screen closes.
                showResultScence(0, 0);
                String actionLeave = "dueros://YOUR_BOT_ID/whiz?action=leave_fight";
                sendLinkClick(actionLeave);
                finish();
            } else if (resId == R.id.a_answer_img_btn) {
                answerResultIndex = 1;
                showAnswerView();
            } else if (resId == R.id.b_answer_img_btn) {
                answerResultIndex = 2;
                showAnswerView();
            } else if (resId == R.id.c_answer_img_btn) {
                answerResultIndex = 3;
                showAnswerView();
            } else if (resId == R.id.math_back__btn) {
                dismissAdventureView();
                finish();
            }
        }
    }

    /**
     * Acts only for the two review types named here. It picks the link whose type text equals
     * reviewType from the stored adventure data and sends it whenever the type list is non-empty.
     */
    private void sendLinkClickEvent(String reviewType) {
        if (reviewType.equals("菜鸡互啄") || reviewType.equals("挑战BOSS")) {
            adventureBean = XueBaSpUtil.getAdventureData(getContext());
            if (adventureBean != null) {
                List<XueBaAdventureBean.TypesBean> types = adventureBean.getTypes();
                if (types != null && types.size() > 0) {
                    for (XueBaAdventureBean.TypesBean bean : types) {
                        if (bean.getText().equals(reviewType)) {
                            adventureLink = bean.getLink();
                            break;
                        }
                    }
                    sendLinkClick(adventureLink);
                }
            }
        }
    }

    private void showAdventureView() {
        adventureView.setVisibility(View.VISIBLE);
    }

    private void dismissAdventureView() {
        adventureView.setVisibility(View.GONE);
    }

    /**
     * Hides the question views, then stops early when no answer bean has arrived. The blood bar's
     * maximum comes from the opponent's max hp, the pet image from the stored skin, and the
     * monster image from the species id.
     */
    private void showResultScence(int result, int monster) {
        dismissAdventureView();
        mQueryLayout.setVisibility(View.GONE);
        if (answerData == null) {
            return;
        }
        if (answerData.getOpponent() != null) {
            bloodPet.setMaxCount(answerData.getOpponent().getMax_hp());
        }
        String skin = (String) XueBaSpUtil.get(getActivity(), "skin", "10000");
        Console.log.d(TAG, "skin===" + skin);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/fit/" + skin + ".png", petImageView);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/battle/" + monster + ".png", monsterImageView);
        }

        // For result 1 or 2: after one second the attack animation plays once, and on completion
        // the bar is set to max hp minus current hp. For example, max 100 and hp 70 gives 30. A
        // second later the bean is dispatched again, showing the next question or the result
        // dialog.
        if (result == 1 || result == 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        GifLoadOneTimeGif.loadOneTimeGif(getActivity().getApplicationContext(), "https://assets.example/petSchool/cocosstudio/battle/attack.gif", imageView, 1, new GifLoadOneTimeGif.GifListener() {
                            @Override
                            public void gifPlayComplete() {
                                if (answerData.getPet() != null) {
                                    bloodPet.setCurrentCount(answerData.getOpponent().getMax_hp() - answerData.getOpponent().getHp());
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAdventureDialog(answerData);
                                    }
                                }, 1000);
                            }
                        });
                    }
                }
            }, 1000);
        }
    }

    /**
     * Dismisses the result dialog only when it is showing, and always hides the question view.
     */
    private void dissmissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        dismissAdventureView();
    }

    /**
     * Toggles voice input. While listening it ends the request and hides the listening view; in
     * any other state it starts a tap-triggered request. Any pending thinking reset is dropped
     * either way.
     */
    private void startDuSurfaceView() {
        IDialogStateListener.DialogState dialogState = DuerSdkManager.getDuerSdk().getDialogState();
        if (dialogState == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            if (mListeningView.getVisibility() != View.GONE) {
                mListeningView.setVisibility(View.GONE);
            }
        } else {
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
        }
        mHandler.removeCallbacks(timeoutRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsDialogEvent(XueBaEvent.DcsDialogEvent dcsEvent) {
        IDialogStateListener.DialogState dialogVoicestate = dcsEvent.dialogState;
        Console.log.d(TAG, "onDialogStateChanged: " + dialogVoicestate + ", mLastDialogStatus = " + mLastDialogStatus);
        if (dialogVoicestate != null && dialogVoicestate != mLastDialogStatus) {
            switch (dialogVoicestate) {
                case IDLE:
                    if (mLastDialogStatus != IDialogStateListener.DialogState.SPEAKING) {
                        onIdle();
                    }
                    break;
                case LISTENING:
                    onRecordStart();
                    break;
                case THINKING:
                    onRecordFinish();
                    break;
                case SPEAKING:
                    onSpeaking();
                    break;
                default:
                    break;
            }
            mLastDialogStatus = dialogVoicestate;
        }
    }

    /**
     * Keeps the screen on, clears the texts, switches to the listening animation, takes audio
     * focus and cancels any pending reset.
     */
    private void onRecordStart() {
        keepScreenOn();
        mResponseText = "";
        mRecordText = "";
        animationLife.start(State.LISTENING);
        mStateText.setText(R.string.btn_voice_stop);
        mListeningView.setVisibility(View.VISIBLE);
        AudioFocusHelper.getInstance().requestFocus();
        mHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Schedules the reset for 5 seconds later (DateUtils.SECOND_IN_MILLIS times 5, so 5000 ms).
     * Listening, speaking, idle or a button tap cancels it first.
     */
    private void onRecordFinish() {
        clearScreenOn();
        animationLife.start(State.THINKING);
        mStateText.setText(R.string.btn_voice_please_wait);
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.postDelayed(timeoutRunnable, DateUtils.SECOND_IN_MILLIS * 5);
    }

    /**
     * Puts the voice UI back to its ready state: listening view hidden, partial text cleared,
     * PREPARING animation and the speak label.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListeningView != null) {
                mPartialResultTv.setText("");
                mListeningView.setVisibility(View.GONE);
            }
            animationLife.start(State.PREPARING);
            mStateText.setText(R.string.btn_voice_speak);
        }
    };

    /**
     * Applies the same reset immediately when speech starts and drops any pending delayed reset.
     */
    public void onSpeaking() {
        mListeningView.setVisibility(View.GONE);
        mPartialResultTv.setText("");
        animationLife.start(State.PREPARING);
        mStateText.setText(R.string.btn_voice_speak);
        mHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Removing before posting leaves at most one queued reset.
     */
    private void onIdle() {
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.post(timeoutRunnable);
    }


    @Override
    public void onDestroy() {
        // Unregisters events and cancels the countdown so no timeout link is sent after the screen
        // is gone. It then removes queued animation steps and resets, closes the dialog and stops
        // speech that is still playing.
        super.onDestroy();
        unregisterEventBus();
        cancelTimer();
        mHandler.removeCallbacksAndMessages(null);
        dissmissDialog();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }
}
