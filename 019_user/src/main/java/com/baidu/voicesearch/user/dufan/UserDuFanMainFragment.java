/*
 * Runs the main level screen. The fragment is registered as a directive listener from onCreate to
 * onDestroy. loadData sends a link-click event, and the reply comes back as a RenderUserDuLevel
 * directive. dealWithData stores the reply's level, devices, score and interact score in shared
 * preferences. It compares the new level with the old one to open the level-up activity or drop a
 * dufan skin, then redraws through setDuLevel. Sharing loads the level's image with Glide and
 * starts ShareActivity with UserDuFanShareFragment, passing the bitmap in the fragment arguments.
 */
package com.baidu.voicesearch.user.dufan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserStart;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDuFanMainFragment extends UserDuFanBaseLoadFragment implements IDirectiveReceivedListener {
    private static final String TAG = "UserDuFanMainFragment";
    private View mDufanProgressView;
    private ImageView mLevelIv;
    private TextView mLevelTv;
    private AutoLoadImageView mAvatarIv;
    private View mShareView;
    private View mAwardsView;
    private View mDuListView;
    private TextView mHintTv;
    private int mDuLevel;
    private int mScore;
    private int mInteractScore;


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
    protected int getLayoutId() {
        return R.layout.user_du_fan_main_fragment;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        if (directive.header != null) {
            String name = directive.getName();
            String nameSpace = directive.header.getNamespace();
            // Only this name and namespace pair carries level data; all other directives are
            // ignored.
            if ("RenderUserDuLevel".equals(name)
                    && "ai.dueros.device_interface.thirdparty.child_watch".equals(nameSpace)) {
                dealWithData(directive);
            }
        }
    }

    private void dealWithData(Directive directive) {
        // Cancels the pending request-fail runnable and hides the loading view before parsing. A
        // reply therefore counts as loaded even if parsing later throws.
        mHandler.removeCallbacks(mRequestFailRunnable);
        mLoadingView.setVisibility(View.GONE);
        try {
            // Must be read before the put below overwrites the key, or the up/down comparison
            // would always see equal levels.
            int preDuLevel = (int) SharePreferenceUtil.get("SP_KEY_DU_FAN_LEVEL", 0);
            JSONObject jsonObject = new JSONObject(directive.toString());
            // If the payload is missing, the next call throws. The catch swallows it, nothing is
            // stored, and setDuLevel redraws from the earlier stored values.
            JSONObject payloadJson = jsonObject.optJSONObject("payload");
            JSONArray devicesInfo = payloadJson.optJSONArray("devices_info");
            // optInt yields 0 when a key is absent, so a missing level, score or interact score is
            // treated as 0.
            int levelNew = payloadJson.optInt("level");
            mScore = payloadJson.optInt("score");
            mInteractScore = payloadJson.optInt("interact_score");
            // The reply's level is shifted down by one before use, with 0 kept at 0. For example,
            // a reply level of 3 is stored as 2, and level 0 stays 0.
            if (levelNew > 0) {
                levelNew--;
            }
            // Written before the level-up activity is launched, so that screen reads the new level
            // from this key.
            SharePreferenceUtil.put("SP_KEY_DU_FAN_LEVEL", levelNew);
            SharePreferenceUtil.put("SP_KEY_DU_FAN_DEVICES", devicesInfo == null ? "" : devicesInfo.toString());
            SharePreferenceUtil.put("SP_KEY_DU_FAN_SCORE", mScore);
            SharePreferenceUtil.put("SP_KEY_DU_FAN_INTERACT_SCORE", mInteractScore);
            // Example: stored 1 and new 2 opens the level-up screen. Stored 2 and new 1 removes
            // the active skin. Equal levels do neither.
            if (levelNew > preDuLevel) {
                //如果变高直接跳转动画页面
                LaunchpadUtils.dealwithLaunchUrl(getActivity(), "native://activity/com.baidu.voicesearch.user.dufan.UserDuFanLevelUpActivity");
            } else if (levelNew < preDuLevel) {
                //关闭皮肤
                SkinEngine skinEngine = SkinEngine.get();
                // Only a skin whose suffix contains "dufan" is removed; any other skin stays.
                if (skinEngine.getSuffix().contains("dufan")) {
                    skinEngine.removeAnySkin();
                }
            }
            // Runs on every parsed reply, even when the level did not change.
            DuFanUtils.adjustLauncherAlias(getActivity(), levelNew);
        } catch (Exception e) {

        }
        // Outside the try, so the screen is redrawn from shared preferences even when parsing
        // failed.
        setDuLevel();
    }

    @Override
    protected void loadData() {
        // Fire-and-forget: the answer arrives later through onDirective, not as a return value.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://YOUR_BOT_ID/resource/user/device/level",
                null, null);
    }

    @Override
    protected void initMore(View contentView) {
        mDufanProgressView = contentView.findViewById(R.id.dufan_progress_view);

        mLevelIv = contentView.findViewById(R.id.level_iv);
        mLevelTv = contentView.findViewById(R.id.level_tv);
        mAvatarIv = contentView.findViewById(R.id.avatar_iv);
        // Shows the default avatar while loading and when the URL is null, and crops the result to
        // a circle.
        Glide.with(getActivity()).load(DuFanUtils.sDuFanAvatarUrl).placeholder(R.drawable.user_default_avatar)
                .fallback(R.drawable.user_default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mAvatarIv);

        mShareView = contentView.findViewById(R.id.level_share_iv);
        // The share button is shown only where XTC sharing is supported. setDuLevel sets the same
        // listener again once a level above 0 is known.
        if (XTCShareManager.getInstance().isSupport(getActivity())) {
            mShareView.setVisibility(View.VISIBLE);
            mShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    DuFanStatisticUtils.report("show", "share_page");
                    startShare();
                }
            });
        }

        mAwardsView = contentView.findViewById(R.id.awards_tv);
        mAwardsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                DuFanStatisticUtils.report("show", "award_page");
                LaunchpadUtils.dealwithLaunchUrl(getActivity(),
                        "native://activity/com.baidu.voicesearch.user.ui.activity.SkinActivity?filterTab=7");
            }
        });

        mDuListView = contentView.findViewById(R.id.du_list_tv);
        mDuListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                DuFanStatisticUtils.report("show", "dulist_page");
                UserStart.startWithFragment(getActivity(), UserDuFanDevicesFragment.class.getName());
            }
        });

        mHintTv = contentView.findViewById(R.id.du_hint_tv);
        // The last three characters of the hint string get an underline, a color and a click span.
        // The string must have at least three characters, or the start index goes negative and
        // setSpan throws.
        String str = getString(R.string.user_du_hint);
        SpannableString hintSpan = new SpannableString(str);
        UnderlineSpan underLineSpan = new UnderlineSpan();
        hintSpan.setSpan(underLineSpan, str.length() - 3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#78A2FF"));
        hintSpan.setSpan(colorSpan, str.length() - 3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the rules fragment. updateDrawState is overridden to set only the underline, so
        // the default link color is not applied and the ForegroundColorSpan color shows.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                UserStart.startWithFragment(getActivity(), UserDuFanRuleFragment.class.getName());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        hintSpan.setSpan(clickSpan, str.length() - 3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mHintTv.setText(hintSpan);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        mHintTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setDuLevel() {
        // Reads the level back from preferences rather than from dealWithData, so it also works
        // after a failed parse.
        mDuLevel = (int) SharePreferenceUtil.get("SP_KEY_DU_FAN_LEVEL", 0);
        if (mDufanProgressView != null) {
            GradientDrawable progressBg = buildGradientDrawable(
                    Math.min(1, mScore / 30f), 249, 231, 103, 255, 90, 0);
            mDufanProgressView.setBackground(progressBg);
            ViewGroup.LayoutParams lp = mDufanProgressView.getLayoutParams();
            lp.width = (int) (ScreenUtil.dp2px(getActivity(), 150) * Math.min(1, mScore / 30f));
            mDufanProgressView.setLayoutParams(lp);
        }
        if (mDuLevel > 0 && mShareView != null) {
            mShareView.setVisibility(View.VISIBLE);
        }
        // Level 0 or below uses the level-0 look; levels 1 to 6 each have their own; 7 and above
        // all share the level-7 look.
        if (mDuLevel <= 0) {
            mLevelTv.setText(R.string.user_du_level_0);
            mLevelTv.setTextColor(Color.parseColor("#DADADA"));
            mLevelIv.setImageResource(R.drawable.user_level_0);
        } else if (mDuLevel == 1) {
            mLevelTv.setText(R.string.user_du_level_1);
            mLevelTv.setTextColor(Color.parseColor("#FEDCAB"));
            mLevelIv.setImageResource(R.drawable.user_level_1);
        } else if (mDuLevel == 2) {
            mLevelTv.setText(R.string.user_du_level_2);
            mLevelTv.setTextColor(Color.parseColor("#FFFFFF"));
            mLevelIv.setImageResource(R.drawable.user_level_2);
        } else if (mDuLevel == 3) {
            mLevelTv.setText(R.string.user_du_level_3);
            mLevelTv.setTextColor(Color.parseColor("#F8E670"));
            mLevelIv.setImageResource(R.drawable.user_level_3);
        } else if (mDuLevel == 4) {
            mLevelTv.setText(R.string.user_du_level_4);
            mLevelTv.setTextColor(Color.parseColor("#FFBF75"));
            mLevelIv.setImageResource(R.drawable.user_level_4);
        } else if (mDuLevel == 5) {
            mLevelTv.setText(R.string.user_du_level_5);
            mLevelTv.setTextColor(Color.parseColor("#FFA03B"));
            mLevelIv.setImageResource(R.drawable.user_level_5);
        } else if (mDuLevel == 6) {
            mLevelTv.setText(R.string.user_du_level_6);
            mLevelTv.setTextColor(Color.parseColor("#FF5A00"));
            mLevelIv.setImageResource(R.drawable.user_level_6);
        } else {
            mLevelTv.setText(R.string.user_du_level_7);
            mLevelTv.setTextColor(Color.parseColor("#FF3D15"));
            mLevelIv.setImageResource(R.drawable.user_level_7);
        }
        // Reattaches the share listener when a level above 0 is known and sharing is supported.
        if (XTCShareManager.getInstance().isSupport(getActivity()) && mDuLevel > 0) {
            mShareView.setVisibility(View.VISIBLE);
            mShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    DuFanStatisticUtils.report("show", "share_page");
                    startShare();
                }
            });
        }
    }

    private void startShare() {
        // Uses mDuLevel from the last setDuLevel call, so the image matches the level on screen.
        String shareUrl = DuFanUtils.getShareImgUrl(mDuLevel);
        if (!TextUtils.isEmpty(shareUrl)) {
            // The progress dialog is shown here and is dismissed in this class only when the load fails.
            postEvent(new CommonEvent.DialogEvent("\u5206\u4eab\u4e2d...", true));
            // Glide.with(this) ties the load to this fragment's lifecycle. The loaded bitmap is
            // handed to the share fragment as a parcelable argument.
            Glide.with(this).asBitmap().load(shareUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap,
                                            Transition<? super Bitmap> transition) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(UserDuFanShareFragment.BITMAP, bitmap);
                    startShareFrag(getActivity(), ShareActivity.class, UserDuFanShareFragment.class.getName(), bundle);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // Hides the dialog shown above and shows a toast.
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(getActivity(), "\u5206\u4eab\u5931\u8d25");
                }
            });
        } else {
            // With an empty or null URL no dialog was shown, so only the toast appears.
            SystemUtils.showToast(getActivity(), "\u5206\u4eab\u5931\u8d25");
        }
    }

    /**
     * Does nothing without a context. Otherwise it sets StatusApp.APP_STATUS to normal before
     * launching an explicit ACTION_MAIN intent. The fragment name and its arguments travel as the
     * two :duer:show_fragment extras.
     */
    private void startShareFrag(Context context, Class<?> intentClass, String fragmentName, Bundle fragArgs) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, intentClass);
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
        intent.putExtra(":duer:show_fragment", fragmentName);
        intent.putExtra(":duer:show_fragment_args", fragArgs);
        context.startActivity(intent);
    }

    /**
     * Builds opaque ARGB ints by hand: (r + 0xFF00) * 0x100 + g, then * 0x100 + b, gives
     * 0xFFrrggbb. Java int overflow wraps into the sign bit, which is the correct bit pattern.
     * Example: 249, 231, 103 gives 0xFFF9E767. The end color moves each channel from the first
     * color toward the second by process. At 0.5, the end color is 252, 160, 51 after truncation.
     * Callers keep process within 0 to 1 so every channel stays within 0 to 255.
     */
    private GradientDrawable buildGradientDrawable(float process, int r1, int g1, int b1, int r2, int g2, int b2) {
        int color1 = (r1 + 0xFF00) * 0x100 + g1;
        color1 = color1 * 0x100 + b1;
        int color2 = (int) ((r2 - r1) * process + r1);
        color2 = (color2 + 0xFF00) * 0x100 + (int) ((g2 - g1) * process + g1);
        color2 = color2 * 0x100 + (int) ((b2 - b1) * process + b1);
        int[] colors = new int[]{color1, color2};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(ScreenUtil.dp2px(getActivity(), 8));
        return gradientDrawable;
    }
}
