/*
 * Shows the avatars offered by the voice SDK in a two-column grid and changes the user's avatar
 * through SDK round trips. initView reads the title, current avatar URL, gender-filter flag and
 * current gender from the arguments, shows a loading view and requests the icon list. The fragment
 * stays registered as a directive listener from onCreate to onDestroy. HandleIntent directives
 * carry the replies: for the list path the handler filters the icons, preselects the current one
 * and fills the adapter, and for the set path it reports success or the server message. Selection
 * lives both in mSelectedBean and in each bean's isSelected flag, which the adapter draws.
 */
package com.baidu.voicesearch.user.personalinfo.detail.setavatar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.bean.UserAvatarBean;
import com.baidu.voicesearch.user.ui.UserBaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息-头像
 */
public class UserSetAvatarFragment extends UserBaseFragment implements IDirectiveReceivedListener{

  private static final String TAG = "UserSetAvatarFragment";
  public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
  public static final String BUNDLE_KEY_USER_AVATAR = "BUNDLE_KEY_USER_AVATAR";
  /**
   * When true, the list keeps only available icons whose extra has a positive gender.
   */
  public static final String BUNDLE_KEY_NEED_FILTER_GENDER = "BUNDLE_KEY_NEED_FILTER_GENDER";
  /**
   * A positive value preselects the icon whose extra.gender matches; -1 means none was passed, and
   * then the avatar URL is used instead.
   */
  public static final String BUNDLE_KEY_CURRENT_GENDER = "BUNDLE_KEY_CURRENT_GENDER";

  private RecyclerView mAvatarRv;

  private UserSetAvatarAdapter mAdapter;
  private TextView mTitleTv;
  private TextView mConfirmTv;
  private List<UserAvatarBean> mAvatars = new ArrayList<>();
  /**
   * Bean currently marked; the click handler clears the previous bean's flag before setting the
   * new one.
   */
  private UserAvatarBean mSelectedBean = null;
  private String mTitle;
  private String mCurrentAvatar = "";
  private boolean mNeedFilterGender = false;
  private int mCurrentGender = -1;
  /**
   * Bean preselected from the arguments; confirming it again closes the screen without sending a
   * request.
   */
  private UserAvatarBean mOriginAvatar = null;
  private View loadingRootLl;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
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
    if (args != null) {
      mTitle = args.getString(BUNDLE_KEY_TITLE, "");
      mCurrentAvatar = args.getString(BUNDLE_KEY_USER_AVATAR, "");
      mNeedFilterGender = args.getBoolean(BUNDLE_KEY_NEED_FILTER_GENDER, false);
      mCurrentGender = args.getInt(BUNDLE_KEY_CURRENT_GENDER, -1);
    }

    mTitleTv = rootView.findViewById(R.id.set_avatar_tv);
    if (!TextUtils.isEmpty(mTitle)) {
      mTitleTv.setText(mTitle);
    }

    mConfirmTv = (TextView) rootView.findViewById(R.id.confirm_tv);
    mAvatarRv = (RecyclerView) rootView.findViewById(R.id.avatar_rv);
    mAdapter = new UserSetAvatarAdapter(getActivity());
    mAvatarRv.setLayoutManager(new GridLayoutManager(getActivity(),2));
    mAvatarRv.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(new OnItemClickListener<UserAvatarBean>() {
      @Override
      public void onItemClick(ViewHolder viewHolder, UserAvatarBean userAvatarBean, int position) {
        // Tapping the already-marked item does nothing; otherwise the old flag is cleared so only
        // the new cell shows the mark.
        if (mSelectedBean == userAvatarBean) {
          return;
        }
        if (mSelectedBean != null) {
          mSelectedBean.isSelected = false;
        }
        userAvatarBean.isSelected = true;
        mSelectedBean = userAvatarBean;
        mAdapter.notifyDataSetChanged();
      }
    });
    mConfirmTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (mSelectedBean == null) {
          showSafeToast("请选择头像");
          return;
        }
        // Reference comparison: an unchanged choice ends with a success toast and no request.
        if (mOriginAvatar == mSelectedBean) {
          showSafeToast("修改成功");
          finish();
          return;
        }

        // Unavailable icons never trigger a change. Without a link the user gets a toast, and the
        // spokesman tag has its own message; with a link, the link is opened through
        // LaunchpadUtils instead.
        if (!mSelectedBean.isAvailable) {
          if (TextUtils.isEmpty(mSelectedBean.linkUrl)) {
            if ("du_spokesman".equals(mSelectedBean.tag)) {
              showSafeToast("请先成为代言人");
            } else {
              showSafeToast("头像不可用");
            }
          } else {
            LaunchpadUtils.dealwithLaunchUrl(getActivity(), mSelectedBean.linkUrl);
          }
          return;
        }

        //设置头像
        String setAvatarDirective = String.format("dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a/api?path=/user/setIcon&format=apk&icon=%s&source=user_center", mSelectedBean.id);
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(setAvatarDirective);
        postEvent(new CommonEvent.DialogEvent("修改中...", true));

      }
    });

    loadingRootLl = rootView.findViewById(R.id.ll_loading_root);
    // The loading view stays up until the list reply is handled in onDirective.
    showLoading();
    DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a/api?path=/user/listIcon&format=apk&source=user_center");
  }


  @Override
  protected int getLayoutId() {
    return R.layout.user_set_avatar_fragment;
  }

  @Override
  public String getDidpVersion() {
    return BuildConfigUtils.getDefaultDidpVersion();
  }

  @Override
  public void onDirective(Directive directive) {
    if (directive == null) {
      return;
    }
    // The full directive text is parsed as JSON below, so the payload is read from its
    // payload.customData object.
    String directiveStr = directive.toString();
    Console.log.d(TAG, "onDirective: "+directiveStr);
    String directiveName = directive.getName();
    if (!"HandleIntent".equals(directiveName)) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(directiveStr);
      JSONObject payloadObj = jsonObject.optJSONObject("payload");
      // If payload or customData is absent, the next access throws and the catch block ends
      // handling.
      JSONObject customDataObj = payloadObj.optJSONObject("customData");
      String path = customDataObj.optString("path");
      if ("/user/listIcon".equals(path)) {
        dismissLoading();
        JSONObject dataObj = customDataObj.optJSONObject("data");
        JSONArray iconListArray = dataObj.optJSONArray("icons");
        Gson gson = new Gson();
        // Gson maps the icons array onto UserAvatarBean fields.
        List<UserAvatarBean> dataBeans = gson.fromJson(iconListArray.toString(), new TypeToken<List<UserAvatarBean>>() {
        }.getType());
        // An empty or null result leaves the earlier data on screen; the loading view is already
        // dismissed at this point.
        if (!ArrayUtils.isEmpty(dataBeans)) {
          List<UserAvatarBean> avatarList = new ArrayList<>();
          for (UserAvatarBean bean : dataBeans) {
            if (bean == null) {
              continue;
            }
            // With filtering on, a bean with no extra, extra.gender 0 or isAvailable false is
            // dropped, while an available bean with gender 1 is kept.
            if (mNeedFilterGender && (bean.extra == null || bean.extra.gender <= 0 || !bean.isAvailable)) {
              continue;
            }
            avatarList.add(bean);
          }

          // Gender matching takes precedence over the avatar URL; the first matching bean becomes
          // both the selection and the origin.
          if (mCurrentGender > 0) {
            for (UserAvatarBean bean : avatarList) {
              if (bean.extra != null && mCurrentGender == bean.extra.gender) {
                bean.isSelected = true;
                mSelectedBean = bean;
                mOriginAvatar = mSelectedBean;
                break;
              }
            }
          } else if (!TextUtils.isEmpty(mCurrentAvatar)) {
            for (UserAvatarBean bean : avatarList) {
              if (bean == null) {
                continue;
              }
              if (mCurrentAvatar.equals(bean.imgUrl)) {
                bean.isSelected = true;
                mSelectedBean = bean;
                mOriginAvatar = mSelectedBean;
                break;
              }
            }
          }
          // Refills the field list in place and hands it to the adapter as its new data.
          mAvatars.clear();
          mAvatars.addAll(avatarList);
          mAdapter.setNewData(mAvatars);
        }
      } else if ("/user/setIcon".equals(path)){
        // optInt yields 0 when status is absent, so a reply without status counts as success.
        int status = customDataObj.optInt("status");
        String msg = customDataObj.optString("msg");
        if (status == 0) {
          // Refresh events are posted only for a bean with a positive gender; other avatars just
          // show the toast and close.
          if (mSelectedBean != null && mSelectedBean.extra != null && mSelectedBean.extra.gender > 0) {
            //通知刷新个人信息
            postEvent(new UserEvent.RefreshWatchPIEvent(mSelectedBean.extra.gender, null));
            //更新无账户登入态
            postEvent(new UserEvent.RefreshUnLoginInfoEvent(mSelectedBean.imgUrl));
          }
          showSafeToast("修改成功");
          postEvent(new CommonEvent.DialogEvent("", false));
          finish();
        } else {
          // The server message is shown as is; optString gives an empty string when it is missing.
          showSafeToast(msg);
          postEvent(new CommonEvent.DialogEvent("", false));
        }
      }
    } catch (Exception e) {

    }


  }

  /**
   * Returns early when the activity is null, finishing or destroyed, since replies arrive
   * asynchronously.
   */
  private void showSafeToast(String content) {
    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
      return;
    }
    SystemUtils.showToast(getActivity(), content);
  }

  /**
   * Null-checked because the loading view is only looked up in initView.
   */
  private void showLoading() {
    if (loadingRootLl != null) {
      loadingRootLl.setVisibility(View.VISIBLE);
    }
  }

  private void dismissLoading() {
    if (loadingRootLl != null) {
      loadingRootLl.setVisibility(View.GONE);
    }
  }
}
