/*
 * Detail page for AI card items. It uses the type5 layout and source label. After the base setup
 * it makes the result image tappable, opening AIPicFragment with its URL and auth header. Unlike
 * type1, it does not load the original image.
 */
package com.baidu.voicesearch.dudu.detail;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;

public class AISquareDetailType5Fragment extends AISquareDetailBaseFragment {

    @Override
    protected String getFromTxt() {
        return getString(R.string.dudu_aisquare_create_from, getString(R.string.dudu_aisquare_ai_card));
    }

    protected int getLayoutId() {
        return R.layout.dudu_aisquare_detail_type5;
    }

    @Override
    protected void initView(View view) {
        // Must run first, since it binds mPicIv and fills the mResPicUrl and mAuthHeader used by
        // the tap.
        super.initView(view);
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
