/*
 * Shows the screen for a rejected photo over a background image loaded from
 * ActivityConfig.getFailImgUrl. Its two buttons both close the screen. The photo button also
 * relaunches the flow at JiaojiaoStep3Fragment, and the fail screen is the only place shown that
 * reaches step 3 without passing through steps 1 and 2. Both handlers drop clicks that
 * SystemUtils.isFastDoubleClick flags as too rapid, so neither action runs twice.
 */
package com.baidu.voicesearch.activity.jiaojiao.check;

import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.ActivityStart;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.jiaojiao.step.JiaojiaoStep3Fragment;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.SystemUtils;

/**
 * 图片审核失败
 */
public class JiaojiaoCheckFailFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiaojiao_frag_check_fail;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected void initView(View view) {
        TextView holdonTv = view.findViewById(R.id.holdon_tv);
        TextView photoTv = view.findViewById(R.id.photo_tv);
        AutoLoadImageView mBgIv = view.findViewById(R.id.bg_iv);
        // The image is set without corner rounding.
        mBgIv.setImageUrlWithoutCorner(ActivityConfig.getFailImgUrl());
        holdonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                finish();
            }
        });

        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // finish is called first, and then JiaojiaoStep3Fragment is started through
                // ActivityStart with the hosting activity.
                finish();
                ActivityStart.startWithFragment(getActivity(), JiaojiaoStep3Fragment.class.getName());
            }
        });
    }
}
