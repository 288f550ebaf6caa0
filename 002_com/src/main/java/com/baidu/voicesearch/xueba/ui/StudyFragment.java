/*
 * Runs one voice-driven quiz session inside a fragment. On creation it sends a link through the
 * Duer SDK, chosen from the study type argument and the stored grade, subject or adventure data,
 * and then redraws itself from directives that arrive as EventBus events. A learn directive goes
 * through initLearnView, which lays out a choice, fill-in or math question and starts a countdown
 * whose expiry reports a timeout link. An answer directive goes through initAnswerView, which
 * either opens the result dialog or rebuilds a learn bean and feeds it back to initLearnView. Math
 * questions add a second review timer that shares currentCuestionBean, currentAnswerStatus and
 * answerResultStatus with these calls, and dialog-state events drive the microphone animation and
 * a delayed reset posted on mHandler.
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
import com.baidu.voicesearch.xueba.data.QuestionBean;
import com.baidu.voicesearch.xueba.data.PetBean;
import com.baidu.voicesearch.xueba.data.XueBaAdventureBean;
import com.baidu.voicesearch.xueba.data.XueBaAnswerBean;
import com.baidu.voicesearch.xueba.data.XueBaLearnBean;
import com.baidu.voicesearch.xueba.data.XueBaStudyBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyFragment extends DuerBaseFragment implements View.OnClickListener {
    private String TAG = StudyFragment.class.getSimpleName();

    /**
     * Bundle key under which startFragment stores the study type that onCreate reads back.
     */
    private static final String STUDY_TYPE = "study_type";

    private RelativeLayout mStudyAnswerLayout;
    private TextView mStudyIndexTv;
    private ImageButton mAnswerBackImgBtn;
    private TextView mWordOneTv;
    private TextView mWordTwoTv;
    private TextView mPoemTv;
    private TextView mContentTv;

    private FrameLayout mQueryLayout;

    private RelativeLayout mChooseLayout;

    private ImageButton mAnswerImgBtnA;

    private ImageButton mAnswerImgBtnB;
    private ImageButton mAnswerImgBtnC;
    private ImageView mAnswerImgViewA;
    private ImageView mAnswerImgViewB;
    private ImageView mAnswerImgViewC;

    private TextView mAnswerTvA;
    private TextView mAnswerTvB;
    private TextView mAnswerTvC;

    private ImageView mathAnswerImg;
    private TextView mathRightAnswerTv;
    private View mCountDownLl;
    private TextView mCountDownTv;

    private View mathAnswerRl;

    /**
     * Per-question countdown owned by startTimer; it is replaced rather than stacked, because
     * startTimer cancels the previous one first.
     */
    private CountDownTimer timer;

    /**
     * Math review timer made by showMathQuestionDialog; cancelMathTimer clears it before a new one
     * is built, so two reviews never run at once.
     */
    private CountDownTimer mathTimer;

    /**
     * Read from the fragment arguments in onCreate and compared by exact string in several places,
     * such as the '学算术' checks in initLearnView and initAnswerView.
     */
    private String studyType;

    /**
     * Bound to the looper of the thread that builds the fragment and used only to post or remove
     * timeoutRunnable; onDestroy clears everything queued on it.
     */
    private Handler mHandler = new Handler();

    private XueBaAdventureBean adventureBean;

    /**
     * Link picked in sendLinkClickEvent by matching the study type against the text of the stored
     * adventure types.
     */
    private String adventureLink = "";

    private ImageView mBgImgView;

    /**
     * Last dialog state handled by onDcsDialogEvent, used to drop repeats and to recognise an IDLE
     * that directly follows SPEAKING.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;

    private View mListeningView;

    private TextView mPartialResultTv;

    private List<XueBaStudyBean> studyBeans;

    /**
     * Animation driver for the microphone surface view, built in initView; the dialog-state
     * handlers switch it between PREPARING, LISTENING and THINKING.
     */
    private IAnimationModel.AnimationLife animationLife;
    private TextView mStateText;

    private String mResponseText;

    private String mRecordText;

    //答题结果Dialog状态，0作答进行中，1挑战成功，2挑战失败
    private int answerResultStatus = 0;

    //当前题目作答结果，2为答对
    private int currentAnswerStatus = 0;

    //答题结果Dialog
    private AlertDialog alertDialog;

    //当前年级ID
    private int currentGradeID;

    //当前科目ID
    private int currentSubjectID;

    //答题结果tip
    private String answerResult = "";

    //答案选项索引，1、2、3
    private int answerResultIndex = 0;

    //正确答案所在位置
    private int rightAnswerResult = 0;

    //正确答案内容
    private String rightAnswer = "";

    //宠物信息
    private PetBean petBean;

    //挑战结果Bean
    private XueBaAnswerBean.FightResultBean fightResultBean;

    //学算术结果Dialog
    private AlertDialog questionDialog;

    private String mathAnswer = "";

    //学算术下一道题目Bean
    private QuestionBean currentCuestionBean;

    //当前接口bean
    private XueBaLearnBean currentLearnBean;

    //当前问题ID
    private int questionId;

    /**
     * Loading view, hidden when a link call succeeds or fails and whenever a learn directive
     * arrives.
     */
    private View loadingRootLl;

    private ImageView imageView;

    /**
     * Returns the voice controls to their idle look by clearing the partial result, hiding the
     * listening view, setting the animation to PREPARING and restoring the speak prompt. It is
     * posted 5 s after THINKING begins and at once on IDLE, and the other state handlers remove
     * it.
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
     * Opens this fragment through XueBaStart with the study type packed by buildBundle; onCreate
     * reads it back under STUDY_TYPE.
     */
    public static void startFragment(Context context, String studyType) {
        XueBaStart.startWithFragment(context, StudyFragment.class.getName(), buildBundle(studyType));
    }

    private static Bundle buildBundle(String studyType) {
        Bundle bundle = new Bundle();
        bundle.putString(STUDY_TYPE, studyType);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            studyType = bundle.getString(STUDY_TYPE);
            Console.log.d(TAG, studyType);
        }
        sendLinkClickEvent(studyType);
    }

    /**
     * 根据当前类型发送不同的链接
     */
    private void sendLinkClickEvent(String studyType) {
        currentGradeID = (int) XueBaSpUtil.get(getContext(), "xueba_current_grade", 11);
        // Four study types go through the subject link, the two adventure types through a link
        // taken from stored adventure data, and any other value is itself sent as a link with the
        // grade appended.
        if (studyType.equals("学生字") || studyType.equals("学诗词") || studyType.equals("学算术") || studyType.equals("学英语")) {
            sendStudyEvent(studyType);
        } else if (studyType.equals("菜鸡互啄") || studyType.equals("挑战BOSS")) {
            adventureBean = XueBaSpUtil.getAdventureData(getContext());
            if (adventureBean != null) {
                List<XueBaAdventureBean.TypesBean> typesBeans = adventureBean.getTypes();
                if (typesBeans != null && typesBeans.size() > 0) {
                    // The first type whose text equals studyType wins; if none match,
                    // adventureLink keeps the value it already held.
                    for (XueBaAdventureBean.TypesBean typesBean : typesBeans) {
                        if (typesBean.getText().equals(studyType)) {
                            adventureLink = typesBean.getLink();
                            break;
                        }
                    }
                    // Sent only when the stored adventure data has a non-empty type list;
                    // otherwise nothing goes out and the loading view stays visible.
                    sendLinkClick(adventureLink);
                }
            }
        } else {
            // Example: with the default grade 11, a value X is sent as X&grade=11. onClick also
            // reaches this branch when it passes the leave_learn link here.
            sendLinkClick(studyType + "&grade=" + currentGradeID);
        }
    }

    /**
     * 进入学习，存一下当前科目ID
     */
    private void sendStudyEvent(String studyType) {
        // The grade is read one line earlier through XueBaSpUtil.get, with 11 as the default, and
        // cast to int, so the stored value must be an Integer.
        studyBeans = XueBaSpUtil.getStudyData(getContext());
        if (studyBeans != null && studyBeans.size() > 0) {
            // The first subject whose name matches supplies the ID. Without a match,
            // currentSubjectID keeps its earlier value, which is 0 on first use. The result
            // dialog's next button reuses the same ID to send the subject link again.
            for (XueBaStudyBean studyBean : studyBeans) {
                if (studyBean.getSubjectName().equals(studyType)) {
                    currentSubjectID = studyBean.getSubjectId();
                    break;
                }
            }
            // Sent only when stored study data exists; otherwise no link goes out and the loading
            // view is left as it is.
            sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=setSubject&subject=" + currentSubjectID + "&grade=" + currentGradeID);
        }
    }

    protected boolean needChangeSkin() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.xueba_study_layout;
    }

    /**
     * Binds the views and wires clicks for the three answer buttons, the back button and the
     * microphone surface; the result dialog's buttons are wired separately each time that dialog
     * is built.
     */
    protected void initView(View view) {
        mStudyAnswerLayout = (RelativeLayout) view.findViewById(R.id.study_answer_layout);
        mBgImgView = (ImageView) view.findViewById(R.id.bg_img);
        mStudyIndexTv = (TextView) view.findViewById(R.id.study_index_tv);
        mAnswerBackImgBtn = (ImageButton) view.findViewById(R.id.study_answer_back);

        mWordOneTv = (TextView) view.findViewById(R.id.word_one_tv);
        mWordTwoTv = (TextView) view.findViewById(R.id.word_two_tv);
        mPoemTv = (TextView) view.findViewById(R.id.poem_tv);
        mContentTv = (TextView) view.findViewById(R.id.content_tv);

        mathAnswerRl = view.findViewById(R.id.math_answer_rl);

        mathAnswerImg = (ImageView) view.findViewById(R.id.answer_img);
        mathRightAnswerTv = (TextView) view.findViewById(R.id.right_answer_tv);
        mCountDownTv = (TextView) view.findViewById(R.id.countdown_tv);
        mCountDownLl = (View) view.findViewById(R.id.countdown_ll);
        loadingRootLl = (View) view.findViewById(R.id.ll_loading_root);

        mQueryLayout = (FrameLayout) view.findViewById(R.id.query_layout);
        mChooseLayout = (RelativeLayout) view.findViewById(R.id.choose_layout);

        mAnswerImgBtnA = (ImageButton) view.findViewById(R.id.a_answer_img_btn);
        mAnswerImgBtnB = (ImageButton) view.findViewById(R.id.b_answer_img_btn);
        mAnswerImgBtnC = (ImageButton) view.findViewById(R.id.c_answer_img_btn);

        mAnswerImgViewA = (ImageView) view.findViewById(R.id.a_answer_img);
        mAnswerImgViewB = (ImageView) view.findViewById(R.id.b_answer_img);
        mAnswerImgViewC = (ImageView) view.findViewById(R.id.c_answer_img);

        mAnswerTvA = (TextView) view.findViewById(R.id.a_answer_tv);
        mAnswerTvB = (TextView) view.findViewById(R.id.b_answer_tv);
        mAnswerTvC = (TextView) view.findViewById(R.id.c_answer_tv);

        imageView = (ImageView) view.findViewById(R.id.gif_img);

        mAnswerImgBtnA.setOnClickListener(this);
        mAnswerImgBtnB.setOnClickListener(this);
        mAnswerImgBtnC.setOnClickListener(this);

        mListeningView = view.findViewById(R.id.listening_view);

        DuSurfaceView animImageView = (DuSurfaceView) view.findViewById(R.id.float_btn_main);
        animImageView.setOnClickListener(this);

        mStateText = (TextView) view.findViewById(R.id.voice_state_text);
        mStateText.setText(R.string.btn_voice_speak);
        // The label is shown only when the skin engine reports no skin change.
        mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);

        mPartialResultTv = (TextView) view.findViewById(R.id.id_tv_PartialResult);
        mPartialResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The timeout runnable and the dialog-state handlers call animationLife without a null
        // check, so initView must have run before any dialog-state event is handled.
        animationLife = new AnimationFactory().build(animImageView);
        animationLife.start(State.PREPARING);

        mAnswerBackImgBtn.setOnClickListener(this);
        // The back button image is loaded only while the fragment is attached to an activity.
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/back_btn.png", mAnswerBackImgBtn);
        }
    }

    public String getDidpVersion() {
        return "15";
    }

    /**
     * 发送Link事件
     *
     * @param link 链接
     */
    private void sendLinkClick(final String link) {
        // Both success and failure hide the loading view; a cancel leaves it as it is.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, new IResponseListener() {
            public void onSucceed(int id) {
                Console.log.d(TAG, "onSucceed: " + id);
                loadingRootLl.setVisibility(View.GONE);
            }

            public void onFailed(DcsErrorCode errorCode) {
                Console.log.d(TAG, "onFailed: " + errorCode.errorMsg);
                loadingRootLl.setVisibility(View.GONE);
            }

            public void onCancel(String msg) {
            }
        });
    }

    /**
     * Any VIP event replaces this screen with VipFragment and closes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(XueBaEvent.VipEvent vipEvent) {
        XueBaStart.startWithFragment(getContext(), VipFragment.class.getName());
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLearnEvent(XueBaEvent.LearnEvent learnEvent) {
        Directive directive = learnEvent.directive;
        Console.log.d(TAG, "directive===" + directive.toString());
        // Parses the directive's string form into a learn bean and lays out the question before
        // the first-question check below runs.
        XueBaLearnBean xueBaLearnBean = DirectiveFormat.fireLearnData(directive.toString());
        initLearnView(xueBaLearnBean);
        // Only a first type 7 (math) question is kept here as the bean the math review reads. For
        // later questions, the review timer started by initLearnView stores it when it finishes.
        if (xueBaLearnBean.getNextQuestion() != null && xueBaLearnBean.getNextQuestion().getType() == 7
                && xueBaLearnBean.getCurrentQuestion() == 1) {
            currentCuestionBean = xueBaLearnBean.getNextQuestion();
        }
        // The loading view is hidden after every learn directive, whether or not initLearnView
        // drew a question.
        loadingRootLl.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerEvent(XueBaEvent.AnswerEvent answerEvent) {
        Directive directive = answerEvent.directive;
        Console.log.d(TAG, "directive===" + directive.toString());
        // Parsed the same way as learn directives, then passed to initAnswerView.
        XueBaAnswerBean xueBaAnswerBean = DirectiveFormat.fireAnswerData(directive.toString());
        initAnswerView(xueBaAnswerBean);
    }

    /**
     * 根据服务端返回问题类初始化显示面板
     *
     * @param xueBaLearnBean 问题类
     */
    private void initLearnView(XueBaLearnBean xueBaLearnBean) {
        // Kept so that the countdown's onFinish can build the timeout link from this bean's next
        // question ID and count.
        currentLearnBean = xueBaLearnBean;
        // With no next question, only the '学算术' type goes on, into the end-of-quiz review; every
        // other type returns and leaves the previous layout in place.
        QuestionBean questionBean = xueBaLearnBean.getNextQuestion();
        //如果服务端返回的next_question为空，则跳入等待题目面板(学算术专属)
        if (questionBean == null && studyType.equals("学算术")) {
            mathAnswerRl.setVisibility(View.VISIBLE);
            showMathQuestionDialog(questionBean, xueBaLearnBean.getCurrentQuestion());
        } else {
            if (questionBean == null) {
                return;
            }
            //有出处时显示出处
            if (!TextUtils.isEmpty(questionBean.getSource())) {
                mContentTv.setVisibility(View.VISIBLE);
                mContentTv.setText("《" + questionBean.getSource() + "》");
            } else {
                mContentTv.setVisibility(View.GONE);
            }
            //显示当前题目和总题数
            if (!TextUtils.isEmpty(questionBean.getTag())) {
                // Example: tag T and question 3 of 10 give 'T:3/10'; without a tag, the study type
                // takes the tag's place.
                mStudyIndexTv.setText(questionBean.getTag() + ":" + xueBaLearnBean.getCurrentQuestion() + "/" + xueBaLearnBean.getTotalQuestion());
            } else {
                mStudyIndexTv.setText(studyType + ":" + xueBaLearnBean.getCurrentQuestion() + "/" + xueBaLearnBean.getTotalQuestion());
            }
            mathAnswerRl.setVisibility(View.GONE);
            //选择题
            if (questionBean.getType() == 6) {
                // Type 6 is the choice layout, with three lettered buttons in place of the query
                // layout.
                mChooseLayout.setVisibility(View.VISIBLE);
                mQueryLayout.setVisibility(View.GONE);
                hideAnswerImg();
                // The answer text, question ID and candidates go into fields because the click
                // path through showAnswerView and loadRightAnswerView reads them later. The
                // candidates are split on a literal '|', escaped because split takes a regex, so
                // 'x|y|z' gives three items.
                rightAnswer = questionBean.getAnswer();
                questionId = questionBean.getId();
                //解析服务端返回的答案
                chooseItems = questionBean.getCandidates().split("\\|");
                startTimer(questionBean.getTimeout());
                mPoemTv.setVisibility(View.VISIBLE);
                mWordOneTv.setVisibility(View.GONE);
                mWordTwoTv.setVisibility(View.GONE);
                // Labels are set only for exactly three candidates; otherwise the buttons keep the
                // text they showed before.
                if (chooseItems != null && chooseItems.length == 3) {
                    mAnswerTvA.setText(chooseItems[0]);
                    mAnswerTvB.setText(chooseItems[1]);
                    mAnswerTvC.setText(chooseItems[2]);
                }
                if (getActivity() != null) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/a.png", mAnswerImgBtnA);
                    ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/b.png", mAnswerImgBtnB);
                    ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/c.png", mAnswerImgBtnC);
                }
                //显示题干
                mPoemTv.setText(questionBean.getQuestion());
            } else {
                mChooseLayout.setVisibility(View.GONE);
                mQueryLayout.setVisibility(View.VISIBLE);
                // Non-choice questions start their countdown here as well; for type 7,
                // showMathQuestionDialog may restart it or cancel it during the review.
                startTimer(questionBean.getTimeout());
                if (questionBean.getType() == 4) {
                    //填字题
                    mPoemTv.setVisibility(View.GONE);
                    mWordOneTv.setVisibility(View.VISIBLE);
                    mWordTwoTv.setVisibility(View.VISIBLE);
                    // The first answer character is compared with the question's first two
                    // characters, and the one that matches is shown in red. Example: question 'AB'
                    // with answer 'B' shows A in black and B in red. If neither matches, both
                    // views keep their old text and colours. The question must have at least two
                    // characters.
                    char ansChar = questionBean.getAnswer().charAt(0);
                    char[] items = questionBean.getQuestion().toCharArray();
                    if (items[0] == ansChar) {
                        mWordOneTv.setText(String.valueOf(items[0]));
                        mWordOneTv.setTextColor(Color.RED);
                        mWordTwoTv.setText(String.valueOf(items[1]));
                        mWordTwoTv.setTextColor(Color.BLACK);
                    } else if (items[1] == ansChar) {
                        mWordOneTv.setText(String.valueOf(items[0]));
                        mWordOneTv.setTextColor(Color.BLACK);
                        mWordTwoTv.setText(String.valueOf(items[1]));
                        mWordTwoTv.setTextColor(Color.RED);
                    }
                } else if (questionBean.getType() == 3) {
                    //填诗词
                    mPoemTv.setVisibility(View.VISIBLE);
                    mWordOneTv.setVisibility(View.GONE);
                    mWordTwoTv.setVisibility(View.GONE);
                    mPoemTv.setText(questionBean.getQuestion());
                } else if (questionBean.getType() == 7) {
                    //填数学题
                    mWordOneTv.setVisibility(View.GONE);
                    mWordTwoTv.setVisibility(View.GONE);
                    mathAnswerRl.setVisibility(View.VISIBLE);
                    // Math questions go through the review flow, which decides whether the
                    // question is shown at once or after the previous answer has been reviewed.
                    showMathQuestionDialog(questionBean, xueBaLearnBean.getCurrentQuestion());
                }
            }
        }
    }

    /**
     * 展示学算术面板
     *
     * @param questionBean     问题Bean
     * @param currentQuestionId 当前题号
     */
    private void showMathQuestionDialog(final QuestionBean questionBean, final int currentQuestionId) {
        // Does nothing once the fragment has no context, so no review timer is started after it
        // detaches.
        if (getContext() != null) {
            //答题进行中
            if (questionBean != null) {
                mContentTv.setVisibility(View.VISIBLE);
                //开始答题
                if (currentQuestionId == 1) {
                    // The first question is shown and spoken right away with its own countdown;
                    // onLearnEvent has already stored it as currentCuestionBean.
                    startTimer(questionBean.getTimeout());
                    mQueryLayout.setVisibility(View.VISIBLE);
                    Console.log.d(TAG, "问题" + questionBean.getQuestion());
                    mContentTv.setText(questionBean.getQuestion());
                    DuerSdkManager.getDuerSdk().speakRequest(questionBean.getQuestion_speech());
                } else {
                    //答题中，取上一次答题结果
                    cancelMathTimer();
                    // Later questions get a 6 s review that ticks every second, so onTick repeats
                    // the same work about six times. It shows the answer to currentCuestionBean,
                    // which still holds the previous question, stops the question countdown, and
                    // shows a right or wrong image according to currentAnswerStatus, where 2 means
                    // right.
                    mathTimer = new CountDownTimer(6000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (currentCuestionBean != null) {
                                //显示正确答案
                                mathRightAnswerTv.setText("正确答案：" + currentCuestionBean.getAnswer());
                                //显示上一道题
                                mContentTv.setText(currentCuestionBean.getQuestion());
                                //取消显示倒计时
                                cancelTimer();
                                mCountDownLl.setVisibility(View.GONE);
                                mCountDownTv.setText("");
                                mathAnswerImg.setVisibility(View.VISIBLE);
                                if (currentAnswerStatus == 2) {
                                    ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/right.png", mathAnswerImg);
                                } else {
                                    ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/error.png", mathAnswerImg);
                                }
                            }
                        }

                        // After the review, a finished challenge (answerResultStatus not 0, as set
                        // by initAnswerView) opens the result dialog. Otherwise the new question
                        // is shown with its countdown and becomes currentCuestionBean, so the next
                        // review shows its answer.
                        @Override
                        public void onFinish() {
                            //挑战结束时显示结果对话框
                            if (answerResultStatus != 0) {
                                showAnswerResultDialog(answerResultStatus, answerResult);
                            } else {
                                mathRightAnswerTv.setText("");
                                //显示下一道题
                                mContentTv.setText(questionBean.getQuestion());
                                startTimer(questionBean.getTimeout());
                                currentCuestionBean = questionBean;
                            }
                            mathAnswerImg.setVisibility(View.GONE);
                        }
                    };
                    mathTimer.start();
                }
            } else {
                //答题结束
                cancelMathTimer();
                // With no next question, the review lasts 5 s and can only end in the result
                // dialog; no new question or countdown follows.
                mathTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (currentCuestionBean != null) {
                            //显示正确答案
                            mathRightAnswerTv.setText("正确答案：" + currentCuestionBean.getAnswer());
                            //显示上一道题
                            mContentTv.setText(currentCuestionBean.getQuestion());
                            //取消显示倒计时
                            cancelTimer();
                            mCountDownLl.setVisibility(View.GONE);
                            mCountDownTv.setText("");
                            mathAnswerImg.setVisibility(View.VISIBLE);
                            if (currentAnswerStatus == 2) {
                                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/right.png", mathAnswerImg);
                            } else {
                                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/error.png", mathAnswerImg);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        //挑战结束时显示结果对话框
                        if (answerResultStatus != 0) {
                            showAnswerResultDialog(answerResultStatus, answerResult);
                        }
                        mathAnswerImg.setVisibility(View.GONE);
                    }
                };
                mathTimer.start();
            }
        }
    }

    /**
     * Runs the question timeout plus 10 seconds. Example: a timeout of 20 gives 30000 ms, and each
     * one-second tick shows the whole seconds left, counting down from about 30. Cancelling first
     * keeps only one countdown alive.
     */
    private void startTimer(int time) {
        cancelTimer();
        timer = new CountDownTimer((time + 10) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownLl.setVisibility(View.VISIBLE);
                mCountDownTv.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                //倒计时结束，上报倒计时结束事件
                mCountDownLl.setVisibility(View.GONE);
                mCountDownTv.setText("");
                // On expiry, a timeout link carrying the next question's ID and the learn bean's
                // count is sent, but only when currentLearnBean has a next question.
                if (currentLearnBean != null && currentLearnBean.getNextQuestion() != null) {
                    sendLinkClick(String.format("dueros://YOUR_BOT_ID/whiz?action=timeout&question=%d&count=%d", currentLearnBean.getNextQuestion().getId(), currentLearnBean.getCount()));
                }
            }
        };
        timer.start();
    }

    /**
     * 根据服务端返回问题答案等信息，初始化结果面板
     *
     * @param answerData 答案类
     */
    private void initAnswerView(XueBaAnswerBean answerData) {
        // Builds a fresh learn bean from the answer data, so the next question is laid out by the
        // same code path as a learn directive.
        XueBaLearnBean learnBean = new XueBaLearnBean();
        learnBean.setCurrentQuestion(answerData.getCurrentQuestion());
        learnBean.setTotalQuestion(answerData.getTotalQuestion());
        learnBean.setCount(answerData.getCount());
        // The fight result code (0 still running, 1 success, 2 failure, per the field comment) and
        // its text are kept in fields that the math review timer and the dialog buttons read
        // later.
        int answerStatus = answerData.getFightResult().getResult();
        answerResultStatus = answerStatus;
        answerResult = answerData.getFightResult().getText();
        // The per-question result, where 2 means right; the math review chooses its image from it.
        currentAnswerStatus = answerData.getResult();
        //答题完成（学算术除外，学算术走下面逻辑）
        if (answerStatus != 0 && !studyType.equals("学算术")) {
            // Outside '学算术', a finished fight opens the dialog at once. The math type always goes
            // through initLearnView, so the review timer shows the last answer before its onFinish
            // opens the dialog.
            petBean = answerData.getPet();
            fightResultBean = answerData.getFightResult();
            showAnswerResultDialog(answerStatus, answerResult);
        } else {
            //答题尚未结束，或学算术
            QuestionBean questionBean = new QuestionBean();
            // With no next question the bean keeps no question, and initLearnView either returns
            // or, for '学算术', starts the end-of-quiz review.
            if (answerData.getNextQuestion() != null) {
                questionBean.setQuestion(answerData.getNextQuestion().getQuestion());
                questionBean.setTag(answerData.getNextQuestion().getTag());
                questionBean.setSource(answerData.getNextQuestion().getSource());
                questionBean.setTimeout(answerData.getNextQuestion().getTimeout());
                questionBean.setAnswer(answerData.getNextQuestion().getAnswer());
                questionBean.setType(answerData.getNextQuestion().getType());
                questionBean.setId(answerData.getNextQuestion().getId());
                // Candidates are copied only for choice questions, the only type that reads them.
                if (answerData.getNextQuestion().getType() == 6) {
                    questionBean.setCandidates(answerData.getNextQuestion().getCandidates());
                }
                learnBean.setNextQuestion(questionBean);
            }
            //重新初始化面板
            initLearnView(learnBean);
            // For the math type, pet and fight data are saved here, so the dialog that the review
            // timer opens later can show them.
            if (answerStatus != 0) {
                petBean = answerData.getPet();
                fightResultBean = answerData.getFightResult();
            }
        }
    }

    /**
     * 答题结束，显示对话框
     *
     * @param answerStatus 挑战结果，1成功，2失败
     * @param text         播报文本
     */
    private void showAnswerResultDialog(int answerStatus, String text) {
        Console.log.d(TAG, "答题完成显示对话框");
        if (getActivity() != null) {
            // A new content view is inflated on every call, but the single AlertDialog is created
            // once and then reused.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_answer_dialog_layout, null, false);
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
            }
            RelativeLayout answerLayout = (RelativeLayout) view.findViewById(R.id.answer_result_layout);
            ImageView bgImg = (ImageView) view.findViewById(R.id.bg_img);
            ImageButton chaImgBtn = (ImageButton) view.findViewById(R.id.answer_result_cha_imgBtn);
            ImageButton answerBackImgBtn = (ImageButton) view.findViewById(R.id.answer_result_back_imgBtn);
            ImageButton answerNextImgBtn = (ImageButton) view.findViewById(R.id.answer_result_next_imgBtn);
            TextView awardTv = (TextView) view.findViewById(R.id.award_tv);
            ImageButton awardStoneImgBtn = (ImageButton) view.findViewById(R.id.award_stone_imgBtn);
            TextView awardStoneTv = (TextView) view.findViewById(R.id.award_stone_tv);
            TextView levelTv = (TextView) view.findViewById(R.id.level_tv);
            ImageView petIv = (ImageView) view.findViewById(R.id.pet_imageView);

            chaImgBtn.setOnClickListener(this);
            answerBackImgBtn.setOnClickListener(this);
            answerNextImgBtn.setOnClickListener(this);

            ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_common/cha.png", chaImgBtn);

            // Status 1 shows the reward layout: the pet values, then one stone image and count
            // chosen in the order blue, red, greed, falling back to the greed image with +0.
            if (answerStatus == 1) {
                ImageLoaderUtil.loadImageViewResource(getActivity(), "https://static.example/petSchool/cocosstudio/answer/tili_bg.png", bgImg);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/answer/answer_back.png", answerBackImgBtn);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/answer/answer_next.png", answerNextImgBtn);
                if (petBean != null) {
                    awardTv.setText("+" + petBean.getLevel());
                    levelTv.setText("+" + petBean.getExperience());
                }
                if (fightResultBean != null && fightResultBean.getGainItems() != null) {
                    if (fightResultBean.getGainItems().getBlueNum() > 0) {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", awardStoneImgBtn);
                        awardStoneTv.setText("+" + fightResultBean.getGainItems().getBlueNum());
                    } else if (fightResultBean.getGainItems().getRedNum() > 0) {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/enchant/enchant_m_red.png", awardStoneImgBtn);
                        awardStoneTv.setText("+" + fightResultBean.getGainItems().getRedNum());
                    } else if (fightResultBean.getGainItems().getGreedNum() > 0) {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", awardStoneImgBtn);
                        awardStoneTv.setText("+" + fightResultBean.getGainItems().getGreedNum());
                    } else {
                        ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", awardStoneImgBtn);
                        awardStoneTv.setText("+" + 0);
                    }
                }
            } else if (answerStatus == 2) {
                // Status 2 shows the failure layout with the pet skin read from preferences,
                // defaulting to 10000, and hides the stone reward.
                String skin = (String) XueBaSpUtil.get(getActivity(), "skin", "10000");
                ImageLoaderUtil.loadImageViewResource(getActivity(), "https://static.example/petSchool/cocosstudio/answer/fail_bg.png", bgImg);
                petIv.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/icon/skin_" + skin + ".png", petIv);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/answer/answer_again.png", answerBackImgBtn);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/answer/answer_stronger.png", answerNextImgBtn);
                awardStoneImgBtn.setVisibility(View.GONE);
                awardStoneTv.setVisibility(View.GONE);
            }
            // The content view is set only when the dialog is not already showing, so a second
            // call while it is open leaves the first view in place. setContentView runs after show
            // and after the full-screen call.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                ViewUtils.makeDialogFullScreen(alertDialog);
                alertDialog.setContentView(view);
            }
        }
        // The result text is spoken even when no activity is attached and no dialog appeared.
        DuerSdkManager.getDuerSdk().speakRequest(text);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.study_answer_back) {
            // The leave_learn link goes through sendLinkClickEvent, which matches no study type
            // and so sends it with &grade= and the current grade appended.
            sendLinkClickEvent("dueros://YOUR_BOT_ID/whiz?action=leave_learn");
            finish();

        }
        if (i == R.id.float_btn_main) {
            startDuSurfaceView();

        }
        // The result-dialog buttons act on answerResultStatus. On success, back leaves the session
        // and next sends the subject link again for another round. On failure, both buttons just
        // close the dialog and the fragment.
        if (i == R.id.answer_result_cha_imgBtn) {
            dissmissDialog();

        } else if (i == R.id.answer_result_back_imgBtn) {
            if (answerResultStatus == 1) {
                dissmissDialog();
                sendLinkClickEvent("dueros://YOUR_BOT_ID/whiz?action=leave_learn");
                finish();
            } else if (answerResultStatus == 2) {
                dissmissDialog();
                finish();
            }
        } else if (i == R.id.answer_result_next_imgBtn) {
            if (answerResultStatus == 1) {
                dissmissDialog();
                sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=setSubject&subject=" + currentSubjectID + "&grade=" + currentGradeID);
            } else if (answerResultStatus == 2) {
                dissmissDialog();
                finish();
            }
        } else if (i == R.id.a_answer_img_btn) {
            // The choice buttons store a 1-based index (A=1, B=2, C=3) that loadRightAnswerView
            // reports; the position of the right answer is found separately and is 0-based.
            answerResultIndex = 1;
            showAnswerView();
        } else if (i == R.id.b_answer_img_btn) {
            answerResultIndex = 2;
            showAnswerView();

        } else if (i == R.id.c_answer_img_btn) {
            answerResultIndex = 3;
            showAnswerView();
        }else if(v.getId() == R.id.math_back__btn){
            dissmissMathDialog();
            finish();
        }
    }

    /**
     * 取消学算术dialog
     */
    private void dissmissMathDialog() {
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.dismiss();
        }
    }

    /**
     * 取消展示答案dialog
     */
    private void dissmissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Clears the right/wrong marks before a new choice question is shown.
     */
    private void hideAnswerImg() {
        mAnswerImgViewA.setVisibility(View.GONE);
        mAnswerImgViewB.setVisibility(View.GONE);
        mAnswerImgViewC.setVisibility(View.GONE);
    }

    /**
     * Candidate texts of the current choice question, set in initLearnView; null until the first
     * choice question arrives.
     */
    private String[] chooseItems;

    /**
     * 选择题面板中展示正确错误答案
     */
    private void showAnswerView() {
        // All three marks are shown, then the position of the right candidate is found. Example:
        // candidates '10|12|14' with answer '12' give rightAnswerResult 1, and tapping C still
        // reports answer_index 3. Without a match, the position from an earlier question is kept.
        mAnswerImgViewA.setVisibility(View.VISIBLE);
        mAnswerImgViewB.setVisibility(View.VISIBLE);
        mAnswerImgViewC.setVisibility(View.VISIBLE);
        if (chooseItems != null && chooseItems.length > 0) {
            for (int i = 0; i < chooseItems.length; i++) {
                if (rightAnswer.equals(chooseItems[i])) {
                    rightAnswerResult = i;
                    break;
                }
            }
            // Reached only when candidates exist; otherwise a tap reports nothing.
            loadRightAnswerView();
        }
    }

    /**
     * Nulling after cancel lets this be called repeatedly and marks that no countdown is running.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void cancelMathTimer() {
        if (mathTimer != null) {
            mathTimer.cancel();
            mathTimer = null;
        }
    }

    /**
     * 点击后加载对错图片并上报所选答案
     */
    private void loadRightAnswerView() {
        // Only the right position gets the right image and the other two the error image; a
        // position outside 0 to 2 loads no images, but the tap is still reported.
        if (rightAnswerResult == 0) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/right.png", mAnswerImgViewA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewC);
            }
        } else if (rightAnswerResult == 1) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/right.png", mAnswerImgViewB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewC);
            }
        } else if (rightAnswerResult == 2) {
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewA);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/error.png", mAnswerImgViewB);
                ImageLoaderUtil.loadImageView(getActivity(), "https://static.example/petSchool/cocosstudio/new_start/right.png", mAnswerImgViewC);
            }
        }
        // Each tap reports the 1-based chosen index together with the question ID stored when the
        // question was laid out.
        sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=click_answer&answer_index=" + answerResultIndex + "&question_id=" + questionId);
    }

    @Override
    public void onDestroy() {
        // Both timers and all handler callbacks are cleared here, because their callbacks touch
        // views and send links, and a CountDownTimer keeps running until it is cancelled.
        super.onDestroy();
        unregisterEventBus();
        cancelTimer();
        cancelMathTimer();
        mHandler.removeCallbacksAndMessages(null);
        dissmissDialog();
    }

    private void startDuSurfaceView() {
        // Acts as a toggle. A tap while listening ends the voice request and hides the listening
        // view; in any other state it begins a tap-started request. Either way, the pending reset
        // is dropped.
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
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
        IDialogStateListener.DialogState dialogState = dcsEvent.dialogState;
        Console.log.d(TAG, "onDialogStateChanged: " + dialogState + ", mLastDialogStatus = " + mLastDialogStatus);
        // Null and repeated states are ignored, so each handler runs once per change.
        if (dialogState == null || dialogState == mLastDialogStatus) {
            return;
        }
        switch (dialogState) {
            case IDLE:
                // 从播报状态进入Idle时不恢复初始状态
                if (mLastDialogStatus != IDialogStateListener.DialogState.SPEAKING) {
                    onIdle();
                }
                break;
            case LISTENING:
                onRecordStart();
                break;
            case SPEAKING:
                onSpeaking();
                break;
            case THINKING:
                onRecordFinish();
                break;
            default:
                break;
        }
        // Recorded even for states that have no handler, so the repeat check always compares
        // against the latest state.
        mLastDialogStatus = dialogState;
    }

    /**
     * 开始录音，更新动画状态
     */
    private void onRecordStart() {
        // Clears the last texts, switches to the listening visuals, requests audio focus and drops
        // any pending reset, so it cannot hide the listening view in the middle of recording.
        keepScreenOn();
        mResponseText = "";
        mRecordText = "";
        animationLife.start(State.LISTENING);
        mStateText.setText(R.string.btn_voice_stop);
        mListeningView.setVisibility(View.VISIBLE);
        AudioFocusHelper.getInstance().requestFocus();
        mHandler.removeCallbacks(timeoutRunnable);
    }

    private void onRecordFinish() {
        // While the request is processed, the screen may sleep again and the animation shows
        // THINKING until a later state handler or the delayed reset changes it.
        clearScreenOn();
        animationLife.start(State.THINKING);
        mStateText.setText(R.string.btn_voice_please_wait);
        mHandler.removeCallbacks(timeoutRunnable); // 5秒后恢复初始状态
        mHandler.postDelayed(timeoutRunnable, 5000);
    }

    /**
     * 讲话事件启动动画
     */
    public void onSpeaking() {
        // Speaking restores the idle look at once and removes the pending reset, because an IDLE
        // that follows SPEAKING is ignored and would not reset anything.
        mListeningView.setVisibility(View.GONE);
        mPartialResultTv.setText("");
        animationLife.start(State.PREPARING);
        mStateText.setText(R.string.btn_voice_speak);
        mHandler.removeCallbacks(timeoutRunnable);
    }

    private void onIdle() {
        // Removing before posting keeps at most one reset queued; on IDLE the reset runs straight
        // away instead of after 5 s.
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.post(timeoutRunnable);
    }
}
