/*
 * Shows a seven-day sign-in calendar and the sign-in action, driven by DuerOS directives that
 * arrive over the event bus. onCreate registers for events and sends a link-click asking for the
 * sign-in list. onSignInEvent parses that list into signInBean, and initSignView draws each day's
 * award, state and count. onClick uses today's entry to send the sign-in request.
 * onSignInDoneEvent then shows the award dialog and copies the new energy and money into the
 * stored player data. signInBean and listBean are shared between these steps: they stay null until
 * the first list event, and every later step checks them or assumes the list has arrived.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.os.Bundle;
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
import com.baidu.voicesearch.xueba.data.SignInBean;
import com.baidu.voicesearch.xueba.data.SignInResultBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignFragment extends DuerBaseFragment implements View.OnClickListener {

    private RelativeLayout mSignLayout;
    private ImageButton mSignBackBtn;
    private ImageButton mSignBtn;
    private ImageView mOnedayImgView;
    private ImageView mTwodayImgView;
    private ImageView mThreedayImgView;
    private ImageView mFourdayImgView;
    private ImageView mFivedayImgView;
    private ImageView mSixdayImgView;
    private ImageView mSevendayImgView;
    private ImageView mOnedayResultImgView;
    private ImageView mTwodayResultImgView;
    private ImageView mThreedayResultImgView;
    private ImageView mFourdayResultImgView;
    private ImageView mFivedayResultImgView;
    private ImageView mSixdayResultImgView;
    private ImageView mSevendayResultImgView;
    private TextView mAwardOneTv;
    private TextView mAwardTwoTv;
    private TextView mAwardThreeTv;
    private TextView mAwardFourTv;
    private TextView mAwardFiveTv;
    private TextView mAwardSixTv;
    private TextView mAwardSevenTv;
    /**
     * Parsed sign-in list. It is replaced on every SignInEvent, and its today value is 1-based, so
     * day 3 reads list index 2.
     */
    private SignInBean signInBean;
    /**
     * Parsed result of the last sign-in. It is only read inside onSignInDoneEvent, right after it
     * is set.
     */
    private SignInResultBean signInResultBean;
    private String TAG = "SignFragment";
    /**
     * One dialog is created lazily and kept for the fragment's life. Each showSignTipDialog call
     * builds a fresh content view for it.
     */
    private AlertDialog alertDialog;
    /**
     * Cached by initSignView from signInBean. onClick reads it, so the sign button does nothing
     * until a list has been drawn.
     */
    private List<SignInBean.ListBean> listBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before the request below, so the list directive it triggers can
        // reach onSignInEvent. onDestroy undoes it.
        registerEventBus();
        sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=signin_list");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_sign_layout;
    }

    @Override
    protected void initView(View rootView) {
        mSignLayout = rootView.findViewById(R.id.sign_layout);
        mSignBackBtn = rootView.findViewById(R.id.sign_back);
        mSignBtn = rootView.findViewById(R.id.sign_Btn);
        mOnedayImgView = rootView.findViewById(R.id.day_one);
        mTwodayImgView = rootView.findViewById(R.id.day_two);
        mThreedayImgView = rootView.findViewById(R.id.day_three);
        mFourdayImgView = rootView.findViewById(R.id.day_four);
        mFivedayImgView = rootView.findViewById(R.id.day_five);
        mSixdayImgView = rootView.findViewById(R.id.day_six);
        mSevendayImgView = rootView.findViewById(R.id.day_seven);
        mOnedayResultImgView = rootView.findViewById(R.id.day_one_result);
        mTwodayResultImgView = rootView.findViewById(R.id.day_two_result);
        mThreedayResultImgView = rootView.findViewById(R.id.day_three_result);
        mFourdayResultImgView = rootView.findViewById(R.id.day_four_result);
        mFivedayResultImgView = rootView.findViewById(R.id.day_five_result);
        mSixdayResultImgView = rootView.findViewById(R.id.day_six_result);
        mSevendayResultImgView = rootView.findViewById(R.id.day_seven_result);
        mAwardOneTv = rootView.findViewById(R.id.award_one_tv);
        mAwardTwoTv = rootView.findViewById(R.id.award_two_tv);
        mAwardThreeTv = rootView.findViewById(R.id.award_three_tv);
        mAwardFourTv = rootView.findViewById(R.id.award_four_tv);
        mAwardFiveTv = rootView.findViewById(R.id.award_five_tv);
        mAwardSixTv = rootView.findViewById(R.id.award_six_tv);
        mAwardSevenTv = rootView.findViewById(R.id.award_seven_tv);

        mSignBtn.setOnClickListener(this);
        mSignBackBtn.setOnClickListener(this);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.assets.example/petSchool/cocosstudio/new_sign/sign_bg.png", mSignLayout);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.assets.example/petSchool/cocosstudio/common/cha.png", mSignBackBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.assets.example/petSchool/cocosstudio/new_sign/sign_btn.png", mSignBtn);
        }
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }



    /**
     * Sends a link-click event with the given payload through the shared SDK. The callback only
     * logs status or error. Result data is handled by the event-bus subscribers, not here, and a
     * cancel is ignored.
     */
    private void sendLinkClick(String distributionPayload) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(distributionPayload, null, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode errorCode) {
                Console.log.d(TAG, "onFailed: " + errorCode.errorMsg);
            }

            @Override
            public void onCancel(String reason) {
            }
        });
    }

    /**
     * Runs on the main thread, so it can update views directly. If the directive does not parse,
     * the calendar is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInEvent(XueBaEvent.SignInEvent signInEvent) {
        Directive directive = signInEvent.directive;
        Console.log.d(TAG, "签到" + directive.toString());
        signInBean = DirectiveFormat.fireSignInData(directive.toString());
        if (signInBean != null) {
            initSignView();
        }
    }

    /**
     * Runs on the main thread. The dialog text and image come from today's entry in signInBean, so
     * a list event must already have been handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInDoneEvent(XueBaEvent.SignInDoneEvent signInDoneEvent) {
        Directive directive = signInDoneEvent.directive;
        Console.log.d(TAG, "签到结果" + directive.toString());
        signInResultBean = DirectiveFormat.fireSignInResultData(directive.toString());
        if (signInResultBean != null) {
            showSignTipDialog();
            // Only energy and money are overwritten with the server values. All other stored
            // player fields are kept, and nothing is saved if there is no stored player or no
            // player in the result.
            XueBaUserBean userBean = XueBaSpUtil.getPlayerData(getActivity());
            SignInResultBean.PlayerBean playerBean = signInResultBean.getPlayer();
            if (userBean != null && playerBean != null) {
                userBean.getPlayer().setEnergy(playerBean.getEnergy());
                userBean.getPlayer().setMoney(playerBean.getMoney());
                XueBaSpUtil.putPlayerData(getActivity(), userBean);
            }
        }
    }

    /**
     * Builds the award tip from today's list entry. For example, today = 2 reads index 1: its text
     * follows the congratulation prefix and its award_id picks the award image. If the fragment
     * has no context, nothing is shown.
     */
    private void showSignTipDialog() {
        if (getContext() != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.xueba_tip_dialog, null, false);
            if (alertDialog == null) {
                // The builder uses the activity rather than the context checked above. Both come
                // from the same host while the fragment is attached.
                alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
            }
            RelativeLayout layout = view.findViewById(R.id.exit_back_img);
            ImageView bgImg = view.findViewById(R.id.bg_img);
            ImageButton tipBackBtn = view.findViewById(R.id.tip_back_btn);
            ImageView awardImage = view.findViewById(R.id.award_img);
            ImageButton tipSureBtn = view.findViewById(R.id.tip_sure_btn);
            TextView tipTv = view.findViewById(R.id.tip_tv);
            // Both tip buttons use the fragment's onClick. Confirm closes the dialog and the
            // screen; the close button only closes the dialog.
            tipBackBtn.setOnClickListener(this);
            tipSureBtn.setOnClickListener(this);
            awardImage.setVisibility(View.VISIBLE);
            String awardText = "恭喜" + signInBean.getList().get(signInBean.getToday() - 1).getText();
            tipTv.setText(awardText);
            ImageLoaderUtil.loadImageViewResource(getActivity(),
                    "https://cdn.assets.example/petSchool/cocosstudio/new_common/tishi.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.assets.example/petSchool/cocosstudio/new_common/qd.png", tipSureBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.assets.example/petSchool/cocosstudio/new_common/cha.png", tipBackBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.assets.example/petSchool/cocosstudio/new_fit/"
                            + signInBean.getList().get(signInBean.getToday() - 1).getAward_id() + ".png",
                    awardImage);
            // If the dialog is already on screen, the newly inflated view is discarded and the old
            // content stays.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                ViewUtils.makeDialogFullScreen(alertDialog);
                // The content is set after show(). This replaces the layout AlertDialog installs
                // when it is first shown, then the full-screen change is applied to the window.
                alertDialog.setContentView(view);
            }
        }
    }

    /**
     * Precondition: the list has at least seven entries, and index i maps to day i+1. Each day
     * gets an award image chosen by award_id, a state image chosen by state, and a count label.
     */
    private void initSignView() {
        listBean = signInBean.getList();
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/" + listBean.get(0).getAward_id() + ".png", mOnedayImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/state_" + listBean.get(0).getState() + ".png", mOnedayResultImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/" + listBean.get(1).getAward_id() + ".png", mTwodayImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/state_" + listBean.get(1).getState() + ".png", mTwodayResultImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/" + listBean.get(2).getAward_id() + ".png", mThreedayImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/state_" + listBean.get(2).getState() + ".png", mThreedayResultImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/" + listBean.get(3).getAward_id() + ".png", mFourdayImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/state_" + listBean.get(3).getState() + ".png", mFourdayResultImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/" + listBean.get(4).getAward_id() + ".png", mFivedayImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/state_" + listBean.get(4).getState() + ".png", mFivedayResultImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/" + listBean.get(5).getAward_id() + ".png", mSixdayImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/state_" + listBean.get(5).getState() + ".png", mSixdayResultImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/" + listBean.get(6).getAward_id() + ".png", mSevendayImgView);
        ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.assets.example/petSchool/cocosstudio/new_sign/state_" + listBean.get(6).getState() + ".png", mSevendayResultImgView);

        // Counts are shown with an "x" prefix; a count of 5 shows "x5".
        mAwardOneTv.setText("x" + listBean.get(0).getCount());
        mAwardTwoTv.setText("x" + listBean.get(1).getCount());
        mAwardThreeTv.setText("x" + listBean.get(2).getCount());
        mAwardFourTv.setText("x" + listBean.get(3).getCount());
        mAwardFiveTv.setText("x" + listBean.get(4).getCount());
        mAwardSixTv.setText("x" + listBean.get(5).getCount());
        mAwardSevenTv.setText("x" + listBean.get(6).getCount());
        // The sign button is hidden only when today's state is 2, meaning already signed. Any
        // other state shows it. For example, today = 4 with state 1 at index 3 keeps the button
        // visible.
        if (signInBean != null) {
            int day = signInBean.getToday();
            if (listBean != null && listBean.size() > 0) {
                int state = listBean.get(day - 1).getState();
                if (state == 2) {
                    mSignBtn.setVisibility(View.GONE);
                } else {
                    mSignBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops directives from reaching a destroyed fragment. TTS is stopped so
        // speech, such as the already-signed reply, does not continue after the screen closes.
        unregisterEventBus();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }


    /**
     * Handles the back and sign buttons on the page and the two buttons in the tip dialog.
     */
    @Override
    public void onClick(View view) {
        // Fast repeated taps are dropped before dispatch, so one tap cannot send two sign-in
        // requests.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.sign_back) {
            finish();

        } else if (view.getId() == R.id.sign_Btn) {
            if (signInBean != null) {
                int day = signInBean.getToday();
                if (listBean != null && listBean.size() > 0) {
                    // Today's state selects the action. State 1 sends a sign-in link click
                    // carrying that entry's id; state 2 speaks a reply that today is already
                    // signed. Any other state does nothing. For example, today = 7 reads index 6.
                    int state = listBean.get(day - 1).getState();
                    if (state == 1) {
                        sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=signin&id=" + listBean.get(day - 1).getId());
                    } else if (state == 2) {
                        DuerSdkManager.getDuerSdk().speakRequest("今天已签到，明天再来吧");
                    }
                }
            }


        } else if (view.getId() == R.id.tip_sure_btn) {
            // The dialog is dismissed before finish(), so it is not left attached to a closing
            // screen.
            dissmissDialog();
            finish();

        } else if (view.getId() == R.id.tip_back_btn) {
            dissmissDialog();
        }
    }


    /**
     * Safe to call when no dialog was ever created or it is already hidden; it only dismisses a
     * dialog that is showing.
     */
    private void dissmissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
