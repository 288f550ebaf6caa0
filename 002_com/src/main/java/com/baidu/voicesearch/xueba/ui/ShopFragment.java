/*
 * Lists shop items in a three-column grid and starts a purchase flow for a tapped item. Creating
 * the fragment registers for events and sends a shop_list link click. The reply arrives as a
 * ShopEvent: its directive is parsed into items, shown through ShopAdapter, and the loading view
 * is hidden. Tapping an item sends a shop_buy link click with that item id and a quantity of 1.
 * The BuyEvent reply is parsed into a link that opens ShopBuyFragment, which draws it as a QR
 * code. The coin count comes from stored player data, and destroying the fragment unregisters
 * events and stops TTS.
 */
package com.baidu.voicesearch.xueba.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.voicesearch.xueba.XueBaStart;
import com.baidu.voicesearch.xueba.adapter.ShopAdapter;
import com.baidu.voicesearch.xueba.data.ShopItemBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城界面
 */
public class ShopFragment extends DuerBaseFragment implements View.OnClickListener {
    private String TAG = "ShopFragment";
    // 显示商城的item
    private RecyclerView shopRecyclerView;
    private ShopAdapter shopAdapter;
    private List<ShopItemBean> shopItemBeans = new ArrayList<ShopItemBean>();
    private View loadingRootLl;
    private static final String QRCode = "QRCode";
    private ImageButton mShopBackImgBtn;
    private ImageView mShopCoinImg;
    private TextView mShopCoinTv;
    private LinearLayout mShopLayout;

    /**
     * Packs the purchase link under the same "QRCode" key that ShopBuyFragment reads in onCreate,
     * so the two constants must stay equal.
     */
    private static Bundle buildBundle(String qrCode) {
        Bundle bundle = new Bundle();
        bundle.putString(QRCode, qrCode);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the request below is sent, so the ShopEvent reply has a
        // subscriber when it comes back.
        registerEventBus();
        sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=shop_list");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_shop_layout;
    }

    @Override
    protected void initView(View rootView) {
        shopRecyclerView = rootView.findViewById(R.id.shop_recycler_view);
        loadingRootLl = rootView.findViewById(R.id.ll_loading_root);
        mShopCoinImg = rootView.findViewById(R.id.shop_coin_img);
        mShopBackImgBtn = rootView.findViewById(R.id.shopBack_imgBtn);
        mShopLayout = rootView.findViewById(R.id.shop_layout);
        mShopCoinTv = rootView.findViewById(R.id.shop_coin_tv);
        mShopBackImgBtn.setOnClickListener(this);

        shopRecyclerView.setHasFixedSize(true);
        shopRecyclerView.setNestedScrollingEnabled(false);
        // A span count of 3 lays items out three per row.
        shopRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        XueBaUserBean userData = XueBaSpUtil.getPlayerData(getContext());
        // The coin count is shown only when saved player data exists; otherwise the text view
        // keeps its layout default.
        if (userData != null) {
            mShopCoinTv.setText(userData.getPlayer().getMoney() + "");
        }

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_common/title_common.png", mShopBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_main_page/gold_bg.png", mShopCoinImg);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_common/di_2.png", mShopLayout);
        }
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * 发送link点击请求
     */
    private void sendLinkClick(String link) {
        // Success only logs, because the loading view is hidden later in onShopEvent. On failure
        // no ShopEvent will come, so the loading view is hidden here instead. The null check
        // covers a failure callback that arrives before initView has found the view.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed: " + statusCode);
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


    /**
     * 获取商城显示数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopEvent(XueBaEvent.ShopEvent shopEvent) {
        // ThreadMode.MAIN delivers this event on the main thread, so views are touched directly.
        // The parsed list replaces the previous one. An empty list still builds an empty grid and
        // hides the loading view.
        final Directive directive = shopEvent.directive;
        Console.log.d(TAG, "商城" + directive.toString());
        shopItemBeans = DirectiveFormat.fireShopData(directive.toString());
        if (!shopItemBeans.isEmpty()) {
            Console.log.d(TAG, shopItemBeans.get(0).toString());
        }
        initShop(shopItemBeans);
        loadingRootLl.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopBuyEvent(XueBaEvent.BuyEvent shopBuyEvent) {
        final Directive directive = shopBuyEvent.directive;
        Console.log.d(TAG, "购买" + directive.toString());
        // The directive text is reduced to the single link that the buy screen will encode.
        String link = DirectiveFormat.fireShopBuyData(directive.toString());
        openZXingView(link);
    }

    /**
     * 打开二维码View
     */
    private void openZXingView(String link) {
        // Opens ShopBuyFragment with the link as its "QRCode" argument.
        XueBaStart.startWithFragment(getActivity(), ShopBuyFragment.class.getName(), buildBundle(link));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so no more shop or buy events reach the
        // fragment after it is destroyed.
        unregisterEventBus();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }


    /**
     * 显示商城item
     */
    private void initShop(List<ShopItemBean> shopItemBeans) {
        // A new adapter is made for every ShopEvent, so each reply fully replaces both the grid
        // contents and the item click listener.
        shopAdapter = new ShopAdapter(getActivity());
        shopRecyclerView.setAdapter(shopAdapter);
        shopAdapter.setData(shopItemBeans);

        // 设置点击购买回调监听
        shopAdapter.setOnItemClick(new ShopAdapter.OnItemClick() {
            @Override
            public void onClick(String shopId) {
                // Empty or null ids are ignored, so no buy request goes out without an item; each
                // tap asks for exactly one unit.
                if (!TextUtils.isEmpty(shopId)) {
                    sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=shop_buy&shopid=" + shopId + "&num=1");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        // Only the back button is wired to this listener, and it closes the shop screen.
        if (v.getId() == R.id.shopBack_imgBtn) {
            finish();
        }
    }
}
