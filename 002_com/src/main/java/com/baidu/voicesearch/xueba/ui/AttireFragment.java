/*
 * Shows the user's suit outfits in a horizontal list and lets them buy, put on or take off the
 * selected one. onCreate registers for EventBus and sends an attire_list link click. Results come
 * back through onAttireEvent on the main thread, which keeps only type 4 items and fills the
 * adapter once initView has bound the views, or leaves that to initView if the list comes first.
 * Item clicks set currentPosition, from which showBuyBtn and the button handlers take
 * attireItemBean. Buy and put-on/off send further link clicks, and success texts in later events
 * open a tip dialog.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.voicesearch.xueba.adapter.AttireAdapter;
import com.baidu.voicesearch.xueba.data.AttireItemBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AttireFragment extends DuerBaseFragment implements View.OnClickListener {
    private String TAG = "AttireFragment";

    private static final String QRCode = "QRCode";
    // 技能链接前缀
    private static final String BOT_LINK = "dueros://YOUR_BOT_ID/whiz";
    private ImageButton mAttireBackImgBtn;
    private ImageButton mAttireBuyImgBtn;
    private ImageButton mAttirePutOnImgBtn;
    private ImageButton mAttirePutOffImgBtn;
    private TextView mAttireCoinTv;
    private ImageView mAttireCoinImg;
    private LinearLayout mAttireLayout;
    /**
     * Whole attire list parsed from the latest event; itemBeanList below holds only its suit-type
     * entries and is what the adapter, positions and buttons use.
     */
    private List<AttireItemBean> attireItemBeans = new ArrayList<>();
    private View loadingRootLl;
    private RecyclerView attireRecyclerView;
    private AttireAdapter attireAdapter;
    private final int SUIT_TYPE = 4;// 套装类型
    /**
     * Index into itemBeanList of the selected suit; restored from the "select" preference in
     * initView and changed by item clicks.
     */
    private int currentPosition = 0;
    private int itemId = 10000;
    private List<AttireItemBean> itemBeanList = new ArrayList<>();
    /**
     * Created on the first tip and reused afterwards; only its content view is replaced.
     */
    private AlertDialog alertDialog;
    /**
     * Bean the buttons act on; it keeps its last value whenever the position is out of range, and
     * is null until some position first resolves.
     */
    private AttireItemBean attireItemBean;

    /**
     * Registering before the request means onAttireEvent can receive the result; because this runs
     * before the views exist, the event may come before initView, a case both methods handle.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        String attireListQueryStr = BOT_LINK + "?action=attire_list";
        sendLinkClick(attireListQueryStr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_attire_layout;
    }

    @Override
    protected void initView(View view) {
        attireRecyclerView = view.findViewById(R.id.attire_recycler_view);
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        mAttireCoinImg = view.findViewById(R.id.attire_coin_img);
        // Tapping the coin image opens the shop screen and cuts off any speech still playing.
        mAttireCoinImg.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                XueBaStart.startWithFragment(getActivity(), ShopFragment.class.getName());
                if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                    DuerSdkManager.getDuerSdk().stopTts();
                }
            }
        });

        mAttireCoinTv = view.findViewById(R.id.attire_coin_tv);
        mAttireBackImgBtn = view.findViewById(R.id.attireBack_imgBtn);
        mAttireBuyImgBtn = view.findViewById(R.id.attireBuy_imgBtn);
        mAttirePutOnImgBtn = view.findViewById(R.id.attirePutOn_imgBtn);
        mAttirePutOffImgBtn = view.findViewById(R.id.attirePutOff_imgBtn);
        mAttireLayout = view.findViewById(R.id.attire_layout);
        mAttireBackImgBtn.setOnClickListener(this);
        mAttireBuyImgBtn.setOnClickListener(this);
        mAttirePutOnImgBtn.setOnClickListener(this);
        mAttirePutOffImgBtn.setOnClickListener(this);

        // 显示列表
        attireRecyclerView.setHasFixedSize(true);
        // 禁用嵌套滑动
        attireRecyclerView.setNestedScrollingEnabled(false);
        attireRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


        // Coin count comes from stored player data; with nothing stored the text is left as laid
        // out.
        XueBaUserBean xueBaUserBean = XueBaSpUtil.getPlayerData(getContext());
        if (xueBaUserBean != null) {
            mAttireCoinTv.setText(xueBaUserBean.getPlayer().getMoney() + "");
        }

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/title_common.png", mAttireBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_main_page/gold_bg_.png", mAttireCoinImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/di_2.png", mAttireLayout);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/buy.png", mAttireBuyImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/puton.png", mAttirePutOnImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/putoff.png", mAttirePutOffImgBtn);
        }

        // Owner count that showBuyBtn saved for the last selected suit; a positive value shows
        // put-on instead of buy before any list arrives, and zero leaves the layout's default
        // buttons.
        int currentSuitOwnerNum = (int) XueBaSpUtil.get(getContext(), "currentSuitOwner", 0);
        if (currentSuitOwnerNum > 0) {
            mAttirePutOnImgBtn.setVisibility(View.VISIBLE);
            mAttireBuyImgBtn.setVisibility(View.GONE);
        }
        currentPosition = (int) XueBaSpUtil.get(getContext(), "select", 0);
        // Shows a list that arrived before the views existed.
        if (itemBeanList != null && itemBeanList.size() > 0) {
            loadingRootLl.setVisibility(View.GONE);
            // Buttons are set from the restored position before the adapter is built, the same
            // order onAttireEvent uses.
            showBuyBtn(currentPosition);
            initAttire(itemBeanList);
        }
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * The loading overlay is hidden on success and on failure, but a cancel leaves it as it is;
     * the null check covers a reply to the onCreate request arriving before initView has found the
     * overlay.
     */
    private void sendLinkClick(String queryStr) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(queryStr, null, new IResponseListener() {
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
    public void onAttireEvent(XueBaEvent.AttireEvent attireEvent) {

        Directive drictive = attireEvent.directive;

        Console.log.d("接收到换装数据");
        try {
            // The payload text decides whether a tip is shown; any exception in this block, such
            // as a missing payload object, is logged and the list parsing below still runs.
            JSONObject jsonObject = new JSONObject(drictive.toString());
            final JSONObject paylodObject = jsonObject.optJSONObject("payload");
            String text = paylodObject.optString("text");
            if (text.equals("换装成功")) {
                // Only a successful outfit change stores new skin data, under the "skin"
                // preference key.
                String xueBaSkinBean = DirectiveFormat.fireSkinData(drictive.toString());
                Console.log.d(TAG, xueBaSkinBean);
                XueBaSpUtil.put(getContext(), "skin", xueBaSkinBean);
                loadingRootLl.setVisibility(View.GONE);
                showTipDialog("换装成功");
            } else if (text.equals("购买成功")) {
                loadingRootLl.setVisibility(View.GONE);
                showTipDialog("购买成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // itemBeanList is cleared and rebuilt in place rather than replaced, so an event that
        // yields no items leaves it empty, and the adapter then keeps showing its earlier data
        // because initAttire is skipped.
        attireItemBeans = DirectiveFormat.fireAttireData(getContext(), drictive.toString());
        if (itemBeanList != null && itemBeanList.size() > 0) {
            itemBeanList.clear();
        }
        if (itemBeanList != null && attireItemBeans != null && attireItemBeans.size() > 0) {
            Console.log.d("接收到换装数量：" + attireItemBeans.size());

            for (int i = 0; i < attireItemBeans.size(); i++) {
                // Items with type_id values 1, 4, 4 and 2 give an itemBeanList of two entries.
                if (attireItemBeans.get(i).getType_id() == SUIT_TYPE) {
                    itemBeanList.add(attireItemBeans.get(i));
                }
            }

        }
        // Before initView the list is only stored; initView shows it.
        if (loadingRootLl == null) {
            return;
        }
        loadingRootLl.setVisibility(View.GONE);

        if (itemBeanList != null && itemBeanList.size() > 0) {
            // currentPosition is kept across refreshes, so the same index is selected in the new
            // list; showBuyBtn ignores it if the list became shorter.
            showBuyBtn(currentPosition);
            initAttire(itemBeanList);
        }

    }


    /**
     * Inflates a fresh layout on each call but shows it only when the dialog is not already
     * showing, so a tip that arrives while another is visible is dropped. Both dialog buttons
     * route to this fragment's onClick, which dismisses it.
     */
    private void showTipDialog(String tip) {

        if (getContext() != null) {
            View dialog_layout = LayoutInflater.from(getContext()).inflate(R.layout.xueba_tip_dialog, null, false);
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(getContext(), R.style.xueba_dialog).create();
            }
            RelativeLayout backImg = dialog_layout.findViewById(R.id.exit_back_img);
            ImageView bgImg = dialog_layout.findViewById(R.id.bg_img);
            ImageButton backBtn = dialog_layout.findViewById(R.id.tip_back_btn);
            ImageButton sureBtn = dialog_layout.findViewById(R.id.tip_sure_btn);
            TextView tipTv = dialog_layout.findViewById(R.id.tip_tv);
            backBtn.setOnClickListener(this);
            sureBtn.setOnClickListener(this);

            tipTv.setText(tip);

            if (getActivity() != null) {
                ImageLoaderUtil.loadImageViewResource(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/tishi.png", bgImg);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/qd.png", sureBtn);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/cha.png", backBtn);
            }

            if (!alertDialog.isShowing()) {
                alertDialog.show();
                // setContentView comes after show because AlertDialog installs its own layout when
                // first shown, which would replace content set earlier.
                ViewUtils.makeDialogFullScreen(alertDialog);
                alertDialog.setContentView(dialog_layout);

            }

        }


    }


    /**
     * Builds a new adapter on every call instead of updating the old one, and refreshes the coin
     * count first.
     */
    private void initAttire(List<AttireItemBean> attireBeans) {
        XueBaUserBean xueBaUserBean = XueBaSpUtil.getPlayerData(getContext());
        if (xueBaUserBean != null) {
            mAttireCoinTv.setText(xueBaUserBean.getPlayer().getMoney() + "");
        }

        attireAdapter = new AttireAdapter(getActivity());
        attireRecyclerView.setAdapter(attireAdapter);
        attireAdapter.setData(attireBeans);
        attireAdapter.setOnItemClick(new AttireAdapter.OnItemClick() {
            @Override
            public void onClick(int position, int itemid) {
                Console.log.d(TAG, position + "===" + itemid + "");
                // itemId holds the id from the last item click, and 10000 until one happens.
                currentPosition = position;
                itemId = itemid;
                // The adapter records the selection and the clicked row is redrawn, then the
                // buttons are set for the new item.
                attireAdapter.setmPosition(position);
                attireAdapter.notifyItemChanged(position);
                showBuyBtn(position);
            }
        });


    }

    /**
     * Picks the bean at position when it is in range; for a list of size 2, position 2 keeps the
     * previous bean. An owned suit shows put-on and hides buy, and its owner count is saved under
     * "currentSuitOwner" for initView to read next time.
     */
    private void showBuyBtn(int position) {

        if (position >= 0 && position < itemBeanList.size()) {
            attireItemBean = itemBeanList.get(position);
        }

        if (attireItemBean != null && attireItemBean.getOwner_num() > 0) {
            mAttirePutOnImgBtn.setVisibility(View.VISIBLE);
            mAttireBuyImgBtn.setVisibility(View.GONE);
            XueBaSpUtil.put(getContext(), "currentSuitOwner", attireItemBean.getOwner_num());
        } else {
            mAttirePutOnImgBtn.setVisibility(View.GONE);
            mAttireBuyImgBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored for every button here, the dialog's included.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        if (view.getId() == R.id.attireBack_imgBtn) {
            // 返回
            finish();
        } else if (view.getId() == R.id.attireBuy_imgBtn) {

            // Re-reads the bean at currentPosition so the request uses the current list; with
            // itemid 37 the query ends in "?action=attire_buy&id=37". Nothing is sent while no
            // bean has been resolved.
            initAttireItemBean();

            if (attireItemBean != null) {
                loadingRootLl.setVisibility(View.VISIBLE);
                Console.log.d(TAG, "attireItemBean.getItemid()" + attireItemBean.getItemid());
                String attireBuyQueryStr = BOT_LINK + "?action=attire_buy&id=" + attireItemBean.getItemid();
                sendLinkClick(attireBuyQueryStr);
            }

        } else if (view.getId() == R.id.attirePutOn_imgBtn) {
            initAttireItemBean();

            // Put-on is sent only for a suit the user owns; otherwise a toast says it is not owned
            // and no overlay is shown.
            if (attireItemBean != null && attireItemBean.getOwner_num() > 0) {
                Console.log.d(TAG, "attireItemBean.getItemid()" + attireItemBean.getItemid());
                loadingRootLl.setVisibility(View.VISIBLE);
                // Put-on, buy and put-off all send the selected bean's own id.
                String attirePutOnStr = BOT_LINK + "?action=attire_set&id=" + attireItemBean.getItemid();
                sendLinkClick(attirePutOnStr);
            } else {
                Toast.makeText(getActivity(), "还未拥有该套装", Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.attirePutOff_imgBtn) {   // 脱下

            initAttireItemBean();

            // The overlay is shown before the check and hidden again in the else branch. Take-off
            // sends the same attire_set action as put-on, only when user_state is 1, and writes
            // "10000" to the "skin" preference right away instead of waiting for a reply.
            loadingRootLl.setVisibility(View.VISIBLE);
            if (attireItemBean != null && attireItemBean.getUser_state() == 1) {
                String attirePutOff = BOT_LINK + "?action=attire_set&id=" + attireItemBean.getItemid();
                sendLinkClick(attirePutOff);
                XueBaSpUtil.put(getActivity(), "skin", "10000");
            } else {
                DuerSdkManager.getDuerSdk().speakRequest("还未穿着此装扮");
                loadingRootLl.setVisibility(View.GONE);
            }

        } else if (view.getId() == R.id.tip_sure_btn) {
            dissmissDialog();
        } else if (view.getId() == R.id.tip_back_btn) {
            dissmissDialog();
        }
    }

    /**
     * Leaves attireItemBean unchanged when the list is empty or currentPosition is past its end.
     */
    private void initAttireItemBean() {
        if (itemBeanList != null && itemBeanList.size() > 0) {
            if (currentPosition < itemBeanList.size()) {
                attireItemBean = itemBeanList.get(currentPosition);
            }

        }
    }


    /**
     * Callable when no dialog was ever created or it is already hidden.
     */
    private void dissmissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        dissmissDialog();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }
}
