/*
 * Runs the main screen of a pet study game: it shows the pet, its level and experience, the grade,
 * a scrolling notification line and a blind-box countdown, and it loads every image from a URL.
 * All taps, including taps on buttons inside the menu dialogs, go to one onClick dispatcher; the
 * dialogs share a single AlertDialog whose content is swapped, and STUDY_TYPE and tipSure decide
 * what a shared button id does. Voice input goes through the SDK from DuerSdkManager: a tap starts
 * or ends a request, and EventBus events delivered on the main thread report dialog states,
 * directives and parsed game data, each of which updates the listening overlay and the button
 * animation. A timeoutRunnable on mHandler puts the voice UI back in its ready state; it is
 * re-armed, posted or removed as states change and is cleared in onStop and onDestroy. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.turbonet.base.Log;
import com.baidu.voicesearch.common.ui.DuerCode;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.core.GuideController;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaConstant;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.XueBaStart;
import com.baidu.voicesearch.xueba.data.PlayerBean;
import com.baidu.voicesearch.xueba.data.PetBean;
import com.baidu.voicesearch.xueba.data.BlindBoxBean;
import com.baidu.voicesearch.xueba.data.NotificationBean;
import com.baidu.voicesearch.xueba.data.XueBaAdventureBean;
import com.baidu.voicesearch.xueba.data.XueBaPayload;
import com.baidu.voicesearch.xueba.data.XueBaTaskDoneBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;
import com.baidu.voicesearch.xueba.view.DialogFactory;
import com.baidu.voicesearch.xueba.view.LevelView;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class XueBaFragment extends DuerBaseFragment implements View.OnClickListener, GuideController.GuideItemClickListener {

    private static final String TAG = "XueBaFragment";
    /**
     * Set by showStudyDialog to match or match_room and read by the study_one/two/three branches
     * of onClick. It is static, so the last dialog type stays across fragment instances, and it
     * starts empty, which matches neither key.
     */
    private static String STUDY_TYPE ="";

    // view
    private View mainLayout;

    /** 文字提示布局 */
    private View mListeningView;

    /**
     * Target of the skin engine's light animation, started in onResume.
     */
    private ImageView mLightView;

    /** 文字提示 */
    private TextView mStateText;

    /** 识别结果 */
    private TextView mPartialResultTv;

    private TextView mNameTv;
    /**
     * Its maximum comes from the first pet's level_exp_max and its current value from level_exp,
     * both set in updateView.
     */
    private LevelView levelProgress;
    private TextView mGradeTv;

    private ImageView mLevelImage;
    private TextView mLevelTv;

    /**
     * Carries the joined notification contents as a marquee and is hidden when a notification
     * batch has no entries.
     */
    private TextView mNotifyTv;
    private ImageButton mExitImageBtn;
    private ImageButton mStartImageBtn;
    private ImageButton mNameImageBtn;
    private ImageButton mMenuImageBtn;
    private ImageButton mVipImageBtn;
    private ImageButton mBlindBoxBtn;

    private ImageView mPetImage;
    private ImageView mPetShadowImage;

    private RelativeLayout mXueBaLayout;

    /**
     * Shows the h:m:s left on the blind-box timer and switches to "可领取" when the timer finishes.
     */
    private TextView mBoxCountDownTv;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. Its only task here is timeoutRunnable, and all pending messages are
     * dropped in onStop and onDestroy.
     */
    private Handler mHandler = new Handler();

    /**
     * Loading overlay, hidden when a Whiz.Main directive arrives or when a link-click request
     * fails.
     */
    private View loadingRootLl;

    /**
     * 是否需要换肤
     *
     * @return
     */
    protected boolean needChangeSkin() {
        return true;
    }

    /**
     * Cleared when recording starts and then holds the last text passed to onPartialResult;
     * mResponseText is only ever cleared.
     */
    private String mRecordText;
    private String mResponseText;

    /**
     * Drives the voice button animation; every change in the voice UI calls start with a State,
     * and it is stopped in onStop and released in onDestroy.
     */
    private IAnimationModel.AnimationLife animationLife;
    /**
     * Last dialog state handled by onDcsDialogEvent, used to drop repeated states and to tell
     * whether IDLE follows SPEAKING.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;

    /**
     * The one dialog behind the exit, study, start and menu screens. Each builder creates it on
     * first use with the xueba_dialog style and then puts a freshly inflated layout into it.
     */
    private AlertDialog alertDialog;
    private XueBaUserBean userBean;
    private PetBean petsBean;

    private String study = "study";
    private String english = "english";
    private String chinese = "chinese";
    private String math = "math";
    private String review = "review";
    /**
     * match and match_room are the values compared with STUDY_TYPE and passed to showStudyDialog.
     */
    private String match = "match";
    private String match_room = "match_room";
    /**
     * Assigned "exit" only by exitGame; the tip_sure_btn branch finishes the fragment only while
     * it holds that value.
     */
    private String tipSure = "";

    private NotificationBean notificationBean;
    private BlindBoxBean blindBoxBean;
    private XueBaTaskDoneBean xueBaTaskDoneBean;
    private XueBaAdventureBean adventureBean;
    /**
     * Pixel size of the dp_7 dimension, read once in onCreate.
     */
    private int itemSpace;
    /**
     * Link of the adventure type last matched in sendLinkClickEvent; when no type matches, the
     * earlier value stays and is sent again.
     */
    private String adventureLink = "";
    /**
     * At most one countdown runs at a time, because startTimer cancels the previous one through
     * cancelTimer before assigning a new one.
     */
    private CountDownTimer timer;
    private ViewPager viewPager;


    private List<View> views = new ArrayList<>();

    /**
     * Preference key holding the timestamp of the last notification batch. initNotification writes
     * it, and the Whiz.Main handler reads it to build the since parameter.
     */
    private String NOTIFICATION_KEY = "notification";

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.d(TAG, " onCreate");
        registerEventBus();
        SkinEngine.get().init(getContext());
        itemSpace = getResources().getDimensionPixelSize(R.dimen.dp_7);

        sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=check_update&ver=2.9.1.L.1");

    }

    /**
     * Sends the URL as a link-clicked event through the voice SDK. Success and cancel are only
     * logged or ignored; any answer comes back later as directives through the EventBus handlers.
     * On failure the loading overlay is hidden so a failed request does not leave it covering the
     * screen. It is used for the update check, notification fetch, arena status and adventure
     * links.
     */
    private void sendLinkClick(String linkUrl) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(linkUrl, null, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed1: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode errorCode) {
                Console.log.d(TAG, "onFailed: " + errorCode.errorMsg);
                // The callback can come before initView has bound the view, or after it failed
                // early, so the field may still be null.
                if(loadingRootLl !=null){
                    loadingRootLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel(String msg) {

            }
        });
    }


    public String getDidpVersion() {
        return "15";
    }

    @Override
    protected int getLayoutId() {

        return R.layout.xueba_fragment;
    }

    /**
     * Binds every view and wires the clicks. When the fragment has no context or activity it
     * finishes at once, because image loading and dialogs below need the activity. The views must
     * be found before initSence loads images into them and before listeners are set.
     */
    protected void initView(final View view) {

        if (getContext() == null || getActivity() == null) {
            finish();
            return;
        }

        loadingRootLl = (View) view.findViewById(R.id.ll_loading_root);
        mNameTv = (TextView) view.findViewById(R.id.name_tv);
        mXueBaLayout = (RelativeLayout) view.findViewById(R.id.xueba_layout);

        mLevelImage = (ImageView) view.findViewById(R.id.leveImg);
        mLevelTv = (TextView) view.findViewById(R.id.level_textView);
        mNotifyTv = (TextView) view.findViewById(R.id.notify_tv);
        levelProgress = (LevelView) view.findViewById(R.id.level_progress);
        mGradeTv = (TextView) view.findViewById(R.id.grade_tv);

        mPetImage = (ImageView) view.findViewById(R.id.pet_Img);
        mPetShadowImage = (ImageView) view.findViewById(R.id.pet_shadow_img);

        mVipImageBtn = (ImageButton) view.findViewById(R.id.vip_ImgBtn);
        mStartImageBtn = (ImageButton) view.findViewById(R.id.start_ImgBtn);
        mMenuImageBtn = (ImageButton) view.findViewById(R.id.menu_ImgBtn);
        mNameImageBtn = (ImageButton) view.findViewById(R.id.name_Img);
        mExitImageBtn = (ImageButton) view.findViewById(R.id.exit_Img);
        mBlindBoxBtn = (ImageButton) view.findViewById(R.id.blindBox_ImgBtn);

        mBoxCountDownTv = (TextView) view.findViewById(R.id.boxCountDown_tv);


        initSence();

        mPetImage.setOnClickListener(this);
        mBlindBoxBtn.setOnClickListener(this);
        mGradeTv.setOnClickListener(this);

        mVipImageBtn.setOnClickListener(this);
        mExitImageBtn.setOnClickListener(this);
        mStartImageBtn.setOnClickListener(this);
        mMenuImageBtn.setOnClickListener(this);


        mainLayout = view.findViewById(R.id.xueba_fragment_layout);
        mListeningView = (View) view.findViewById(R.id.listening_view);
        mLightView = (ImageView) view.findViewById(R.id.vip_light_view);


        //语音监听按钮
        DuSurfaceView animImageView = (DuSurfaceView) view.findViewById(R.id.float_btn_main);
        // Taps on the voice button reach onClick, which checks the RECORD_AUDIO permission before
        // starting or stopping a voice request.
        animImageView.setOnClickListener(this);

        mStateText = (TextView) view.findViewById(R.id.voice_state_text);
        mStateText.setText(R.string.btn_voice_speak);
        // The hint text under the voice button is hidden whenever the skin engine reports that a
        // skin change is needed, and the same rule is applied again in onResume.
        mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
        mPartialResultTv = (TextView) view.findViewById(R.id.id_tv_PartialResult);
        // Lets onPartialResult scroll the recognised text with scrollTo when it overflows the
        // view.
        mPartialResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        AnimationFactory animationFactory = new AnimationFactory();
        animationLife = animationFactory.build(animImageView);
        showMainView();

        // Starts in the PREPARING state, the same state every reset path returns to.
        animationLife.start(State.PREPARING);

        //跑马灯操作
        mNotifyTv.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        mNotifyTv.setFocusable(true);
        mNotifyTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mNotifyTv.setSingleLine();
        mNotifyTv.setFocusableInTouchMode(true);
        mNotifyTv.setHorizontallyScrolling(true);
        mNotifyTv.setSelected(true);
    }

    private void showMainView() {
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Refreshes the name, level, grade and pet image from stored data every time the fragment
     * becomes visible, so values saved while another screen was open show on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        Console.log.d(TAG, "onStart");
        updateView();
    }

    /**
     * Loads the fixed background and main-screen button images. It does nothing when detached; the
     * classroom background uses the caching loader variant.
     */
    private void initSence() {
        if (getActivity() == null) {
            return;
        }
        ImageLoaderUtil.loadImageViewCache(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/classroom.png", mXueBaLayout);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_main_page/name_bg.png", mNameImageBtn);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_main_page/level.png", mLevelImage);

        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/cha.png", mExitImageBtn);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_main_page/vip_button.png", mVipImageBtn);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_main_page/start_button.png", mStartImageBtn);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_main_page/more_button.png", mMenuImageBtn);


        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_main_page/giftbox/click/001.png", mBlindBoxBtn);

    }

    /**
     * Single dispatcher for the main-screen views and for every button inside the dialogs, which
     * register this fragment as their listener. A fast double tap is dropped before any branch
     * runs. Most branches that open another screen stop TTS first, and several also close the
     * current dialog.
     */
    @Override
    public void onClick(View v) {

        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.float_btn_main) {
            // The request covers one permission, so onGranted starts voice only when that
            // permission is in the granted list; a denial finishes the fragment.
            String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};
            PermissionUtil.checkAndRequestPermissions(getContext(), permissions,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String[] grandtedPermissions) {
                            if (grandtedPermissions == null) {
                                return;
                            }
                            if (grandtedPermissions.length == permissions.length) {
                                startDuSurfaceView();
                            }
                        }

                        @Override
                        public void onDenied(String[] deniedPermissions) {
                            // requestPermission denied or go back
                            finish();
                        }

                        @Override
                        public void showRationale(String[] permissionsToExplain) {
                        }
                    });
        } else if (id == R.id.exit_Img) {
            exitGame();
        } else if (id == R.id.pet_Img) {
            Random rand = new Random();
            // nextInt(5) gives an index from 0 to 4, so XueBaPayload.speak must hold at least five
            // phrases.
            int randomNum = rand.nextInt(5);

            DuerSdkManager.getDuerSdk().speakRequest(XueBaPayload.speak[randomNum]);
        } else if (id == R.id.grade_tv) {
            stopTts();
            XueBaStart.startWithFragment(getContext(), SettingFragment.class.getName());
        } else if (id == R.id.vip_ImgBtn) {
            XueBaStart.startWithFragment(getContext(), VipFragment.class.getName());
            dissmissDialog();
        } else if (id == R.id.start_ImgBtn) {
            showStartDialog();
        } else if (id == R.id.chinese_imgBtn) {
            stopTts();
            // Each subject button opens a DialogFactory dialog named after the subject; only this
            // branch stops TTS first.
            DialogFactory.Companion.createDialog(getContext(), "语文");
        } else if (id == R.id.math_imgBtn) {
            DialogFactory.Companion.createDialog(getContext(), "数学");
        } else if (id == R.id.english_imgBtn) {
            DialogFactory.Companion.createDialog(getContext(), "英语");
        } else if (id == R.id.race_imgBtn) {
            // showStudyDialog closes the start dialog first and then shows the adventure choices
            // in the same AlertDialog.
            showStudyDialog(match);
        } else if (id == R.id.blindBox_ImgBtn) {
            XueBaStart.startWithFragment(getContext(), GiftFragment.class.getName());
        } else if (id == R.id.changeName_imgBtn) {
            XueBaStart.startWithFragment(getContext(), ReNameFragment.class.getName());
            stopTts();
        } else if (id == R.id.replace_imgBtn) {
            XueBaStart.startWithFragment(getContext(), AttireFragment.class.getName());
            stopTts();
        }else if (id == R.id.shop_imgBtn) {
            XueBaStart.startWithFragment(getContext(), ShopFragment.class.getName());
            stopTts();
            dissmissDialog();
        } else if (id == R.id.rank_imgBtn) {
            XueBaStart.startWithFragment(getContext(), RankFragment.class.getName());
            stopTts();
            dissmissDialog();
        } else if (id == R.id.forum_imgBtn) {
            XueBaStart.startWithFragment(getContext(), ForumFragment.class.getName());
            stopTts();
        } else if (id == R.id.sign_imgBtn) {
            XueBaStart.startWithFragment(getContext(), SignFragment.class.getName());
            stopTts();
        } else if (id == R.id.set_imgBtn) {
            XueBaStart.startWithFragment(getContext(), SettingFragment.class.getName());
            stopTts();
        } else if (id == R.id.task_imgBtn) {
            XueBaStart.startWithFragment(getContext(), TaskFragment.class.getName());
            stopTts();
        } else if (id == R.id.enchant_imgBtn) {
            XueBaStart.startWithFragment(getContext(), EnchantFragment.class.getName());
            stopTts();
        } else if (id == R.id.menu_ImgBtn) {
            showMenuDialog();
        } else if (id == R.id.start_back_imgBtn) {
            dissmissDialog();
        } else if (id == R.id.more_back_imgBtn) {
            dissmissDialog();
        } else if (id == R.id.vip_back_imgBtn) {
            stopTts();
            dissmissDialog();
        }else if(id == R.id.study_menu_back_imgBtn){
            dissmissDialog();
        } else if (id == R.id.study_one_imgBtn) {
            // What the first study button does depends on the dialog type: in match it stores
            // "菜鸡互啄" under the battle preference and sends that type's adventure link; in
            // match_room it opens RaceFragment with the bundle from buildBundle.
            if(STUDY_TYPE.equals(match)){
                XueBaSpUtil.put(getContext(),"battle","菜鸡互啄");
                sendLinkClickEvent("菜鸡互啄");

            }else if(STUDY_TYPE.equals(match_room)){

                XueBaStart.startWithFragment(getContext(), RaceFragment.class.getName(), buildBundle("new"));

            }
            stopTts();
            dissmissDialog();
        } else if (id == R.id.study_two_imgBtn) {
            // In match it stores "挑战BOSS" and sends its link; in match_room it opens
            // MatchRoomFragment.
            if(STUDY_TYPE.equals(match)){
                XueBaSpUtil.put(getContext(),"battle","挑战BOSS");
                sendLinkClickEvent("挑战BOSS");

            }else if(STUDY_TYPE.equals(match_room)){

                XueBaStart.startWithFragment(getContext(), MatchRoomFragment.class.getName());
            }

            stopTts();
            dissmissDialog();
        } else if(id == R.id.study_three_imgBtn){

            // In match it asks for arena status and leaves the dialog open; onArenaStatusEvent
            // then swaps in the room dialog or opens RaceFragment. In match_room it opens
            // RaceFragment and closes the dialog.
            if(STUDY_TYPE.equals(match)){
                sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=arena_status");
            }else if(STUDY_TYPE.equals(match_room)){

                XueBaStart.startWithFragment(getContext(), RaceFragment.class.getName());

                dissmissDialog();
            }

        }else if(id == R.id.tip_sure_btn){

            dissmissDialog();
            // Only the exit prompt sets tipSure to "exit", so confirming the exit prompt finishes
            // the fragment; every other path only closes the dialog.
            if(tipSure.equals("exit")){
                finish();
            }

        }else if(id == R.id.tip_back_btn){

            dissmissDialog();
        }
    }

    /**
     * Puts the argument under the key "new"; the only call passes "new", so the bundle holds "new"
     * mapped to "new".
     */
    private static Bundle buildBundle(String className) {
        Bundle bundle = new Bundle();

        bundle.putString("new", className);
        return bundle;
    }

    /**
     * Acts only for the two battle labels. It reads the adventure data from preferences, takes the
     * link of the first type whose text equals the label, and sends adventureLink once the type
     * list is non-empty, even if no type matched. With null data or an empty list nothing is sent.
     */
    private void sendLinkClickEvent(String battle) {
        if (battle.equals("菜鸡互啄") || battle.equals("挑战BOSS") ) {
            adventureBean = XueBaSpUtil.getAdventureData(getContext());
            if (adventureBean != null) {
                List<XueBaAdventureBean.TypesBean> typesBeans = adventureBean.getTypes();
                if (typesBeans != null && typesBeans.size() > 0) {
                    for (XueBaAdventureBean.TypesBean typesBean : typesBeans) {
                        if (typesBean.getText().equals(battle)) {
                            adventureLink = typesBean.getLink();
                            break;
                        }
                    }
                    sendLinkClick(adventureLink);
                }
            }

        }
    }

    /**
     * Stops speech only while TTS is playing, whereas onStop calls stopTts directly.
     */
    private void stopTts() {
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }


    /**
     * Shows the exit confirmation. A fresh layout is inflated on each call, and tipSure is set
     * before showing so the confirm button finishes the fragment. If the shared dialog is already
     * showing another screen, nothing is shown.
     */
    private void exitGame(){

        View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_tip_dialog, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }

        RelativeLayout layout = (RelativeLayout) popupWindow_view.findViewById(R.id.exit_back_img);
        ImageView bgImg = (ImageView) popupWindow_view.findViewById(R.id.bg_img);
        ImageButton tipBackBtn = (ImageButton) popupWindow_view.findViewById(R.id.tip_back_btn);
        ImageButton tipSureBtn = (ImageButton) popupWindow_view.findViewById(R.id.tip_sure_btn);

        tipBackBtn.setOnClickListener(this);
        tipSureBtn.setOnClickListener(this);

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageViewResource(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/tc_AI.png", bgImg);

            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/qd.png", tipSureBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/cha.png", tipBackBtn);
        }
        tipSure ="exit";

        if (!alertDialog.isShowing()) {
            // AlertDialog installs its own layout when it is first shown, so the custom view is
            // set after show() and after the full-screen setup so that it is not replaced.
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(popupWindow_view);


        }
    }

    /**
     * Does nothing when no dialog has been created yet or when it is not showing.
     */
    private void dissmissDialog(){
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * Shows the three-choice adventure dialog. The current dialog is closed first so the isShowing
     * check at the end lets the new content appear. A type other than match or match_room leaves
     * STUDY_TYPE and the three button images unchanged.
     */
    private void showStudyDialog(String type) {

        dissmissDialog();

        View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_study_dialog_layout, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }

        RelativeLayout layout = (RelativeLayout) popupWindow_view.findViewById(R.id.study_menu_layout);
        ImageView bgImg = (ImageView) popupWindow_view.findViewById(R.id.bg_img);
        TextView studyDialogTitleTv = (TextView) popupWindow_view.findViewById(R.id.study_dialog_txt);

        ImageButton study_backImageButton = (ImageButton) popupWindow_view.findViewById(R.id.study_menu_back_imgBtn);

        ImageButton studyOneImageButton = (ImageButton) popupWindow_view.findViewById(R.id.study_one_imgBtn);
        ImageButton studyTwoImageButton = (ImageButton) popupWindow_view.findViewById(R.id.study_two_imgBtn);
        ImageButton studyThreeImageButton = (ImageButton) popupWindow_view.findViewById(R.id.study_three_imgBtn);

        studyOneImageButton.setOnClickListener(this);
        study_backImageButton.setOnClickListener(this);
        studyTwoImageButton.setOnClickListener(this);
        studyThreeImageButton.setOnClickListener(this);


        if (getActivity() != null) {
            ImageLoaderUtil.loadImageViewResourceCache(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/dialog_bg.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_start/back_btn.png", study_backImageButton);
        }


        if(type.equals(match)){

            STUDY_TYPE = match;
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_menu/caiji_label.png", studyOneImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_menu/tiaozhan_label.png", studyTwoImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_menu/race_label.png", studyThreeImageButton);
            studyDialogTitleTv.setText("冒险");

        }else if(type.equals(match_room)){

            STUDY_TYPE = match_room;
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_menu/build_room.png", studyOneImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_menu/enter_room.png", studyTwoImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_menu/random.png", studyThreeImageButton);
            studyDialogTitleTv.setText("冒险");

        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(popupWindow_view);
        }
    }

    /**
     * Shows the subject chooser whose buttons lead to the subject dialogs and the adventure
     * dialog. Like exitGame, it shows nothing while the shared dialog is already visible.
     */
    private void showStartDialog() {

        View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_start_dialog_layout, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }

        RelativeLayout layout = (RelativeLayout) popupWindow_view.findViewById(R.id.start_layout);
        ImageView bgImg = (ImageView) popupWindow_view.findViewById(R.id.bg_img);
        TextView startDialogTv = (TextView) popupWindow_view.findViewById(R.id.start_dialog_txt);

        ImageButton start_backImageButton = (ImageButton) popupWindow_view.findViewById(R.id.start_back_imgBtn);

        ImageButton chineseImageButton = (ImageButton) popupWindow_view.findViewById(R.id.chinese_imgBtn);
        ImageButton mathImageButton = (ImageButton) popupWindow_view.findViewById(R.id.math_imgBtn);
        ImageButton englishImageButton = (ImageButton) popupWindow_view.findViewById(R.id.english_imgBtn);
        ImageButton raceImageButton = (ImageButton) popupWindow_view.findViewById(R.id.race_imgBtn);

        start_backImageButton.setOnClickListener(this);
        chineseImageButton.setOnClickListener(this);
        mathImageButton.setOnClickListener(this);
        englishImageButton.setOnClickListener(this);
        raceImageButton.setOnClickListener(this);

        startDialogTv.setText("选择科目");

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_start/back_btn.png", start_backImageButton);

            ImageLoaderUtil.loadImageViewResourceCache(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/dialog_bg.png", bgImg);

            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_study/yuwen.png", chineseImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_study/shuxue.png", mathImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_study/english.png", englishImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/start_study/maoxian.png", raceImageButton);
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(popupWindow_view);
        }
    }

    /**
     * Shows the menu of screens (attire, rename, task, shop, rank, forum, sign-in, settings,
     * enchant). Unlike the other builders it checks only for a non-null dialog, so it also shows
     * and replaces content while the dialog is already visible.
     */
    private void showMenuDialog() {

        View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_more_dialog_layout, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }

        RelativeLayout layout = (RelativeLayout) popupWindow_view.findViewById(R.id.more_layout);
        ImageView bgImg = (ImageView) popupWindow_view.findViewById(R.id.bg_img);
        TextView moreDialogTv = (TextView) popupWindow_view.findViewById(R.id.more_dialog_txt);

        ImageButton more_backImageButton = (ImageButton) popupWindow_view.findViewById(R.id.more_back_imgBtn);

        ImageButton replaceImageButton = (ImageButton) popupWindow_view.findViewById(R.id.replace_imgBtn);
        ImageButton changeNameImageButton = (ImageButton) popupWindow_view.findViewById(R.id.changeName_imgBtn);
        ImageButton taskImageButton = (ImageButton) popupWindow_view.findViewById(R.id.task_imgBtn);
        ImageButton shopImageButton = (ImageButton) popupWindow_view.findViewById(R.id.shop_imgBtn);
        ImageButton rankImageButton = (ImageButton) popupWindow_view.findViewById(R.id.rank_imgBtn);
        ImageButton forumImageButton = (ImageButton) popupWindow_view.findViewById(R.id.forum_imgBtn);
        ImageButton signImageButton = (ImageButton) popupWindow_view.findViewById(R.id.sign_imgBtn);
        ImageButton settingImageButton = (ImageButton) popupWindow_view.findViewById(R.id.set_imgBtn);
        ImageButton enchantImageButton = (ImageButton) popupWindow_view.findViewById(R.id.enchant_imgBtn);
        moreDialogTv.setText("菜单");

        more_backImageButton.setOnClickListener(this);
        replaceImageButton.setOnClickListener(this);
        changeNameImageButton.setOnClickListener(this);
        shopImageButton.setOnClickListener(this);
        rankImageButton.setOnClickListener(this);
        taskImageButton.setOnClickListener(this);
        forumImageButton.setOnClickListener(this);
        signImageButton.setOnClickListener(this);
        settingImageButton.setOnClickListener(this);
        enchantImageButton.setOnClickListener(this);

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageViewResourceCache(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/dialog_bg.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/cha.png", more_backImageButton);

            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/huanzhuang.png", replaceImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/shop.png", shopImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/rank.png", rankImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/feedback.png", forumImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/change_name.png", changeNameImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/task.png", taskImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/qiandao.png", signImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/setting.png", settingImageButton);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/menu/duanzao.png", enchantImageButton);
        }

        if (alertDialog != null) {
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(popupWindow_view);
        }

    }

    /**
     * Toggles voice input: while the SDK is LISTENING it ends the request and hides the overlay,
     * and otherwise it begins a request tagged "TAP". The pending timeout is removed either way;
     * the dialog-state events that follow then drive the UI.
     */
    private void startDuSurfaceView() {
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

    /**
     * Ignored while a monkey test drives the UI; otherwise the tapped guide text is reported as a
     * statistics event and sent as a text query.
     */
    @Override
    public void guideItemClick(@NonNull String text) {
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        MtjSdk.sendEvent(getContext(),
                XueBaConstant.EVENT_73300, XueBaConstant.EVENT_73300_ARG, text);
        queryScreen(text, true);
    }

    /**
     * Shows the tapped text in the listening overlay as if it had been spoken. When offline it
     * reports NETWORK_ERROR through onStateCode instead. When online it switches to THINKING,
     * sends the query only if useQuery is set, and arms the timeout.
     */
    private void queryScreen(String text, boolean useQuery) {
        mListeningView.setVisibility(View.VISIBLE);
        boolean isConnect = NetWorkUtil.isNetworkConnected(getContext());
        if (!isConnect) {
            onStateCode(DuerCode.NETWORK_ERROR);
        } else {
            onPartialResult(text);
            animationLife.start(State.THINKING);
            mStateText.setText(R.string.btn_voice_please_wait);
            if (useQuery) {
                DuerSdkManager.getDuerSdk().sendQuery(text);
            }
            mHandler.removeCallbacks(timeoutRunnable);
            // 5 * 1000 = 5000 ms; if no state change removes it first, timeoutRunnable resets the
            // overlay after five seconds.
            mHandler.postDelayed(timeoutRunnable, 5 * 1000);
        }

    }

    /**
     * Maps SDK codes to the overlay. 2003 shows du_error12 while the overlay is visible; 2002
     * clears the overlay only while that same du_error12 text is showing, so a 2002 after a 2003
     * returns to the ready state. Any other code shows du_error2 with the failure animation.
     */
    public void onStateCode(final DuerCode duerCode) {
        int error = duerCode.getCode();
        switch (error) {
            case 2002:
                if (mListeningView != null
                        && mListeningView.getVisibility() == View.VISIBLE
                        && mPartialResultTv != null
                        && mPartialResultTv.getText() != null
                        && mPartialResultTv.getText().toString().equals(getString(R.string.du_error12))) {
                    mPartialResultTv.setText("");
                    mListeningView.setVisibility(View.GONE);
                    mStateText.setText(R.string.btn_voice_speak);
                    animationLife.start(State.PREPARING);
                }
                break;
            case 2003:
                if (mListeningView != null && mListeningView.getVisibility() == View.VISIBLE && mPartialResultTv != null) {
                    mPartialResultTv.setText(R.string.du_error12);
                    mStateText.setText(R.string.btn_voice_speak);
                    animationLife.start(State.FEEDBACK_FAILURE);
                }
                break;
            default:
                animationLife.start(State.FEEDBACK_FAILURE);
                mStateText.setText(R.string.btn_voice_speak);
                if (mPartialResultTv != null) {
                    mPartialResultTv.setText(R.string.du_error2);
                }
                break;
        }
    }

    /**
     * Each directive name is checked on its own, not in an else chain. A voice-input payload is
     * shown first whatever the directive name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsDirectiveEvent(XueBaEvent.DcsDirectiveEvent directiveEvent) {
        Directive directive = directiveEvent.directive;
        Console.log.d(TAG, "onDcsDirectiveEvent");
        Payload payload = directive.getPayload();
        Console.log.d(TAG, "onDcsDirectiveEvent");
        if (payload instanceof RenderVoiceInputTextPayload) {
            handleRenderVoiceInputTextPayload((RenderVoiceInputTextPayload) payload);
        }
        if ("Whiz.Main".equals(directive.getName())) {
            updateView();
            if(loadingRootLl !=null){
                loadingRootLl.setVisibility(View.GONE);
            }
            // The since value is 0 until a notification batch has stored its timestamp, so the
            // first fetch asks for everything; the cast needs the stored value to be a Long.
            long since = (long) XueBaSpUtil.get(getContext(), NOTIFICATION_KEY, 0L);
            String mainNotificationLink = "dueros://YOUR_BOT_ID/whiz?action=get_notification&since=" + since;
            sendLinkClick(mainNotificationLink);
        }
        // A composition directive ends the wait at once by posting the reset now instead of after
        // the delay.
        if ("DuerWatchCompositionQuery".equals(directive.getName()) || "DuerWatchComposition".equals(directive.getName())) {
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.post(timeoutRunnable);
        }
        if ("Whiz.SyncState".equals(directive.getName())) {
            // The grade id from the SyncState directive is saved under "xueba_current_grade",
            // which updateView reads later, and its label from gradeDataMap is shown right away.
            PlayerBean playerBean = DirectiveFormat.firePlayerData(directive.toString());
            if (playerBean != null) {
                int gradeCode = playerBean.getGradeId();
                XueBaSpUtil.put(getContext(), "xueba_current_grade", gradeCode);
                String currentGrade = XueBaSpUtil.gradeDataMap().get(gradeCode);
                mGradeTv.setText(currentGrade);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlindBoxEvent(XueBaEvent.BlindBoxEvent blindBoxEvent) {
        Directive directive = blindBoxEvent.directive;
        Console.log.d(TAG, "onBlindBoxEvent");
        blindBoxBean = DirectiveFormat.fireBlindBoxData(directive.toString());
        if (blindBoxBean != null && blindBoxBean.getStatus() !=2) {
            startTimer(blindBoxBean.getCountdown());
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_main_page/blindBox.png", mBlindBoxBtn);
            mBoxCountDownTv.setVisibility(View.VISIBLE);
            mBlindBoxBtn.setVisibility(View.VISIBLE);
        } else {
            mBoxCountDownTv.setVisibility(View.GONE);
            mBlindBoxBtn.setVisibility(View.GONE);
        }

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArenaStatusEvent(XueBaEvent.ArenaStatusEvent arenaStatusEvent) {
        Directive directive = arenaStatusEvent.directive;
        Console.log.d(TAG, "onArenaStatusEvent");
        Log.d(TAG,directive.toString());
        try {
            JSONObject jsonObject = new JSONObject(directive.toString());
            JSONObject payload = jsonObject.optJSONObject("payload");
            if(payload != null){
                int isOpen = payload.optInt("status");
                if(isOpen == 0){
                    showStudyDialog(match_room);
                }else {


                    XueBaStart.startWithFragment(getContext(), RaceFragment.class.getName());

                    dissmissDialog();

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(XueBaEvent.NotificationEvent notificationEvent) {
        Directive directive = notificationEvent.directive;
        Console.log.d(TAG, "onNotificationEvent");
        notificationBean = DirectiveFormat.fireNotificationData(directive.toString());
        initNotification();
    }

    /**
     * Stores the batch timestamp before anything else, so the next Whiz.Main fetch asks only for
     * newer entries; the timestamp is stored even when the batch is empty. Entry contents are
     * joined with three trailing spaces each, so ["A", "B"] becomes "A   B   ". An empty or
     * missing list hides the marquee.
     */
    private void initNotification() {
        if (notificationBean != null) {
            //更新跑马灯时间戳
            XueBaSpUtil.put(getContext(), NOTIFICATION_KEY, notificationBean.getTimestamp());
            StringBuilder builder = new StringBuilder();
            List<NotificationBean.DataBean> dataBeans = notificationBean.getData();
            if (dataBeans != null && dataBeans.size() > 0) {
                mNotifyTv.setVisibility(View.VISIBLE);
                for (NotificationBean.DataBean dataBean : notificationBean.getData()) {
                    builder.append(dataBean.getContent() + "   ");
                }
                mNotifyTv.setText(builder);
            } else {
                mNotifyTv.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Counts down the given number of seconds in one-second ticks, writing formatSeconds of the
     * whole seconds left; a tick with 90000 ms left shows "0:1:30". countDown * 1000 is computed
     * in int before widening, so it holds up to Integer.MAX_VALUE / 1000 seconds. Any earlier
     * timer is cancelled so that only one writes the text.
     */
    private void startTimer(int countDown) {

        cancelTimer();

        timer = new CountDownTimer(countDown * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                mBoxCountDownTv.setText(formatSeconds(second));
            }

            public void onFinish() {
                mBoxCountDownTv.setText("可领取");
            }

        };
        timer.start();
    }

    /**
     * Cancels and drops the current timer, so a later call does nothing.
     */
    private void cancelTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds joined by colons without zero padding. For
     * 3725: 3725 > 3600, so hours = 1 and temp = 125, giving minutes = 2 and seconds = 5, which
     * yields "1:2:5". For 125 the else branch gives minutes = 2 and seconds = 5, which yields
     * "0:2:5".
     */
    public String formatSeconds(long second) {

        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        long temp = second % 3600;
        if (second > 3600) {

            hours = second / 3600;
            if (temp != 0) {
                if (temp > 60) {
                    minutes = temp / 60;
                    if (temp % 60 != 0) {
                        seconds = temp % 60;
                    }
                } else {
                    seconds = temp;
                }
            }

        } else {
            minutes = second / 60;
            if (second % 60 != 0) {
                seconds = second % 60;
            }

        }


        return hours + ":" + minutes +
                ":" + seconds;
    }

    /**
     * Fills the header from the player data stored in preferences. The grade label uses the stored
     * grade id, 11 when none is stored. The first pet gives the name, the level and the experience
     * bar. The skin id, "10000" by default, selects the pet image URL. Image loading is skipped
     * when the fragment is detached, and nothing changes when no player data is stored.
     */
    private void updateView() {
        userBean = XueBaSpUtil.getPlayerData(getContext());
        if (userBean != null) {
            if(userBean.getPlayer()!=null){
                int gradeCode = (int) XueBaSpUtil.get(getContext(), "xueba_current_grade", 11);
                String currentGrade = XueBaSpUtil.gradeDataMap().get(gradeCode);
                mGradeTv.setText(currentGrade);
            }

            if (userBean.getPets() != null && userBean.getPets().size() > 0) {
                petsBean = userBean.getPets().get(0);
                final String name = petsBean.getName();
                mNameTv.setText(name);
                mLevelTv.setText(petsBean.getLevel() +" ");
                levelProgress.setMaxCount(petsBean.getLevel_exp_max());
                levelProgress.setCurrentCount(petsBean.getLevel_exp());
            }

            String skinId = (String) XueBaSpUtil.get(getActivity(), "skin", "10000");
            Console.log.d(TAG, "skin===" + skinId);
            if (getActivity() == null) {
                return;
            }
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/fit/" + skinId + ".png", mPetImage);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/yingzi.png", mPetShadowImage);

        }
    }

    /**
     * Ignores null states and a repeat of the previous state. LISTENING, THINKING and SPEAKING
     * each get their handler. IDLE resets the UI only when it does not follow SPEAKING, because
     * onSpeaking has already reset it. Every non-null new state becomes mLastDialogStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsDialogEvent(XueBaEvent.DcsDialogEvent dcsEvent) {
        IDialogStateListener.DialogState dialogStatus = dcsEvent.dialogState;
        Console.log.d(TAG, "onDcsDialogEvent");
        Console.log.d(TAG, "onDialogStateChanged: " + dialogStatus + ", mLastDialogStatus = " + mLastDialogStatus);
        if (dialogStatus == null || dialogStatus == mLastDialogStatus) {
            return;
        }
        switch (dialogStatus) {
            case LISTENING:
                onRecordStart();

                break;
            case SPEAKING:
                onSpeaking();

                break;
            case THINKING:
                onRecordFinish();

                break;
            case IDLE:
                if (mLastDialogStatus != IDialogStateListener.DialogState.SPEAKING) {
                    onIdle();
                }
                break;
            default:
                break;
        }
        mLastDialogStatus = dialogStatus;
    }

    /**
     * Keeps the screen on while recording, clears the previous texts, shows the overlay and
     * requests audio focus. The pending timeout is removed because the SDK is now listening.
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
     * Releases the keep-screen-on flag and arms the five-second timeout, so the UI returns to
     * ready if neither SPEAKING nor IDLE follows.
     */
    private void onRecordFinish() {
        clearScreenOn();
        animationLife.start(State.THINKING);
        mStateText.setText(R.string.btn_voice_please_wait);
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.postDelayed(timeoutRunnable, 5 * 1000);
    }

    /**
     * The answer is being spoken, so the overlay is hidden and the button returns to its ready
     * state with no timeout pending.
     */
    public void onSpeaking() {
        mListeningView.setVisibility(View.GONE);
        mPartialResultTv.setText("");
        animationLife.start(State.PREPARING);
        mStateText.setText(R.string.btn_voice_speak);
        mHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Shows the recognised text and keeps its last line in view. When the lines fit both the
     * height and maxLines, it scrolls to the top; otherwise it scrolls by textHeight - viewHeight
     * plus the end padding. With 5 lines of 40 px (200), a 120 px view and 10 px padding, the
     * scroll offset is 90.
     */
    public void onPartialResult(String content) {
        mPartialResultTv.setText(content);
        int lineCount = mPartialResultTv.getLineCount();

        int textHeight = mPartialResultTv.getLineCount() * mPartialResultTv.getLineHeight();
        int viewHeight = mPartialResultTv.getHeight();
        int paddingBottom = mPartialResultTv.getPaddingEnd();
        if (textHeight <= viewHeight && lineCount <= mPartialResultTv.getMaxLines()) {
            mPartialResultTv.scrollTo(0, 0);
        } else {
            // 内容超出时滚动到最后一行
            mPartialResultTv.scrollTo(0, textHeight - viewHeight + paddingBottom);
        }
        mRecordText = content;
    }

    /**
     * Resets the overlay, animation and hint to the ready state. It is posted with a 5-second
     * delay after THINKING or a sent query, posted at once on IDLE or a composition directive, and
     * removed when listening or speaking starts and in onStop and onDestroy.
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
     * 处理ASR识别结果
     */

    private void handleRenderVoiceInputTextPayload(RenderVoiceInputTextPayload payload) {
        onPartialResult(payload.text);
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            Console.log.d("ASR-FINAL-RESULT", payload.text);
        }
    }

    /**
     * Removes any delayed reset and runs it at the next main-loop turn instead.
     */
    private void onIdle() {
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.post(timeoutRunnable);
    }


    /**
     * Unregisters from EventBus so events stop reaching the destroyed fragment, then clears the
     * handler, closes the dialog and releases the animation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.removeCallbacksAndMessages(null);
        dissmissDialog();
        if (animationLife != null) {
            animationLife.release();
        }
    }

    /**
     * Puts the voice button back in its ready state and restarts the light animation. The null
     * check covers the case where initView finished early and never built the animation.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (animationLife != null) {
            mStateText.setText(R.string.btn_voice_speak);
            animationLife.start(State.PREPARING);
            mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
            SkinEngine.get().lightImageStart(mLightView, R.drawable.vip_light_anima);
        }
    }

    /**
     * Leaving the screen drops every pending handler message, stops TTS whether or not it is
     * playing, stops the animation and clears the overlay, so a return starts from onResume's
     * ready state.
     */
    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.removeCallbacksAndMessages(null);
        DuerSdkManager.getDuerSdk().stopTts();
        if (animationLife != null) {
            mStateText.setText("");
            animationLife.stop();
        }
        if (mListeningView != null) {
            mPartialResultTv.setText("");
            mListeningView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
