package com.baidu.voicesearch.chatjump.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

/**
 * Base of the chat-jump cards: reads the "URL" argument and shows an empty content container
 * (chatjump_content_View) that the subclasses fill.
 */
public class DisplayFragment extends DuerBaseFragment implements View.OnClickListener {
    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("URL");
        }
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatjump_display_layout;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The card's answer is spoken while it shows; leaving the card stops it.
        DuerSdkManager.getDuerSdk().stopSpeaker();
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
