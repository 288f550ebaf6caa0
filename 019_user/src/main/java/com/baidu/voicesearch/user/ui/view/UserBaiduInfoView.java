/*
 * A RelativeLayout that fills itself from the user_baidu_info_layout resource and holds no state
 * or behaviour of its own; every constructor ends in init, so creation from XML or from code gives
 * the same children.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.user.R;

public class UserBaiduInfoView extends RelativeLayout {

    public UserBaiduInfoView(Context context) {
        super(context);
        init();
    }

    public UserBaiduInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserBaiduInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.user_baidu_info_layout, this);
    }
}
