/*
 * Detail page for photo graffiti items: it selects the type4 layout and the source label, and
 * keeps all base class behaviour.
 */
package com.baidu.voicesearch.dudu.detail;

import com.baidu.voicesearch.dudu.R;

public class AISquareDetailType4Fragment extends AISquareDetailBaseFragment {
    @Override
    protected String getFromTxt() {
        return getString(R.string.dudu_aisquare_create_from, getString(R.string.dudu_aisquare_photo_graffiti));
    }

    protected int getLayoutId() {
        return R.layout.dudu_aisquare_detail_type4;
    }
}
