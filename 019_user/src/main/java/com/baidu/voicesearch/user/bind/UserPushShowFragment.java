/*
 * Handles a pushed music item. onCreate reads the resource name, singer and a play key and value
 * from the arguments, then sends a link event built from the key and value. initView then shows
 * the name and singer. If either play field is empty, the user sees an error toast and the
 * fragment finishes without sending anything.
 */
package com.baidu.voicesearch.user.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.BaseFragment;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;

public class UserPushShowFragment extends BaseFragment {
    /**
     * onCreate appends a query of the form ?key=value to this prefix to build the link it sends.
     */
    private static final String PUSH_URL_PREFIX = "dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f/prismPlayMusic";
    private String mResourceName;
    private String mSinger;

    @Override
    protected int getLayoutId() {
        return R.layout.user_push_show_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments or an empty bundle, nothing is sent and both labels keep their layout
        // text.
        if (bundle != null && !bundle.isEmpty()) {
            mResourceName = bundle.getString("resourceName");
            mSinger = bundle.getString("singer");
            String playKey = bundle.getString("playKey");
            String playValue = bundle.getString("playValue");

            // The non-short-circuit | evaluates both checks, but the outcome matches ||: an empty
            // key or an empty value aborts.
            if (TextUtils.isEmpty(playKey) | TextUtils.isEmpty(playValue)) {
                SystemUtils.showToast(getContext(), R.string.user_push_error, Toast.LENGTH_LONG);
                finish();
                return;
            }else{
                // For example, playKey "id" and playValue "42" give the prefix followed by
                // "?id=42"; neither value is URL-encoded here.
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(PUSH_URL_PREFIX + "?" + playKey + "=" + playValue, null,null);
            }
        }
    }

    @Override
    protected void initView(View root) {
        // Each label is overwritten only when its value is non-empty.
        if(!TextUtils.isEmpty(mResourceName)) {
            TextView id_tv_AudioName = (TextView)root.findViewById(R.id.id_tv_AudioName);
            id_tv_AudioName.setText(mResourceName);
        }
        if(!TextUtils.isEmpty(mSinger)) {
            TextView id_tv_AudioSinger = (TextView)root.findViewById(R.id.id_tv_AudioSinger);
            id_tv_AudioSinger.setText(mSinger);
        }
    }

    @Override
    protected void userVisibleHint(boolean isVisible) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected boolean needChangeSkin() {
        return false;
    }
}
