/*
 * Shows the outcome of a bind attempt from an integer code passed in the fragment arguments. A
 * code of 0 means success; any other value, including the -1 default, means failure. The code
 * picks the title, icon and button label, and decides whether the button opens
 * UserBindLocationFragment before closing. An underlined tips link opens UserBindShowTipsFragment
 * on top without closing this screen.
 */
package com.baidu.voicesearch.user.bind;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserStart;

public class UserBindShowResultFragment extends UserBindBaseFragment {

    private static final String ARG_CODE = "UserBindShowResultFragment:Code";

    /**
     * Stays -1 when no arguments are supplied, and the view treats that as a failure.
     */
    private int code = -1;
    private TextView titleView;
    private ImageView imageView;
    private TextView tipsView;
    private Button statView;

    @Override
    protected int getLayoutId() {
        return R.layout.user_bind_result_layout;
    }


    /**
     * Entry point for callers: the code travels in a Bundle under ARG_CODE and is read back in
     * onCreate.
     */
    public static void start(Context context, int code) {
        UserStart.startWithFragment(context, UserBindShowResultFragment.class.getName(), buildBundle(code));
    }

    private static Bundle buildBundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CODE, code);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // onCreate runs before initView, so code is already set when the views read it.
            code = bundle.getInt(ARG_CODE, -1);
        }
    }

    @Override
    protected void initView(View root) {
        titleView = (TextView) root.findViewById(R.id.user_bind_tile_view);
        titleView.setText(code == 0 ? "与小度智能屏\n绑定成功" : "与小度智能屏\n绑定失败");
        imageView = (ImageView) root.findViewById(R.id.user_bind_icon_view);
        imageView.setImageResource(code == 0 ? R.drawable.user_bind_success : R.drawable.uder_bind_failed);
        tipsView = (TextView) root.findViewById(R.id.user_bind_tips_view);
        statView = (Button) root.findViewById(R.id.user_bind_done_button);
        statView.setText(code == 0 ? "精彩开启" : "重新绑定");
        statView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // On failure the button only closes this page, returning to whatever screen was
                // underneath.
                if (code == 0) {
                    UserStart.startWithFragment(getContext(), UserBindLocationFragment.class.getName());
                }
                finish();
            }
        });
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing has to be re-enabled on the next line.
        tipsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tipsView.getPaint().setAntiAlias(true);
        tipsView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                UserStart.startWithFragment(getContext(), UserBindShowTipsFragment.class.getName());
            }
        });
    }


}
