/*
 * Shows a gift-box screen with a list of gift entries, the player's coin balance, the cost of one
 * opening and two buttons that request one or ten openings. Creating the fragment registers with
 * EventBus and sends a link event with action gift. The answer arrives as a GiftList event that
 * builds the adapter, and each opening's answer arrives as a GiftDone event that replaces the list
 * with the awards. A loading overlay stays up until a link response or one of these events hides
 * it. On each award the box image switches to an opened frame, and a static Handler switches it
 * back three seconds later.
 */
package com.baidu.voicesearch.xueba.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.adapter.GiftAdapter;
import com.baidu.voicesearch.xueba.data.XueBaGiftDoneBean;
import com.baidu.voicesearch.xueba.data.XueBaGiftListBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftFragment extends DuerBaseFragment implements View.OnClickListener {
    private static final String TAG = "GiftFragment";

    private RecyclerView giftRecyclerView;// 礼物列表
    private GiftAdapter giftAdapter;
    private ImageButton mBackImgBtn;
    private ImageButton mComposeImgBtn;
    private ImageButton mWearImgBtn;
    private ImageButton mGiftBoxBgImgBtn;
    /**
     * Static so that the static GiftHandler can reach it without holding a fragment reference; it
     * therefore outlives the instance and is only cleared in onDestroy under the check there.
     */
    private static ImageButton mGiftBoxImgBtn;

    /**
     * Created in onCreate on the main thread, so its messages run on the main looper; it carries
     * the delayed reset of the box image.
     */
    private GiftHandler mHandler;

    private TextView mTopMoneyTv;
    private TextView mExpendTipTv;

    private RelativeLayout mBgLayout;
    private LinearLayout mTopBgLl;
    private LinearLayout mGiftRightLl;
    private TextView mTitleTv;
    private ImageButton mTopMoneyImgBtn;

    /**
     * Loading overlay; it is null until initView runs, which is why every callback below checks it
     * before hiding it.
     */
    private View loadingRootLl;
    private XueBaGiftListBean giftListBean;
    private XueBaGiftDoneBean giftDoneBean;

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_gift_layout;
    }

    @Override
    protected void initView(View rootView) {
        mBgLayout = (RelativeLayout) rootView.findViewById(R.id.gift_layout);
        mGiftRightLl = (LinearLayout) rootView.findViewById(R.id.gift_right_ll);
        mTitleTv = (TextView) rootView.findViewById(R.id.gift_right_title_tv);

        giftRecyclerView = (RecyclerView) rootView.findViewById(R.id.gift_recycler_view);
        // The adapter's contents do not change the RecyclerView's own size, and scrolling stays
        // inside the list instead of being passed to a parent.
        giftRecyclerView.setHasFixedSize(true);
        giftRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        giftRecyclerView.setLayoutManager(layoutManager);

        loadingRootLl = rootView.findViewById(R.id.ll_loading_root);
        // Shown at once; the first of the link response, a GiftList event or a GiftDone event
        // hides it.
        loadingRootLl.setVisibility(View.VISIBLE);

        mTopBgLl = (LinearLayout) rootView.findViewById(R.id.gift_top_info);
        mBackImgBtn = (ImageButton) rootView.findViewById(R.id.giftBack_imgBtn);
        mTopMoneyTv = (TextView) rootView.findViewById(R.id.gift_top_money_num_tv);
        mTopMoneyImgBtn = (ImageButton) rootView.findViewById(R.id.gift_top_money_imgBtn);
        mBackImgBtn.setOnClickListener(this);

        mGiftBoxBgImgBtn = (ImageButton) rootView.findViewById(R.id.gift_box_bg);
        mGiftBoxImgBtn = (ImageButton) rootView.findViewById(R.id.gift_box);
        mExpendTipTv = (TextView) rootView.findViewById(R.id.gift_expend_money);
        mComposeImgBtn = (ImageButton) rootView.findViewById(R.id.gift_compose_imgBtn);
        mWearImgBtn = (ImageButton) rootView.findViewById(R.id.gift_wear_imgBtn);
        mComposeImgBtn.setOnClickListener(this);
        mWearImgBtn.setOnClickListener(this);

        // All background and button images are fetched remotely; without an attached activity none
        // are loaded and the views stay without them.
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/di_2.png",
                    mBgLayout);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/enchant/enchant_list_bg.png",
                    mGiftRightLl);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/enchant/enchant_top_bg.png",
                    mTitleTv);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/enchant/enchant_back.png",
                    mBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/enchant/enchant_top_bg.png",
                    mTopBgLl);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/enchant/enchant_top_money.png",
                    mTopMoneyImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/enchant/enchant_list_bg.png",
                    mGiftBoxBgImgBtn);
            // Closed-box frame; onGiftDoneEvent swaps in an opened frame and GiftHandler restores
            // this one.
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_main_page/giftbox/click/001.png",
                    mGiftBoxImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/gift/openBtn1.png",
                    mComposeImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/gift/openBtn10.png",
                    mWearImgBtn);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the request below so it exists before any event can arrive; it keeps only
        // the application context.
        mHandler = new GiftHandler(getContext());
        // Registration comes before the link event because a GiftList answer posted before this
        // fragment subscribes would not be delivered to it.
        registerEventBus();
        String url = "dueros" +
                "://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=gift&id=90011";
        // Asks for the gift list; the list itself comes back through onGiftListEvent, while the
        // response listener only receives a status.
        sendLinkClick(url);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giftBack_imgBtn:
                finish();
                break;
            // Both opening buttons send the same gift_done action and differ only in count, 1 here
            // and 10 for the wear button; the awards come back through onGiftDoneEvent.
            case R.id.gift_compose_imgBtn:
                String url = "dueros" +
                        "://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=gift_done&id=90011&count=1";
                sendLinkClick(url);
                break;
            case R.id.gift_wear_imgBtn:
                url = "dueros" +
                        "://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=gift_done&id=90011&count=10";
                sendLinkClick(url);
                break;
            default:
                break;
        }

    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * send link clicked event
     */
    private void sendLinkClick(String link) {
        Console.log.d(TAG, "sendLinkClick-->: ");
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed: " + statusCode);
                if (null != loadingRootLl) {
                    loadingRootLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(DcsErrorCode error) {
                Console.log.d(TAG, "onFailed: " + error.errorMsg);
                if (null != loadingRootLl) {
                    loadingRootLl.setVisibility(View.GONE);
                }
            }


            @Override
            public void onCancel(String error) {
            }
        });
    }

    // 收到礼物列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListEvent(XueBaEvent.GiftList event) {
        Directive directive = event.directive;
        Console.log.d(TAG, "礼物列表：" + directive.toString());
        giftListBean = DirectiveFormat.fireGiftListData(directive.toString());
        initGift(giftListBean);
        if (null != loadingRootLl) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftDoneEvent(XueBaEvent.GiftDone event) {
        Directive directive = event.directive;
        Console.log.d(TAG, "奖励" + directive.toString());
        giftDoneBean = DirectiveFormat.fireGiftDoneData(directive.toString());
        // Awards are shown only after a GiftList event has built the adapter; a missing player,
        // award, details list or adapter just hides the overlay and leaves the screen unchanged.
        if (null == giftDoneBean || null == giftDoneBean.getPlayer()
                || null == giftDoneBean.getAward()
                || null == giftDoneBean.getAward().getDetails()
                || null == giftAdapter) {
            if (null != loadingRootLl) {
                loadingRootLl.setVisibility(View.GONE);
            }
            return;
        }
        // Here the balance is shown as received, whereas initGift clamps negative values to 0.
        mTopMoneyTv.setText(String.valueOf(giftDoneBean.getPlayer().getMoney()));
        ImageLoaderUtil.loadImageView(getActivity(),
                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_main_page/giftbox/open/006.png",
                mGiftBoxImgBtn);
        // GiftHandler ignores the message code, so any message resets the box image after 3000 ms;
        // two openings within three seconds queue two resets.
        mHandler.sendEmptyMessageDelayed(1,3000);

        mTitleTv.setText("获奖列表");

        // The awards replace the gift list in the same adapter under the new title. Entries with
        // image id 30021, 20022 or 20026 are dropped, as in initGift; for example, three details,
        // one of them with id 20022, yield two rows.
        List<GiftAdapter.GiftBean> beans = new ArrayList<>();
        for (XueBaGiftDoneBean.Detail gift : giftDoneBean.getAward().getDetails()) {
            if (gift.getImage_id() == 30021 || gift.getImage_id() == 20022 || gift.getImage_id() == 20026) {
                continue;
            }
            GiftAdapter.GiftBean temp = new GiftAdapter.GiftBean();
            temp.title = gift.getName();
            temp.imageId = gift.getImage_id();
            temp.count = gift.getCount();
            beans.add(temp);
        }
        giftAdapter.setData(beans);
        if (null != loadingRootLl) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }

    // 加载礼物数据
    private void initGift(XueBaGiftListBean bean) {
        if (null == bean || null == bean.getGifts()
                || null == bean.getPlayer()) {
            Console.log.e(TAG, "强化列表数据为空");
            return;
        }
        // Negative balances display as 0; for example, -5 shows "0" and 120 shows "120".
        mTopMoneyTv.setText(String.valueOf(Math.max(bean.getPlayer().getMoney(),0)));
        // The %d conversion needs getCost to return an integral value; otherwise String.format
        // throws IllegalFormatConversionException.
        mExpendTipTv.setText(String.format("本次开奖消耗%d金币", bean.getCost()));
        giftAdapter = new GiftAdapter(getActivity());
        giftRecyclerView.setAdapter(giftAdapter);

        List<GiftAdapter.GiftBean> beans = new ArrayList<>();
        for (XueBaGiftListBean.GiftBean gift : bean.getGifts()) {
            if (gift.getImage_id() == 30021 || gift.getImage_id() == 20022 || gift.getImage_id() == 20026) {
                continue;
            }
            GiftAdapter.GiftBean temp = new GiftAdapter.GiftBean();
            temp.title = gift.getName();
            temp.imageId = gift.getImage_id();
            temp.count = gift.getCount();
            beans.add(temp);
        }
        giftAdapter.setData(beans);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        mHandler.removeCallbacksAndMessages(null);
        // Only clear the static box view if it still belongs to this fragment's layout.
        if (null != mGiftBoxImgBtn && null != mGiftBoxBgImgBtn
                && mGiftBoxImgBtn.getRootView() == mGiftBoxBgImgBtn.getRootView()) {
            mGiftBoxImgBtn = null;
        }
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

    /**
     * A static nested handler with no fragment reference; it reaches the box view through the
     * static field and loads the image with the application context.
     */
    private static class GiftHandler extends Handler {
        private Context appContext;

        public GiftHandler(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            Console.log.d("刷新图标");
            // Guards against the static view having been cleared in onDestroy.
            if (null != mGiftBoxImgBtn && null != appContext) {
                ImageLoaderUtil.loadImageView(appContext,
                        "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_main_page/giftbox/click/001.png",
                        mGiftBoxImgBtn);
            }
        }
    }
}
