/*
 * Shows one comic's detail page. onCreate requests the detail link and subscribes to the event
 * bus, and the loading view stays up until a directive named detail arrives. That directive's raw
 * payload is parsed into mDetailBean, which showData and dealWithVipInfo read to fill the name,
 * serial status, VIP or first-look note, description, author and source sections. Each section
 * whose text is empty is hidden. A failed parse only shows a toast and leaves the loading view
 * visible, and the subscription is removed in onDestroy.
 */
package com.baidu.voicesearch.discovery.comic.chapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;
import com.baidu.voicesearch.discovery.comic.ComicConstants;
import com.baidu.voicesearch.discovery.comic.ComicFormat;
import com.baidu.voicesearch.utils.SystemUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画详情页
 */
public class ComicChapterDetailFragment extends ComicBaseFragment {

    /**
     * Only one of these two is shown at a time: the loading view from initView until a detail
     * directive parses, then the content view.
     */
    private View mLoadingView;
    private View mContentView;

    private TextView mNameTv;
    // 连载状态
    private View mDetailSerialLl;
    private TextView mDetailSerialStatusTv;
    private TextView mDetailSerialContentTv;

    // VIP/抢先看信息
    private View mDetailVipStatusLl;
    private TextView mDetailVipStatusTv;
    private TextView mDetailVipContentTv;

    // 简介
    private TextView mDetailContentTitleTv;
    private TextView mDetailContentTv;

    // 作者
    private TextView mDetailAuthorTitleTv;
    private TextView mDetailAuthorContentTv;

    // 转载平台
    private TextView mDetailReprintPlatformTitleTv;
    private TextView mDetailReprintPlatformContentTv;

    /**
     * Only onDirectiveEvent sets this field, and only a non-null value reaches showData and
     * dealWithVipInfo.
     */
    private ComicChapterDetailBean mDetailBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendLinkEvent(ComicConstants.mChapterDetailUrl);
        // This call is paired with unregisterEventBus in onDestroy. Without it, onDirectiveEvent
        // never receives the detail directive.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return DiscoveryResources.LayoutRes.comic_chapter_detail_layout;
    }

    @Override
    protected void initView(View parentView) {
        mLoadingView = parentView.findViewById(DiscoveryResources.IdRes.comic_detail_loading_ll);
        mContentView = parentView.findViewById(DiscoveryResources.IdRes.detail_scroll_view);
        mNameTv = parentView.findViewById(DiscoveryResources.IdRes.comic_name);
        mDetailSerialLl = parentView.findViewById(DiscoveryResources.IdRes.detail_serial_ll);
        mDetailSerialStatusTv = parentView.findViewById(DiscoveryResources.IdRes.detail_serial_status);
        mDetailSerialContentTv = parentView.findViewById(DiscoveryResources.IdRes.detail_serial_content);
        mDetailVipStatusLl = parentView.findViewById(DiscoveryResources.IdRes.comic_detail_vip_status_ll);
        mDetailVipStatusTv = parentView.findViewById(DiscoveryResources.IdRes.detail_vip_status);
        mDetailVipContentTv = parentView.findViewById(DiscoveryResources.IdRes.detail_vip_content);
        mDetailContentTitleTv = parentView.findViewById(DiscoveryResources.IdRes.detail_content_title);
        mDetailContentTv = parentView.findViewById(DiscoveryResources.IdRes.detail_content);
        mDetailAuthorTitleTv = parentView.findViewById(DiscoveryResources.IdRes.detail_author_title);
        mDetailAuthorContentTv = parentView.findViewById(DiscoveryResources.IdRes.detail_author_content);
        mDetailReprintPlatformTitleTv = parentView.findViewById(DiscoveryResources.IdRes.detail_reprint_platform_title);
        mDetailReprintPlatformContentTv = parentView.findViewById(DiscoveryResources.IdRes.detail_reprint_platform_content);
        // 初始化loading界面和内容显示界面状态
        mLoadingView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Views hidden here are never set visible again by this class, so a second call with fuller
     * data would not restore them. The serial row is removed when both the status and the update
     * notice are empty. When only the status is empty, just the status label is hidden, and both
     * texts are set in every case.
     */
    private void showData() {
        mNameTv.setText(mDetailBean.getName());
        if (TextUtils.isEmpty(mDetailBean.getStatus()) && TextUtils.isEmpty(mDetailBean.getUpdateNotice())) {
            mDetailSerialLl.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(mDetailBean.getStatus())) {
            mDetailSerialStatusTv.setVisibility(View.GONE);
        }
        mDetailSerialStatusTv.setText(mDetailBean.getStatus());
        mDetailSerialContentTv.setText(mDetailBean.getUpdateNotice());

        dealWithVipInfo(mDetailBean.getLabelType());
        if (TextUtils.isEmpty(mDetailBean.getDescription())){
            mDetailContentTitleTv.setVisibility(View.GONE);
            mDetailContentTv.setVisibility(View.GONE);
        } else {
            mDetailContentTv.setText(mDetailBean.getDescription());
        }
        if (TextUtils.isEmpty(mDetailBean.getAuthor())){
            mDetailAuthorTitleTv.setVisibility(View.GONE);
            mDetailAuthorContentTv.setVisibility(View.GONE);
        } else {
            mDetailAuthorContentTv.setText(mDetailBean.getAuthor());
        }
        if (TextUtils.isEmpty(mDetailBean.getSource())){
            mDetailReprintPlatformTitleTv.setVisibility(View.GONE);
            mDetailReprintPlatformContentTv.setVisibility(View.GONE);
        } else {
            // The source is prefixed with 转自, so a source of X is shown as 转自X.
            mDetailReprintPlatformContentTv.setText("转自"+mDetailBean.getSource());
        }
    }

    /**
     * Label type 1 styles the badge as members-only (会员专享) and type 2 as first-look (抢先看). Each
     * uses its own background and text colour plus the bean's privilege text, and any other value
     * removes the whole VIP row.
     */
    private void dealWithVipInfo(int labelType) {
        if (labelType == 1) {
            mDetailVipStatusTv.setText("会员专享");
            mDetailVipStatusTv.setBackgroundResource(DiscoveryResources.DrawableRes.comic_detail_vip_shape);
            mDetailVipContentTv.setText(mDetailBean.getPrivilege());
            mDetailVipContentTv.setTextColor(getResources().getColor(DiscoveryResources.ColorRes.comic_chapter_vip_color));
        } else if (labelType == 2) {
            mDetailVipStatusTv.setText("抢先看");
            mDetailVipStatusTv.setBackgroundResource(DiscoveryResources.DrawableRes.comic_detail_first_look_shape);
            mDetailVipContentTv.setText(mDetailBean.getPrivilege());
            mDetailVipContentTv.setTextColor(getResources().getColor(DiscoveryResources.ColorRes.comic_chapter_first_look_color));
        } else {
            mDetailVipStatusLl.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        // Other directive names are ignored, so the chapter list's listChapters directives,
        // delivered to the same event type, leave this page untouched.
        if (event.directive.getName().equals("detail")) {
            // A null result is the failure case: the content stays hidden, the loading view stays
            // up, and only the toast is shown.
            mDetailBean = ComicFormat.formatChapterDetail(event.directive.rawPayload);
            if (mDetailBean != null) {
                showData();
                // 显示content内容内容，隐藏loading界面
                mLoadingView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            } else {
                SystemUtils.showToast(getContext(), "获取漫画详情失败");
            }
        }
    }
}
