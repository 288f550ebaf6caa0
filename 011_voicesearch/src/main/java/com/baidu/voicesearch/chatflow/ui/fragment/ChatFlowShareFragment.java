package com.baidu.voicesearch.chatflow.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对话流/首页资源分享：按参数（text、bitmap、ExtInfo）发起分享，收到分享结果后关闭页面
 */
public class ChatFlowShareFragment extends DuerBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before onCreateView starts the share, so the result event can reach
        // this fragment.
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The share starts as soon as the view is requested; the base view is returned unchanged
        // afterwards.
        Bundle args = getArguments();
        // Without arguments, or when the host activity is gone or finishing, nothing is shared and
        // the page stays until something else closes it.
        if (args != null && getActivity() != null && !getActivity().isFinishing()) {
            String text = args.getString("text");
            String extInfo = args.getString("ExtInfo");
            Bitmap bitmap = args.getParcelable("bitmap");
            // Mode depends on which arguments are present: text plus bitmap shares both with
            // ExtInfo, text alone shares text, a bitmap alone shares the image, and neither shares
            // nothing.
            if (!TextUtils.isEmpty(text) && bitmap != null) {
                XTCShareManager.getInstance().shareTxtAndImg(getActivity(),
                        "com.baidu.voicesearch.NewMainActivity", text, bitmap, extInfo, true);
            } else if (!TextUtils.isEmpty(text)) {
                XTCShareManager.getInstance().shareTxt(getActivity(), text, true);
            } else if (bitmap != null) {
                XTCShareManager.getInstance().shareImg(getActivity(), bitmap, true);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXTCShareResultEvent(CommonEvent.XTCShareResultEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so no events arrive after the fragment is
        // destroyed.
        unregisterEventBus();
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected int getLayoutId() {
        // No layout id is given; the view comes from the base onCreateView.
        return 0;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
