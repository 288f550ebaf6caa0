/*
 * Lets the user pick a school grade from a fixed wheel list, then saves the choice through a round
 * trip with the voice SDK. The fragment is registered as a directive listener for its whole
 * lifetime. initView preselects the grade passed in the arguments. The confirm button sends a
 * user-trigger event carrying the chosen grade and opens a busy dialog. The answering
 * PersonalUpdate directive on the watch namespace decides the outcome: status 0 stores the grade
 * in shared preferences, posts a refresh event and closes the screen, and any other status shows
 * an error toast.
 */
package com.baidu.voicesearch.user.personalinfo.detail.choosegrade;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.ui.UserBaseFragment;
import com.baidu.voicesearch.user.ui.widget.pickerview.adapters.ArrayWheelAdapter;
import com.baidu.voicesearch.user.ui.widget.pickerview.wheel.WheelView;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 个人信息-年级
 */
public class UserChooseGradeFragment extends UserBaseFragment implements IDirectiveReceivedListener{

  /**
   * Argument key for the current grade name; the name must equal an entry of GRADES_ARRAY exactly
   * to be preselected.
   */
  public static final String BUNDLE_KEY_GRADE = "BUNDLE_KEY_GRADE";
  /**
   * Shared-preferences key under which a confirmed grade is written.
   */
  public static final String SP_KEY_USER_GRADE = "SP_KEY_USER_GRADE";
  private static final String[] GRADES_ARRAY = {"学前班", "小学一年级", "小学二年级", "小学三年级", "小学四年级", "小学五年级",
          "小学六年级", "初中一年级", "初中二年级", "初中三年级"};

  private WheelView mGradeWheelView;
  private TextView mConfirmTv;
  /**
   * Grade sent with the last confirm click; the directive handler reads it back when storing and
   * broadcasting the result.
   */
  private String mSelectedGrade;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the removal in onDestroy, so the listener is registered exactly as long as the
    // fragment exists.
    DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
  }

  @Override
  protected void initView(View rootView) {
    Bundle args = getArguments();
    // Index 1 is the fallback when there are no arguments or the name is unknown; for example, an
    // empty string gives indexOf -1, so the default stays.
    int gradeIndex = 1;
    if (args != null) {
      String gradeName = args.getString(BUNDLE_KEY_GRADE, "");
      int index = Arrays.asList(GRADES_ARRAY).indexOf(gradeName);
      if (index >= 0) {
        gradeIndex = index;
      }
    }

    mGradeWheelView = (WheelView) rootView.findViewById(R.id.grade_wheel_view);
    mConfirmTv = (TextView) rootView.findViewById(R.id.confirm_tv);

    ArrayWheelAdapter<String> gradeAdapter = new ArrayWheelAdapter<String>(getActivity(),
            GRADES_ARRAY);
    mGradeWheelView.setViewAdapter(gradeAdapter);
    mGradeWheelView.setCurrentItem(gradeIndex);
    mGradeWheelView.setCyclic(false);
    mConfirmTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int selectIndex = mGradeWheelView.getCurrentItem();
        // Guards against a wheel position outside the array before indexing into it.
        if (selectIndex < 0 || selectIndex >= GRADES_ARRAY.length) {
          return;
        }
        mSelectedGrade = GRADES_ARRAY[selectIndex];
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f/watchPersonalUpdate?grade="+mSelectedGrade);
        postEvent(new CommonEvent.DialogEvent("修改中...", true));
      }
    });

  }

  @Override
  protected int getLayoutId() {
    return R.layout.user_choose_grade_fragment;
  }

  @Override
  public void onDirective(Directive directive) {
    if (directive == null || directive.header == null) {
      return;
    }
    if (!"ai.dueros.device_interface.thirdparty.watch".equals(directive.header.getNamespace())) {
      return;
    }
    String directiveName = directive.getName();
    if (!"PersonalUpdate".equals(directiveName)) {
      return;
    }

    try {
      JSONObject payload = new JSONObject(directive.rawPayload);
      int status = payload.optInt("status", -1);
      // Only status 0 counts as success; a missing status reads as -1 and takes the error branch.
      if (status == 0) {
        SharePreferenceUtil.put(SP_KEY_USER_GRADE, mSelectedGrade);
        showSafeToast("修改成功");

        //通知刷新用户信息
        postEvent(new UserEvent.RefreshWatchPIEvent(-1, mSelectedGrade));

        finish();
      } else {
        showSafeToast("网络异常，请稍后重试");
      }
      // Runs after both branches to close the busy dialog opened by the confirm click.
      postEvent(new CommonEvent.DialogEvent("", false));
    } catch (Exception e) {

    }

  }


  /**
   * Skips the toast when the host activity is null, finishing or destroyed, because directive
   * replies arrive asynchronously and may come after the screen has closed.
   */
  private void showSafeToast(String content) {
    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
      return;
    }
    SystemUtils.showToast(getActivity(), content);
  }

  @Override
  public String getDidpVersion() {
    return BuildConfigUtils.getDefaultDidpVersion();
  }
}
