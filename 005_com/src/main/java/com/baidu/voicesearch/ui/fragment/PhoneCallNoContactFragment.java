package com.baidu.voicesearch.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.R;

/**
 * 打电话时通讯录里没有说出的联系人：显示提示，点击关闭。
 */
public class PhoneCallNoContactFragment extends PhoneCallBaseFragment {

    private static final String ARG_SPEAK_NAME = "speak_name";

    private String speakName;

    public static Bundle newArguments(String speakName) {
        Bundle args = new Bundle();
        args.putString(ARG_SPEAK_NAME, speakName);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            speakName = getArguments().getString(ARG_SPEAK_NAME);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.phone_call_no_contact;
    }

    @Override
    protected void initView(View view) {
        TextView messageView = (TextView) view.findViewById(R.id.tv_no_contact);
        messageView.setText(getString(R.string.phone_no_contact, speakName == null ? "" : speakName));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
