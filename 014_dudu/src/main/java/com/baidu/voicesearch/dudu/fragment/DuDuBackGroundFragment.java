/*
 * Shows the current background, header image and name, taking all of them from the fragment
 * arguments. Its buttons open the change-header and change-background screens through DuDuStart.
 * Results come back as DuDuEvent.BgChangeSuccess, which this fragment receives because
 * needEventBus returns true and the base class registers it on the event bus for its lifetime. The
 * shown images then refresh without the page being reopened.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuEvent;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.view.CircleTransform;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 嘟嘟背景页面
 */

public class DuDuBackGroundFragment extends DuDuBaseFragment implements View.OnClickListener {
    private Button doneBtn;
    private ImageView bgImageView;
    private ImageView headerImageView;
    private Button changeBgBtn;
    private Button changeHeaderBtn;
    private TextView bgHeaderName;
    private TextView mChangeBgTv;
    private RelativeLayout mChangeBgRl;

    @Override
    protected void viewCreate(View view) {
        // Arguments are required: without a bundle the screen finishes immediately.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String name = bundle.getString("name");
            String image = bundle.getString("image");
            String background = bundle.getString("background");
            String showBg = bundle.getString("showBg");

            // A missing or empty background falls back to a fixed default image URL.
            if (TextUtils.isEmpty(background)) {
                background = "https://static.example/image/watch-dudu/icon/ic_default_bg.png";
            }

            doneBtn = (Button) view.findViewById(R.id.dudu_bg_done_btn);
            doneBtn.setOnClickListener(this);

            bgImageView = (ImageView) view.findViewById(R.id.dudu_bg_image);
            // Glide.with(this) ties these loads to the fragment lifecycle. The background is
            // center-cropped and the header cut into a circle, the same transforms the event
            // handler reuses.
            Glide.with(this).load(background).centerCrop().into(bgImageView);
            headerImageView = (ImageView) view.findViewById(R.id.dudu_bg_header);
            Glide.with(this).load(image).transform(new CircleTransform()).into(headerImageView);

            bgHeaderName = (TextView) view.findViewById(R.id.dudu_bg_header_name);
            bgHeaderName.setText(name);

            changeBgBtn = (Button) view.findViewById(R.id.dudu_bg_change_btn);
            changeBgBtn.setOnClickListener(this);

            changeHeaderBtn = (Button) view.findViewById(R.id.dudu_header_change_btn);
            changeHeaderBtn.setOnClickListener(this);

            mChangeBgTv = (TextView) view.findViewById(R.id.tv_change_bg);
            mChangeBgRl = (RelativeLayout) view.findViewById(R.id.rl_change_bg);

            // Only the exact string "false" hides the change-background entry; a missing or
            // different value keeps it visible.
            if (TextUtils.equals(showBg, "false")) {
                mChangeBgTv.setVisibility(View.GONE);
                mChangeBgRl.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Type 1 replaces the
     * background, type 2 the header, and any other type changes no image. The name is updated
     * separately whenever it is non-empty, so one event can change both an image and the name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgChangeSuccessEvent(DuDuEvent.BgChangeSuccess event) {
        if (event.changeData != null) {
            if (!TextUtils.isEmpty(event.changeData.url)) {
                if (event.changeData.type == 1) {
                    Glide.with(this).load(event.changeData.url).centerCrop().into(bgImageView);
                } else if (event.changeData.type == 2) {
                    Glide.with(this).load(event.changeData.url).transform(new CircleTransform()).into(headerImageView);
                }
            }

            if (!TextUtils.isEmpty(event.changeData.name)) {
                bgHeaderName.setText(event.changeData.name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so a double tap cannot open
        // a change screen twice.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.dudu_bg_done_btn) {
            finish();

        } else if (i == R.id.dudu_header_change_btn) {
            DuDuStart.startWithFragment(getContext(), DuDuChangeHeaderFragment.class.getName());

        } else if (i == R.id.dudu_bg_change_btn) {
            DuDuStart.startWithFragment(getContext(), DuDuChangeBgFragment.class.getName());

        }
    }

    /**
     * Returning true makes DuDuBaseFragment register in onCreate and unregister in onDestroy,
     * which onBgChangeSuccessEvent depends on.
     */
    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * Hides the shared title bar supplied by the base layout.
     */
    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_background_layout;
    }
}
