/*
 * Hosts two payment pages in a ViewPager with two tabs, each having an underline view that marks
 * it as selected. Page 0 is the VIP pay page and page 1 is the fun-pay page, in the order the
 * pager adapter builds them. The first page shown comes from the "duer_qr_url" argument; after
 * that, tab clicks and page swipes both keep the underlines in step with the page. Speech is
 * stopped when the fragment is destroyed.
 */
package com.baidu.voicesearch.user.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.user.R;

/**
 * 级联和无痛支付主界面
 */
public class UserVipBuyMainFragment extends DuerBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "UserVipBuyMainFragment";
    private View mFunVipTab;
    private View mVipTab;
    private View mVipTabLine;
    private View mFunPayTabLine;
    private ViewPager mInfoVp;
    private UserVipBuyPagerAdapter mUserVipBuyPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.user_vip_buy_main_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
    }

    @Override
    protected void initView(View view) {
        mInfoVp = view.findViewById(R.id.info_vp);
        mFunVipTab = view.findViewById(R.id.funvip_tab);
        mVipTab = view.findViewById(R.id.vip_tab);
        mFunPayTabLine = view.findViewById(R.id.funvip_selected_view);
        mVipTabLine = view.findViewById(R.id.vip_selected_view);

        // The child fragment manager holds the nested pages, and both pages get this fragment's
        // arguments.
        mUserVipBuyPagerAdapter = new UserVipBuyPagerAdapter(getChildFragmentManager(), getArguments());
        mInfoVp.setAdapter(mUserVipBuyPagerAdapter);
        mInfoVp.addOnPageChangeListener(this);
        mFunVipTab.setOnClickListener(this);
        mVipTab.setOnClickListener(this);

        // Page 0 is shown unless the QR URL asks for the mutual VIP tab.
        int tabIndex = 0;
        Bundle bundle = getArguments();
        try {
            if (bundle != null && !bundle.isEmpty()) {
                String duerQrUrl = bundle.getString("duer_qr_url");
                if (null != duerQrUrl) {
                    Console.log.i(TAG, "url is " + duerQrUrl);
                    if (!TextUtils.isEmpty(duerQrUrl)) {
                        // Both the decoded "tab" parameter and an encoded form inside the URL are
                        // checked: a URL whose query carries another URL with
                        // "tab%3Dxiaodu_watch_mutural_vip" has no "tab" parameter of its own but
                        // still selects page 1.
                        if ("xiaodu_watch_mutural_vip".equals(
                                Uri.parse(duerQrUrl).getQueryParameter("tab")) ||
                                duerQrUrl.contains("tab%3Dxiaodu_watch_mutural_vip")) {
                            tabIndex = 1;
                        }
                    }
                }
            }

            // The underlines are set here as well, because setting the page already shown fires no
            // onPageSelected.
            if (tabIndex == 0) {
                mVipTabLine.setVisibility(View.VISIBLE);
                mFunPayTabLine.setVisibility(View.GONE);
                mInfoVp.setCurrentItem(0, true);
            } else {
                mVipTabLine.setVisibility(View.GONE);
                mFunPayTabLine.setVisibility(View.VISIBLE);
                mInfoVp.setCurrentItem(1, true);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        // Clicking vip_tab shows page 0 and clicking funvip_tab shows page 1; the underlines are
        // set at once rather than waiting for the page change.
        if (v.getId() == R.id.vip_tab) {
            mVipTabLine.setVisibility(View.VISIBLE);
            mFunPayTabLine.setVisibility(View.GONE);
            mInfoVp.setCurrentItem(0, true);
        } else if (v.getId() == R.id.funvip_tab) {
            mVipTabLine.setVisibility(View.GONE);
            mFunPayTabLine.setVisibility(View.VISIBLE);
            mInfoVp.setCurrentItem(1, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the underlines in step when the user swipes; positions other than 0 and 1 change
        // nothing.
        switch (position) {
            case 0:
                mVipTabLine.setVisibility(View.VISIBLE);
                mFunPayTabLine.setVisibility(View.GONE);
                break;
            case 1:
                mVipTabLine.setVisibility(View.GONE);
                mFunPayTabLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
