/*
 * Shows the fan profile page: avatar, level badge with score, an interaction-score tip, and the
 * list of linked devices. onCreate reads level, scores and a JSON device list from shared
 * preferences once. initView then chooses between the logged-in and logged-out blocks of one
 * layout, based on AccountManager, and fills the matching views. Both blocks use setDuLevel for
 * the level display. Nothing rebinds after initView, so newer stored values appear only when the
 * fragment is created again.
 */
package com.baidu.voicesearch.user.dufan;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-（我的du）Fragment
 */
public class UserDuFanDevicesFragment extends DuerBaseFragment {

    private static final String TAG = "UserDuFanDevicesFragment";

    /**
     * Level, total score and interaction score are snapshots read once in onCreate. The default of
     * 0 shows level 0 and hides the interaction tip.
     */
    private int mDuLevel;
    private int mScore;
    private int mInteractScore;
    /**
     * Replaced by the parsed list in onCreate; if parsing throws, this empty list stays.
     */
    private List<DuDeviceBean> mDevices = new ArrayList<>();

    private AutoLoadImageView mAvatarIv;

    private View mLoginInfoView;
    private ImageView mLevelIv;
    private TextView mLevelTv;
    private TextView mNickNameTv;
    private View mUnLoginInfoView;
    private TextView mLoginTv;
    private ImageView mLevelUnLoginIv;
    private TextView mLevelUnLoginTv;
    private TextView mInteractTipsTv;
    private TextView mUnLoginInteractTipsTv;
    private View mUnLoginUnderLineView;

    private TextView mDuNumTv;
    private RecyclerView mDuListRv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These casts sit outside the try, so a non-Integer stored under one of these keys throws
        // ClassCastException here.
        mDuLevel = (int) SharePreferenceUtil.get("SP_KEY_DU_FAN_LEVEL", 0);
        mScore = (int) SharePreferenceUtil.get("SP_KEY_DU_FAN_SCORE", 0);
        mInteractScore = (int) SharePreferenceUtil.get("SP_KEY_DU_FAN_INTERACT_SCORE", 0);
        try {
            // Only the device JSON read and parse is guarded; a malformed value is printed and
            // ignored.
            String devicesJson = (String) SharePreferenceUtil.get("SP_KEY_DU_FAN_DEVICES", "");
            mDevices = new Gson().fromJson(devicesJson, new TypeToken<List<DuDeviceBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        mAvatarIv = view.findViewById(R.id.avatar_iv);
        // Loads the shared avatar URL from DuFanUtils, cropped to a circle, with the default
        // avatar shown while loading or when the URL is null.
        Glide.with(getActivity()).load(DuFanUtils.sDuFanAvatarUrl).placeholder(R.drawable.user_default_avatar)
                .fallback(R.drawable.user_default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mAvatarIv);

        mLoginInfoView = view.findViewById(R.id.login_info_view);
        mLevelIv = view.findViewById(R.id.level_iv);
        mLevelTv = view.findViewById(R.id.level_tv);
        mNickNameTv = view.findViewById(R.id.nickname_tv);

        mUnLoginInfoView = view.findViewById(R.id.unlogin_info_view);
        mLoginTv = view.findViewById(R.id.login_tv);
        mLevelUnLoginIv = view.findViewById(R.id.level_iv_unlogin);
        mLevelUnLoginTv = view.findViewById(R.id.level_tv_unlogin);
        mInteractTipsTv = view.findViewById(R.id.interact_tv);
        mUnLoginInteractTipsTv = view.findViewById(R.id.interact_tv_no_device);
        mUnLoginUnderLineView = view.findViewById(R.id.underline_no_device);

        mDuNumTv = view.findViewById(R.id.my_du_num_tv);
        mDuListRv = view.findViewById(R.id.my_du_rv);

        // Both info blocks live in the same layout, so each branch explicitly hides the other
        // block's views.
        if (AccountManager.getInstance().isLogin()) {
            mLoginInfoView.setVisibility(View.VISIBLE);
            mUnLoginInfoView.setVisibility(View.GONE);
            mUnLoginInteractTipsTv.setVisibility(View.GONE);
            mUnLoginUnderLineView.setVisibility(View.GONE);
            // The logged-in badge and label are filled by setDuLevel.
            setDuLevel(mLevelIv, mLevelTv);
            // The tip shows only for a positive interaction score. The span colors from index 7 to
            // the end, so a 12-character tip colors characters 7 through 11.
            if (mInteractScore > 0) {
                mInteractTipsTv.setVisibility(View.VISIBLE);
                String tips = getString(R.string.user_du_interact_tips, mInteractScore);
                SpannableString tipsSpan = new SpannableString(tips);
                tipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5610")), 7, tips.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mInteractTipsTv.setText(tipsSpan);
            } else {
                mInteractTipsTv.setVisibility(View.GONE);
            }
            mNickNameTv.setText(DuFanUtils.sDuFanNickName);
            // No devices replaces the count with a no-member text and hides the list.
            if (ArrayUtils.isEmpty(mDevices)) {
                mDuNumTv.setText(R.string.user_no_du_member);
                mDuListRv.setVisibility(View.GONE);
            } else {
                String devicesTips = getString(R.string.user_du_member_num, ArrayUtils.getSize(mDevices));
                SpannableString devicesSpan = new SpannableString(devicesTips);
                // Colors from index 2 up to five characters before the end: a 15-character string
                // colors indices 2 to 9. The formatted text must be at least 7 characters long, or
                // setSpan throws because the end would fall before the start.
                devicesSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9542")), 2, devicesTips.length() - 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDuNumTv.setText(devicesSpan);

                mDuListRv.setVisibility(View.VISIBLE);
                // The adapter gets the same list instance held in mDevices and shows it in a
                // vertical LinearLayoutManager.
                DuDeviceAdapter adapter = new DuDeviceAdapter(getActivity(), mDevices);
                mDuListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
                mDuListRv.setAdapter(adapter);
            }
        } else {
            mLoginInfoView.setVisibility(View.GONE);
            mUnLoginInfoView.setVisibility(View.VISIBLE);
            // Logged-out users still see their stored level and score, in the unlogin badge and
            // label.
            setDuLevel(mLevelUnLoginIv, mLevelUnLoginTv);
            if (mInteractScore > 0) {
                mUnLoginInteractTipsTv.setVisibility(View.VISIBLE);
                mUnLoginUnderLineView.setVisibility(View.VISIBLE);
                String tips = getString(R.string.user_du_interact_tips, mInteractScore);
                SpannableString tipsSpan = new SpannableString(tips);
                tipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5610")), 7, tips.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mUnLoginInteractTipsTv.setText(tipsSpan);
            } else {
                mUnLoginInteractTipsTv.setVisibility(View.GONE);
                mUnLoginUnderLineView.setVisibility(View.GONE);
            }

            // mInteractTipsTv belongs to the logged-in block, so it is hidden here as well.
            mInteractTipsTv.setVisibility(View.GONE);
            // setFlags replaces every paint flag with underline alone, which also drops flags such
            // as anti-aliasing that were set before.
            mLoginTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mLoginTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // A tap outside the debounce window opens the QR screen with the login QR type
                    // and empty extra arguments.
                    StartupUtil.startQr(getActivity(), "", "微信扫码登陆", "qr_type_login",
                            "", "");
                }
            });
            // The device count line becomes a prompt to log in, and the list stays hidden.
            mDuNumTv.setText(R.string.user_du_login_to_view_level);
            mDuListRv.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the level to a label, text color and badge: 0 or below uses level 0, 1 to 6 each have
     * their own, and 7 or above uses level 7. Level 9 with score 120 shows the level_7 label
     * followed by " 120分".
     */
    private void setDuLevel(ImageView levelIv, TextView levelTv) {
        if (mDuLevel <= 0) {
            levelTv.setText(getString(R.string.user_du_level_0) + " " + mScore + "分");
            levelTv.setTextColor(Color.parseColor("#DADADA"));
            levelIv.setImageResource(R.drawable.user_level_0);
        } else if (mDuLevel == 1) {
            levelTv.setText(getString(R.string.user_du_level_1) + " " + mScore + "分");
            levelTv.setTextColor(Color.parseColor("#FEDCAB"));
            levelIv.setImageResource(R.drawable.user_level_1);
        } else if (mDuLevel == 2) {
            levelTv.setText(getString(R.string.user_du_level_2) + " " + mScore + "分");
            levelTv.setTextColor(Color.parseColor("#FFFFFF"));
            levelIv.setImageResource(R.drawable.user_level_2);
        } else if (mDuLevel == 3) {
            levelTv.setText(getString(R.string.user_du_level_3) + " " + mScore + "分");
            levelTv.setTextColor(Color.parseColor("#F8E670"));
            levelIv.setImageResource(R.drawable.user_level_3);
        } else if (mDuLevel == 4) {
            levelTv.setText(getString(R.string.user_du_level_4) + " " + mScore + "分");
            levelTv.setTextColor(Color.parseColor("#FFBF75"));
            levelIv.setImageResource(R.drawable.user_level_4);
        } else if (mDuLevel == 5) {
            levelTv.setText(getString(R.string.user_du_level_5) + " " + mScore + "分");
            levelTv.setTextColor(Color.parseColor("#FFA03B"));
            levelIv.setImageResource(R.drawable.user_level_5);
        } else if (mDuLevel == 6) {
            levelTv.setText(getString(R.string.user_du_level_6) + " " + mScore + "分");
            levelTv.setTextColor(Color.parseColor("#FF5A00"));
            levelIv.setImageResource(R.drawable.user_level_6);
        } else {
            levelTv.setText(getString(R.string.user_du_level_7) + " " + mScore + "分");
            levelTv.setTextColor(Color.parseColor("#FF3D15"));
            levelIv.setImageResource(R.drawable.user_level_7);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_my_du_list_fragment;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

}
