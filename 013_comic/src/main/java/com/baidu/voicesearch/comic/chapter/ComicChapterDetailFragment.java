/*
 * Shows a comic's detail page. onCreate sends the detail link event and subscribes to the event
 * bus, while initView binds the views and shows only the loading view. When a directive named
 * "detail" arrives on the main thread, its raw payload is parsed into mDetailBean. showData and
 * dealWithVipInfo then fill the name, serial, member, description, author and source views from
 * that bean. If parsing returns null, the loading view stays and a toast is shown. The handler
 * writes to views bound in initView.
 */
package com.baidu.voicesearch.comic.chapter;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.ComicFormat;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.utils.SystemUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：漫画详情页面
 */
public class ComicChapterDetailFragment extends ComicBaseFragment {

    private TextView mNameTv;
    private View mDetailSerialLl;
    private TextView mDetailSerialStatusTv;
    private TextView mDetailSerialContentTv;
    private View mDetailVipStatusLl;
    private TextView mDetailVipStatusTv;
    private TextView mDetailVipContentTv;
    private TextView mDetailContentTitleTv;
    private TextView mDetailContentTv;
    private TextView mDetailAuthorTitleTv;
    private TextView mDetailAuthorContentTv;
    private TextView mDetailReprintPlatformTitleTv;
    private TextView mDetailReprintPlatformContentTv;
    /**
     * Holds the most recently parsed detail. It is null until the first "detail" directive parses,
     * and showData reads it.
     */
    private ComicChapterDetailBean mDetailBean;

    private View mContentView;
    private View mLoadingView;

    /**
     * Asks for the detail data through the link event and subscribes for the reply. onDestroy
     * removes the subscription to match.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendLinkEvent(ComicConstants.mChapterDetailUrl);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comic_chapter_detail_layout;
    }

    @Override
    protected void initView(View rootView) {
        mLoadingView = rootView.findViewById(R.id.comic_detail_loading_ll);
        mContentView = rootView.findViewById(R.id.detail_scroll_view);
        mNameTv = (TextView) rootView.findViewById(R.id.comic_name);
        mDetailSerialLl = rootView.findViewById(R.id.detail_serial_ll);
        mDetailSerialStatusTv = (TextView) rootView.findViewById(R.id.detail_serial_status);
        mDetailSerialContentTv = (TextView) rootView.findViewById(R.id.detail_serial_content);
        mDetailVipStatusLl = rootView.findViewById(R.id.comic_detail_vip_status_ll);
        mDetailVipStatusTv = (TextView) rootView.findViewById(R.id.detail_vip_status);
        mDetailVipContentTv = (TextView) rootView.findViewById(R.id.detail_vip_content);
        mDetailContentTitleTv = (TextView) rootView.findViewById(R.id.detail_content_title);
        mDetailContentTv = (TextView) rootView.findViewById(R.id.detail_content);
        mDetailAuthorTitleTv = (TextView) rootView.findViewById(R.id.detail_author_title);
        mDetailAuthorContentTv = (TextView) rootView.findViewById(R.id.detail_author_content);
        mDetailReprintPlatformTitleTv = (TextView) rootView.findViewById(R.id.detail_reprint_platform_title);
        mDetailReprintPlatformContentTv = (TextView) rootView.findViewById(R.id.detail_reprint_platform_content);

        // Only the loading view is visible until a parsed bean arrives.
        mLoadingView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Requires a non-null mDetailBean; the directive handler only calls this after checking for
     * null.
     */
    private void showData() {
        mNameTv.setText(mDetailBean.getName());

        // 连载
        if (TextUtils.isEmpty(mDetailBean.getStatus()) && TextUtils.isEmpty(mDetailBean.getUpdateNotice())) {
            mDetailSerialLl.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(mDetailBean.getStatus())) {
            mDetailSerialStatusTv.setVisibility(View.GONE);
        }
        // 连载文案
        mDetailSerialStatusTv.setText(mDetailBean.getStatus());
        // 更新文案
        mDetailSerialContentTv.setText(mDetailBean.getUpdateNotice());

        // 会员信息
        dealWithVipInfo(mDetailBean.getLabelType());

        // Each optional section hides its title and its content together when the field is empty,
        // so no heading is left without a body.
        if (TextUtils.isEmpty(mDetailBean.getDescription())) {
            mDetailContentTitleTv.setVisibility(View.GONE);
            mDetailContentTv.setVisibility(View.GONE);
        } else {
            mDetailContentTv.setText(mDetailBean.getDescription());
        }

        if (TextUtils.isEmpty(mDetailBean.getAuthor())) {
            mDetailAuthorTitleTv.setVisibility(View.GONE);
            mDetailAuthorContentTv.setVisibility(View.GONE);
        } else {
            mDetailAuthorContentTv.setText(mDetailBean.getAuthor());
        }

        if (TextUtils.isEmpty(mDetailBean.getSource())) {
            mDetailReprintPlatformTitleTv.setVisibility(View.GONE);
            mDetailReprintPlatformContentTv.setVisibility(View.GONE);
        } else {
            // The source is shown with "转自" put in front of it.
            mDetailReprintPlatformContentTv.setText("转自" + mDetailBean.getSource());
        }
    }

    // 处理会员信息
    private void dealWithVipInfo(int labelType) {
        switch (labelType) {
            case 1:
                mDetailVipStatusTv.setText("会员专享");
                mDetailVipStatusTv.setBackgroundResource(R.drawable.comic_detail_vip_shape);
                mDetailVipContentTv.setText(mDetailBean.getPrivilege());
                mDetailVipContentTv.setTextColor(getResources().getColor(R.color.comic_chapter_vip_color));
                break;
            case 2:
                mDetailVipStatusTv.setText("抢先看");
                mDetailVipStatusTv.setBackgroundResource(R.drawable.comic_detail_first_look_shape);
                mDetailVipContentTv.setText(mDetailBean.getPrivilege());
                mDetailVipContentTv.setTextColor(getResources().getColor(R.color.comic_chapter_first_look_color));
                break;
            default:
                mDetailVipStatusLl.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Delivery on the main thread lets the handler touch views directly. The chapter-list fragment
     * subscribes to the same event type, so each fragment filters on the directive name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        if (directiveEvent.directive.getName().equals("detail")) {
            mDetailBean = ComicFormat.formatChapterDetail(directiveEvent.directive.rawPayload);
            if (mDetailBean != null) {
                showData();
                // The loading view is swapped for the content only after showData has filled every
                // section.
                mLoadingView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            } else {
                SystemUtils.showToast(getContext(), "获取漫画详情失败");
            }
        }

    }
}
