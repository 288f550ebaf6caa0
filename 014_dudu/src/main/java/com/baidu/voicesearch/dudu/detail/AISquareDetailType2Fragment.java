/*
 * Detail page for AI dynamic items with the type2 layout. Beyond the shared base setup, it only
 * loads the original image into origin_iv, using the same auth header as the result image.
 */
package com.baidu.voicesearch.dudu.detail;

import android.view.View;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.dudu.R;

public class AISquareDetailType2Fragment extends AISquareDetailBaseFragment {
    private AutoLoadImageView mRawIv;

    @Override
    protected String getFromTxt() {
        return getString(R.string.dudu_aisquare_create_from, getString(R.string.dudu_aisquare_ai_dynamic));
    }

    protected int getLayoutId() {
        return R.layout.dudu_aisquare_detail_type2;
    }

    @Override
    protected void initView(View view) {
        // Runs first so that mRawPicUrl and mAuthHeader are filled from the arguments.
        super.initView(view);
        mRawIv = view.findViewById(R.id.origin_iv);
        AISquareUtils.loadPicWithAuth(mRawIv, mRawPicUrl, mAuthHeader);
    }
}
