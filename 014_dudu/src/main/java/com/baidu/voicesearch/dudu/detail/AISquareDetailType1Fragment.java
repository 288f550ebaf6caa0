/*
 * Detail page for AI drawing items. It uses the type1 layout and fills the create-from label with
 * the AI draw string. After the shared base setup it loads the original image into origin_iv, and
 * a tap on the result image opens AIPicFragment.
 */
package com.baidu.voicesearch.dudu.detail;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;

public class AISquareDetailType1Fragment extends AISquareDetailBaseFragment {
    private AutoLoadImageView mRawIv;

    @Override
    protected String getFromTxt() {
        return getString(R.string.dudu_aisquare_create_from, getString(R.string.dudu_aisquare_ai_draw));
    }

    protected int getLayoutId() {
        return R.layout.dudu_aisquare_detail_type1;
    }

    @Override
    protected void initView(View view) {
        // Must run first, since it binds mPicIv and fills mRawPicUrl, mResPicUrl and mAuthHeader
        // from the arguments.
        super.initView(view);
        mRawIv = view.findViewById(R.id.origin_iv);
        AISquareUtils.loadPicWithAuth(mRawIv, mRawPicUrl, mAuthHeader);
        // Only the result image URL and its auth header are passed on, and fast repeat taps are
        // ignored.
        mPicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("img_url", mResPicUrl);
                bundle.putString("auth_header", mAuthHeader);
                DuDuStart.startWithFragment(getActivity(), AIPicFragment.class.getName(), bundle);
            }
        });
    }

}
