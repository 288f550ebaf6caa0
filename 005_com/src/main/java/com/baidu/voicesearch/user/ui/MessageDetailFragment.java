/*
 * Shows the full text of one message. show packs the text into the fragment arguments under
 * MESSAGE_CONTENT and launches this fragment by class name through FragmentLauncher. initView
 * reads the same key back into the text view, so both sides must keep using that key.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.FragmentLauncher;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public class MessageDetailFragment extends DuerBaseFragment {
    /**
     * Argument key shared by show, which writes it, and initView, which reads it.
     */
    private static final String MESSAGE_CONTENT = "message_content";

    private TextView contentView;

    /**
     * Callers pass the text here instead of building the fragment themselves, so the argument key
     * stays private.
     */
    public static void show(Context context, String content) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_CONTENT, content);
        FragmentLauncher.startFragment(context, MessageDetailFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_fragment_message_detail;
    }

    @Override
    protected void initView(View rootView) {
        contentView = (TextView) rootView.findViewById(UserResourceIds.id.message_detail_content);
        Bundle args = getArguments();
        // Without arguments the text view keeps whatever text the layout gives it.
        if (args != null) {
            String content = args.getString(MESSAGE_CONTENT);
            contentView.setText(content);
        }
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

}
