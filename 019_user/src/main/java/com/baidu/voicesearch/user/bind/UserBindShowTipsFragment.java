/*
 * Shows bind tips loaded from the BindTips.txt asset, rendered as HTML in a single text view.
 */
package com.baidu.voicesearch.user.bind;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.user.R;

public class UserBindShowTipsFragment extends UserBindBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.user_bind_tips_layout;
    }

    @Override
    protected void initView(View root) {
        TextView tipView = (TextView) root.findViewById(R.id.user_bind_show_tips);
        String tipsText = FileUtils.readAssertResource(getContext(), "BindTips.txt");
        // Html.fromHtml parses the asset text as markup, so tags in the file become text styling.
        tipView.setText(Html.fromHtml(tipsText));
    }


}
