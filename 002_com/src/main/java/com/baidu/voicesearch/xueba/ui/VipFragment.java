/*
 * Shows VIP purchase options, received as an SDK directive, in a horizontal list. On creation the
 * fragment registers for events and sends a show-VIP link event. The reply arrives on the main
 * thread as a VipEvent; it is parsed, items named "连续包月" are removed, and the rest are bound to a
 * new VipAdapter. Clicking an item sends that item's link back through the SDK. The loading view
 * is hidden when the request succeeds, when it fails, or when the data arrives.
 */
package com.baidu.voicesearch.xueba.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.adapter.VipAdapter;
import com.baidu.voicesearch.xueba.data.XueBaVipBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学霸养成VIP界面
 */

public class VipFragment extends DuerBaseFragment implements View.OnClickListener {

    private String TAG = "VipFragment";

    private ImageView mHuangGuanImg;
    private ImageView mTitleBackImg;
    private ImageButton mVipBackImgBtn;
    private LinearLayout mVipLayout;

    private VipAdapter vipAdapter;
    private RecyclerView vipRecyclerView;
    /**
     * Holds the unfiltered list from the latest VipEvent; the adapter gets a filtered copy
     * instead.
     */
    private List<XueBaVipBean> vipBeans = new ArrayList<>();

    private View loadingRootLl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the request so the VipEvent that answers it can be received.
        registerEventBus();
        sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=show_vip");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_vip_layout;
    }

    @Override
    protected void initView(View view) {
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        vipRecyclerView = view.findViewById(R.id.vip_recycler_view);
        mHuangGuanImg = view.findViewById(R.id.huangguan_img);
        mTitleBackImg = view.findViewById(R.id.vipTitle_img);
        mVipBackImgBtn = view.findViewById(R.id.vipBack_imgBtn);
        mVipLayout = view.findViewById(R.id.vip_layout);
        mVipBackImgBtn.setOnClickListener(this);

        vipRecyclerView.setHasFixedSize(true);
        vipRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The layout manager is switched to horizontal, so the options scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vipRecyclerView.setLayoutManager(layoutManager);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/vip/huangguan.png", mHuangGuanImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/vip/vip_title.png", mTitleBackImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/cha.png", mVipBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/vip/vip_bg.png", mVipLayout);
        }
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * Sends url as a link-click event. Both onSucceed and onFailed hide the loading view, so it
     * goes away once either callback runs, even before a VipEvent delivers data. Each callback
     * checks for null because it may run before initView has found the view.
     */
    private void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {
            @Override
            public void onSucceed(int i) {
                if (loadingRootLl != null) {
                    loadingRootLl.setVisibility(View.GONE);
                }
                Console.log.d(TAG, "onSucceed: " + i);
            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {
                Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg);
                if (loadingRootLl != null) {
                    loadingRootLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel(String s) {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(XueBaEvent.VipEvent vipEvent) {
        Directive directive = vipEvent.directive;
        // Each VipEvent replaces the stored list wholesale rather than adding to it.
        vipBeans = DirectiveFormat.fireVipData(directive.toString());
        List<XueBaVipBean> xueBaVipBeans = filterVipBeans(vipBeans);
        initVIP(xueBaVipBeans);
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }


    /**
     * 过滤名字为连续包月的
     */
    private List<XueBaVipBean> filterVipBeans(List<XueBaVipBean> vipBeans) {
        // Builds a new list in the original order without the items whose name exactly equals
        // "连续包月"; the input list is left unchanged. For example, three items of which one has that
        // name give a two-item list.
        List<XueBaVipBean> list = new ArrayList<>();
        for (XueBaVipBean xueBaVipBean : vipBeans) {
            if (!xueBaVipBean.getName().equals("连续包月")) {
                list.add(xueBaVipBean);
            }
        }
        return list;
    }

    /**
     * Builds a new adapter on every VipEvent. The click handler ignores a null or empty link and
     * otherwise sends it with no response listener, so no result is handled.
     */
    private void initVIP(List<XueBaVipBean> vipBeans) {
        vipAdapter = new VipAdapter(getActivity());
        vipRecyclerView.setAdapter(vipAdapter);
        vipAdapter.setData(vipBeans);
        vipAdapter.setOnItemClick(new VipAdapter.OnItemClick() {
            @Override
            public void onClick(String link) {
                if (!TextUtils.isEmpty(link)) {
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, null);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Taps inside the fast-double-click window are ignored; only the back button reacts.
        if (!SystemUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.vipBack_imgBtn) {
                finish();
            }
        }
    }

    /**
     * Unregisters from events and stops speech output that is still playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }
}
