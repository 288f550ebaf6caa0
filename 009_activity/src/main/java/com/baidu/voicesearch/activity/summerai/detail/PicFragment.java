/*
 * Full-screen image viewer. It reads an image URL and an auth header from its arguments, loads the
 * picture with that header, and closes itself when the picture is tapped.
 */
package com.baidu.voicesearch.activity.summerai.detail;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.summerai.SummerAiUtils;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.SystemUtils;

public class PicFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_summerai_pic_fragment;
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and no tap listener is set, so tapping the empty
        // view does not close the fragment.
        if (arguments != null) {
            String imgUrl = arguments.getString("img_url", "");
            String auth = arguments.getString("auth_header", "");

            AutoLoadImageView picIv = view.findViewById(R.id.pic_iv);
            SummerAiUtils.loadPicWithAuth(picIv, imgUrl, auth);
            picIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that fall inside the fast double-click window are dropped, so one press
                    // does not call finish twice.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
