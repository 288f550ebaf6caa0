/*
 * Base fragment for display pages: it reads an optional "URL" argument, shows the display layout,
 * and stops the SDK speaker when destroyed.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public class DisplayFragment extends DuerBaseFragment implements View.OnClickListener {
    private String url = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.url = bundle.getString("URL");
        }

        // TextUtils.isEmpty is also true for null, so url is never null after onCreate.
        if (TextUtils.isEmpty(this.url)) {
            this.url = "";
        }
        Log.d("speak", "onCreate: " + this.url);
    }


    protected int getLayoutId() {
        return R.layout.chatflow_display_layout;
    }

    protected void initView(View rootView) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // Because subclasses call super.onDestroy, leaving any display page stops the SDK speaker.
        DuerSdkManager.getDuerSdk().stopSpeaker();
    }

    public void onResume() {
        super.onResume();
    }

    public String getDidpVersion() {
        return null;
    }

    public void onClick(View v) {

    }
}
