/*
 * Shows the text of one message. startFragment puts the content into a Bundle under CONTENT_KEY
 * and opens this fragment through UserStart. initView then reads the same key back from the
 * arguments and puts it into the text view, so both sides must use CONTENT_KEY.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.utils.BuildConfigUtils;

/**
 * 个人中心（信息详情页）
 */
public class MessageDetailFragment extends DuerBaseFragment {

    private static final String CONTENT_KEY = "message_content";
    private TextView textView;

    public static void startFragment(@NonNull final Context context, @NonNull String content) {
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_KEY, content);
        UserStart.startWithFragment(context, MessageDetailFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_message_detail;
    }

    @Override
    protected void initView(View view) {
        textView = (TextView) view.findViewById(R.id.message_detail_content);
        String content = null;
        Bundle bundle = getArguments();
        // Without arguments the text view keeps whatever the layout gives it. If the arguments
        // exist but lack the key, getString returns null, and the view is set to empty text.
        if (bundle != null) {
            content = bundle.getString(CONTENT_KEY);
            textView.setText(content);
        }

    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
