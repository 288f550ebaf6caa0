/*
 * Acts as a holding screen between adventure steps. Building the view reads the link URL, section
 * ids and background URL from the arguments and sends a link-clicked event through the SDK. It
 * then waits for a matching render directive, which it receives as a listener registered from
 * onCreate to onDestroy. When one arrives, it parses the payload and opens either the result
 * screen or the selection screen with the same ids and background, then finishes. A main-thread
 * handler holds a one-minute timeout toast that onDestroy cancels.
 */
package com.baidu.voicesearch.aistory.adventure.waiting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.aistory.AIStoryStart;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.adventure.bean.RenderSectionPayload;
import com.baidu.voicesearch.aistory.adventure.bean.SectionParams;
import com.baidu.voicesearch.aistory.adventure.detail.AdventureResultFragment;
import com.baidu.voicesearch.aistory.adventure.detail.AdventureSelectFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 中转界面，用于处理AI历险中的历险操作。
 */
public class AdventureWaitingFragment extends DuerBaseFragment implements IDirectiveReceivedListener {

    private static final String TAG = "AdventureWaitingFragment";
    /**
     * 60 * 1000 = 60000 ms, the delay before the timeout toast.
     */
    private static final long MAX_WAITING_MILLIS = 60 * 1000;//60秒

    private String mBgUrl;

    /**
     * Replaced in initView by the argument list and reset to an empty list when that key is
     * missing, so later code never sees null.
     */
    private ArrayList<String> mSids = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in initView means directives are delivered for the
        // fragment's whole lifetime, until onDestroy removes the listener.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        // A null token clears every pending callback, so the timeout toast cannot appear after
        // this screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_adventure_waiting_fragment;
    }

    @Override
    protected void initView(View v) {
        AutoLoadImageView imageView = v.findViewById(R.id.waiting_iv);
        imageView.setImageUrlWithoutCorner("https://iot-paas-static.cdn.bcebos.com/image/watch-aiadventure/aistory_adventure_ic_loading.gif");

        // Without arguments there is no link to send, so the screen reports failure and closes
        // before any event or timeout is scheduled.
        Bundle arguments = getArguments();
        if (arguments == null) {
            SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
            finish();
            return;
        }

        String linkUrl = arguments.getString("link_url", "");
        // Bundle.getStringArrayList returns null when the key is absent, which the check below
        // turns into an empty list.
        mSids = arguments.getStringArrayList("sids");
        mBgUrl = arguments.getString("bg_url");

        if (mSids == null) {
            mSids = new ArrayList<String>();
        }

        if (TextUtils.isEmpty(linkUrl)) {
            SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
            finish();
            return;
        }

        // Ids are attached only when present: with no ids the event carries only the link,
        // otherwise a SectionParams wraps the list.
        if (ArrayUtils.isEmpty(mSids)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(linkUrl, null, null);
        } else {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(linkUrl, null,
                    new SectionParams(mSids), null);
        }

        // 1分钟，如果还没有收到RenderAiInteractiveStorySection 页面的指令，
        // 则提示等待超时
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "等待超时");
            }
        }, MAX_WAITING_MILLIS);

    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }

        // Both the directive name and the namespace must match; the header check comes first
        // because getNamespace is called on it, and the constants sit on the left so a null name
        // simply fails the test.
        if (directive.header != null
                && "RenderAiInteractiveStorySection".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals
                (directive.header.getNamespace())) {

            try {
                // The directive is turned back into JSON text so its payload field can be pulled
                // out; optString yields an empty string when the field is missing, and Gson
                // returns null for empty input, which the null check below handles.
                JSONObject jsonObject = new JSONObject(directive.toString());
                String payloadStr = jsonObject.optString("payload");
                RenderSectionPayload payload = new Gson()
                        .fromJson(payloadStr, RenderSectionPayload.class);

                if (payload == null) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
                    finish();
                    return;
                }

                Bundle args = new Bundle();
                args.putSerializable("payload", payload);
                // The same ids and background URL are forwarded so the next screen can continue
                // the same adventure.
                args.putStringArrayList("sids", mSids);
                args.putString("bg_url", mBgUrl);

                // The payload's end flag picks the target: true opens the result screen, false
                // opens the next choice screen.
                if (payload.end) {
                    //剧情结束，进入结果页面
                    AIStoryStart.startWithFragment(getActivity(), AdventureResultFragment.class.getName(), args);
                } else {
                    //继续进入选择页面
                    AIStoryStart.startWithFragment(getActivity(), AdventureSelectFragment.class.getName(), args);
                }

                //处理完成后等待的界面自杀掉
                finish();

            } catch (Exception e) {
                // Any failure in parsing or in starting the next screen ends here: the user sees a
                // failure toast and this screen closes.
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
                finish();
                Console.log.e(TAG, "render adventure stories, parse json err.." + e.getMessage());
            }


        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
