/*
 * Shows the VIP privacy text from the bundled privacy_vip.html asset, and hides the loading view
 * once the text is in place.
 */
package com.baidu.voicesearch.vip;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.turbonet.base.ThreadUtils;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.HttpPoolExecutor;
import com.baidu.voicesearch.utils.FileUtils;

public class VipPrivacyFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.vip_privacy_fragment;
    }

    @Override
    protected void initView(View view) {
        final TextView contentView = view.findViewById(R.id.id_tv_PrivacyVipContent);
        final View loadingView = view.findViewById(R.id.ll_loading_root);
        final Context appContext = view.getContext().getApplicationContext();
        // The asset is read and parsed on an HttpPoolExecutor worker. The result is then posted
        // back to the UI thread, because the views may only be changed there.
        HttpPoolExecutor.newSourceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final CharSequence  content = Html.fromHtml(FileUtils.readAssertResource(appContext, "privacy_vip.html"));
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // toString drops the spans that Html.fromHtml produced, so the view shows
                        // plain text without links or styling.
                        contentView.setText(content.toString());
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
