/*
 * Shows an enchant screen that lists attires, previews the cost and result of enchanting the
 * selected one, and runs the enchant after the user confirms. Each request goes out through
 * sendLinkClick as a link-click event. The answers come back as EventBus events handled on the
 * main thread: a list event fills the screen and asks for a preview of the first attire, a preview
 * event fills the cost and attribute panel, and a done event reloads the list and shows the result
 * text. The fields enchantListBean, previewBean and currentPosition carry state between these
 * handlers and the click callbacks. One AlertDialog field is shared by the compose and done
 * dialogs.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.baidu.voicesearch.xueba.adapter.EnchantAdapter;
import com.baidu.voicesearch.xueba.data.XueBaEnchantListBean;
import com.baidu.voicesearch.xueba.data.XueBaEnchantPreviewBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 炼化界面
 */
public class EnchantFragment extends DuerBaseFragment implements View.OnClickListener {
    private static final String TAG = "EnchantFragment";
    private RecyclerView enchantRecyclerView;
    private EnchantAdapter enchantAdapter;
    /**
     * Latest parsed preview; showComposeDialog needs its cost before it will open.
     */
    private XueBaEnchantPreviewBean previewBean;
    /**
     * Latest parsed list, replaced by both list and done events; supplies counts, attires, player
     * money and the done text.
     */
    private XueBaEnchantListBean enchantListBean;
    /**
     * Loading overlay, shown while an enchant request is pending and hidden by any response
     * handler or by the request's success or failure callback.
     */
    private View loadingRootLl;
    /**
     * Index into enchantListBean's attires of the selected row; reset to 0 whenever the list is
     * rebuilt, and used to pick the attire id sent on confirm.
     */
    private int currentPosition;

    private ImageButton mBackImgBtn, mTopMoneyImgBtn, mTopBlueImgBtn, mTopGreedImgBtn, mTopRedImgBtn,
            mTopBgImgBtn, mMGreedBgImgBtn, mMRedBgImgBtn, mMBlueBgImgBtn, mMGreedImgBtn, mMRedImgBtn, mMBlueImgBtn
            , mMComposeImgBtn, mMComposeContentImgBtn, mAttackImgBtn, mDefendImgBtn, mHealthImgBtn,
            mSuccessRateImgBtn, mComposeImgBtn, mWearImgBtn;
    private TextView mTopBlueTv, mTopRedTv, mTopGreedTv, mTopMoneyTv, mMBlueTv, mMRedTv, mMGreedTv, mAttackTv, mDefendTv, mHealthTv, mSuccessRateTv;
    RelativeLayout mBgLayout, mAttributeRl;

    /**
     * Created once and reused by both dialogs, so showing one while the other is open does not
     * stack a second window.
     */
    private AlertDialog alertDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before sending the list request lets the handlers below receive the reply.
        registerEventBus();
        // Asks for the enchant list; the reply arrives as an EnchantList event handled by
        // onEnchantListEvent.
        sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=enchant_list");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_enchant_layout;
    }

    @Override
    protected void initView(View view) {
        mBgLayout = view.findViewById(R.id.enchant_layout);
        enchantRecyclerView = view.findViewById(R.id.enchant_recycler_view);
        // The list is laid out vertically and does not take part in nested scrolling.
        enchantRecyclerView.setHasFixedSize(true);
        enchantRecyclerView.setNestedScrollingEnabled(false);
        enchantRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        loadingRootLl = view.findViewById(R.id.ll_loading_root);

        mBackImgBtn = view.findViewById(R.id.enchantBack_imgBtn);
        mTopBgImgBtn = view.findViewById(R.id.enchant_top_bg_imgBtn);
        mTopMoneyImgBtn = view.findViewById(R.id.enchant_top_money_imgBtn);
        mTopBlueImgBtn = view.findViewById(R.id.enchant_top_blue_imgBtn);
        mTopRedImgBtn = view.findViewById(R.id.enchant_top_red_imgBtn);
        mTopGreedImgBtn = view.findViewById(R.id.enchant_top_greed_imgBtn);

        mTopMoneyTv = view.findViewById(R.id.enchant_top_money_num_tv);
        mTopBlueTv = view.findViewById(R.id.enchant_top_blue_num_tv);
        mTopRedTv = view.findViewById(R.id.enchant_top_red_num_tv);
        mTopGreedTv = view.findViewById(R.id.enchant_top_greed_num_tv);
        // Only the back, compose and wear buttons get this fragment as click listener; the dialog
        // buttons are wired when each dialog is built.
        mBackImgBtn.setOnClickListener(this);

        mMBlueBgImgBtn = view.findViewById(R.id.enchant_m_blue_bg_imgBtn);
        mMRedBgImgBtn = view.findViewById(R.id.enchant_m_red_bg_imgBtn);
        mMGreedBgImgBtn = view.findViewById(R.id.enchant_m_greed_bg_imgBtn);

        mMBlueImgBtn = view.findViewById(R.id.enchant_m_blue_imgBtn);
        mMRedImgBtn = view.findViewById(R.id.enchant_m_red_imgBtn);
        mMGreedImgBtn = view.findViewById(R.id.enchant_m_greed_imgBtn);

        mMComposeImgBtn = view.findViewById(R.id.enchant_m_compose_imgBtn);
        mMBlueTv = view.findViewById(R.id.enchant_m_blue_num_tv);
        mMRedTv = view.findViewById(R.id.enchant_m_red_num_tv);
        mMGreedTv = view.findViewById(R.id.enchant_m_greed_num_tv);
        mMComposeContentImgBtn = view.findViewById(R.id.enchant_m_compose_content_imgBtn);

        mAttributeRl = view.findViewById(R.id.enchant_attribute_rl);
        mAttackImgBtn = view.findViewById(R.id.enchant_attack_imgBtn);
        mDefendImgBtn = view.findViewById(R.id.enchant_defend_imgBtn);
        mHealthImgBtn = view.findViewById(R.id.enchant_health_value_imgBtn);
        mSuccessRateImgBtn = view.findViewById(R.id.enchant_success_rate_imgBtn);

        mAttackTv = view.findViewById(R.id.enchant_attack_tv);
        mDefendTv = view.findViewById(R.id.enchant_defend_tv);
        mHealthTv = view.findViewById(R.id.enchant_health_value_tv);
        mSuccessRateTv = view.findViewById(R.id.enchant_success_rate_tv);

        mComposeImgBtn = view.findViewById(R.id.enchant_compose_imgBtn);
        mWearImgBtn = view.findViewById(R.id.enchant_wear_imgBtn);
        mComposeImgBtn.setOnClickListener(this);
        mWearImgBtn.setOnClickListener(this);


        // 设置各个控件显示的背景图片
        if(getActivity() != null){
            // Every background and icon is fetched remotely and skipped entirely when the fragment
            // has no activity yet.
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/di_2.png", mBgLayout);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_list_bg.png", enchantRecyclerView);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_back.png", mBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_top_bg.png", mTopBgImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_top_money.png", mTopMoneyImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_top_blue.png", mTopBlueImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_top_red.png", mTopRedImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_top_greed.png", mTopGreedImgBtn);

            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_stone_bg.png", mMBlueBgImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_stone_bg.png", mMRedBgImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_stone_bg.png", mMGreedBgImgBtn);

            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_compose_bg.png", mMComposeImgBtn);

            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_num_bg.png", mMBlueTv);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_num_bg.png", mMRedTv);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_num_bg.png", mMGreedTv);

            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_attribute_bg.png", mAttributeRl);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_attack.png", mAttackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_defend.png", mDefendImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_health_value.png", mHealthImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_success_rate.png", mSuccessRateImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_compose.png", mComposeImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_wear.png", mWearImgBtn);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dialog button ids are handled here too because showComposeDialog routes its
            // buttons to this same listener.
            case R.id.enchantBack_imgBtn: // 返回
                finish();
                break;
            case R.id.enchant_compose_imgBtn: // 打造
                showComposeDialog();
                break;
            case R.id.tip_back_btn: //取消
                dismissDialog();
                break;
            case R.id.tip_sure_btn:
                // Confirms an enchant only when the list exists and currentPosition is inside it;
                // for example with 3 attires, positions 0 to 2 pass and anything else just closes
                // the dialog.
                if (enchantListBean != null &&
                        enchantListBean.getAttires() != null &&
                        enchantListBean.getAttires().size() > currentPosition) {
                    // Sends the raw attire id of the selected row; the reply arrives as an
                    // EnchantDone event.
                    String url = "dueros://YOUR_BOT_ID/whiz?action=enchant_done&id=" + enchantListBean.getAttires().get(currentPosition).getRaw_attire_id();
                    sendLinkClick(url);
                    // Shows loading after the request; it is hidden again by the request callback
                    // or by onEnchantDoneEvent.
                    loadingRootLl.setVisibility(View.VISIBLE);
                }
                // Runs in both branches, so the confirm dialog always closes even when nothing was
                // sent.
                dismissDialog();
                break;
        }
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * Fires a link-click event through the SDK and hides the loading overlay on success or
     * failure; a cancel leaves it as it is.
     */
    private void sendLinkClick(String url) {
        Console.log.d(TAG, "sendLinkClick-->: ");
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {
            @Override
            public void onSucceed(int i) {
                Console.log.d(TAG, "onSucceed: " + i);
                // Null check covers a callback that arrives before initView has found the overlay.
                if (loadingRootLl != null) {
                    loadingRootLl.setVisibility(View.GONE);
                }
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
     * Handles the list reply: parses the directive text, rebuilds the screen through initEnchant,
     * then hides loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnchantListEvent(XueBaEvent.EnchantList event) {
        Directive directive = event.directive;
        Console.log.d(TAG, "强化列表：" + directive.toString());
        enchantListBean = DirectiveFormat.fireEnchantListData(directive.toString());
        initEnchant(enchantListBean);
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the preview reply for the selected attire and refreshes the cost and attribute
     * panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnchantPreviewEvent(XueBaEvent.EnchantPreview event) {
        Directive directive = event.directive;
        Console.log.d(TAG, "强化预览：" + directive.toString());
        previewBean = DirectiveFormat.fireEnchantPreviewData(directive.toString());
        showEnchantPreview();
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }

    /**
     * The done reply carries list data, so the screen is rebuilt as for a list event, which resets
     * the selection to the first row and requests its preview before the result dialog appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnchantDoneEvent(XueBaEvent.EnchantDone event) {
        Directive directive = event.directive;
        Console.log.d(TAG, "强化结果返回：" + directive.toString());
        enchantListBean = DirectiveFormat.fireEnchantListData(directive.toString());
        initEnchant(enchantListBean);
        // Overwrites the shared dialog, so the compose dialog, if still open, keeps its own
        // content because setContentView is only called when the dialog is not showing.
        showEnchantDoneDialog();
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }

    private void initEnchant(XueBaEnchantListBean bean) {
        // Does nothing but log when the list or its item counts are missing, leaving the previous
        // screen in place.
        if (bean != null && bean.getItems() != null) {
            // Negative counts are clamped for display; a money count of -3 shows as "0", while 120
            // shows as "120".
            mTopMoneyTv.setText(String.valueOf(Math.max(bean.getItems().getMoneyNum(), 0)));
            mTopBlueTv.setText(String.valueOf(Math.max(bean.getItems().getBlueNum(), 0)));
            mTopRedTv.setText(String.valueOf(Math.max(bean.getItems().getRedNum(), 0)));
            mTopGreedTv.setText(String.valueOf(Math.max(bean.getItems().getGreedNum(), 0)));
            // A new adapter is built on every refresh, so the selection and click handler always
            // start from a clean state.
            enchantAdapter = new EnchantAdapter(getActivity());
            // Selection is reset to row 0 in both the adapter and currentPosition so the two stay
            // in step.
            enchantAdapter.setPosition(0);
            currentPosition = 0;
            enchantRecyclerView.setAdapter(enchantAdapter);
            enchantAdapter.setData(bean);
            // Requests a preview of the first attire so the panel matches the default selection;
            // an empty list sends nothing and the panel keeps its old values.
            if (bean.getAttires() != null && bean.getAttires().size() > 0) {
                String url = "dueros://YOUR_BOT_ID/whiz?action=enchant_preview&id=" + bean.getAttires().get(0).getRaw_attire_id();
                sendLinkClick(url);
            }
            enchantAdapter.setOnItemClick(new EnchantAdapter.OnItemClick() {
                @Override
                public void onClick(int position, int rawAttireId) {
                    Console.log.d(TAG, position + "===" + rawAttireId);
                    // Tapping the already selected row sends no request, avoiding a duplicate
                    // preview.
                    if (currentPosition == position) {
                        Console.log.d(TAG, "点击的就是选中的");
                    } else {
                        // Updates the field before the adapter so the confirm handler uses the new
                        // attire.
                        currentPosition = position;
                        enchantAdapter.setPosition(position);
                        // Only the newly selected row is redrawn here.
                        enchantAdapter.notifyItemChanged(position);
                        // Preview uses the attire id passed by the adapter rather than looking it
                        // up by position.
                        String url = "dueros://YOUR_BOT_ID/whiz?action=enchant_preview&id=" + rawAttireId;
                        sendLinkClick(url);
                    }
                }
            });
        } else {
            Console.log.e(TAG, "强化列表数据为空");
        }
    }


    private void showEnchantPreview() {
        // Without a cost the whole panel is left unchanged, including the attributes.
        if (previewBean != null && previewBean.getCost() != null) {
            // For each stone, a positive cost shows that stone's image and zero or less shows the
            // add image; a blue cost of 0 gives the add image and the text "0".
            if (previewBean.getCost().getBlueNum() > 0) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", mMBlueImgBtn);
            } else {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_add.png", mMBlueImgBtn);
            }
            if (previewBean.getCost().getRedNum() > 0) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_red.png", mMRedImgBtn);
            } else {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_add.png", mMRedImgBtn);
            }
            if (previewBean.getCost().getGreedNum() > 0) {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", mMGreedImgBtn);
            } else {
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_add.png", mMGreedImgBtn);
            }

            // Costs are shown as given, with no clamping, unlike the top counts.
            mMBlueTv.setText(String.valueOf(previewBean.getCost().getBlueNum()));
            mMRedTv.setText(String.valueOf(previewBean.getCost().getRedNum()));
            mMGreedTv.setText(String.valueOf(previewBean.getCost().getGreedNum()));
            if (previewBean.getTarget() != null) {
                // The target image path is a fixed folder plus the target's itemid and ".png".
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/fit/" + previewBean.getTarget().getItemid() + ".png", mMComposeContentImgBtn);
                if (previewBean.getTarget().getAttribute() != null) {
                    XueBaEnchantPreviewBean.AttributeBean attributeBean = previewBean.getTarget().getAttribute();
                    // Attribute values get a plus sign, so a power of 12 shows as "+12".
                    mAttackTv.setText("+" + attributeBean.getPower());
                    mDefendTv.setText("+" + attributeBean.getDefense());
                    mHealthTv.setText("+" + attributeBean.getHp());
                    // A success ratio of 80 shows as "80%".
                    mSuccessRateTv.setText(previewBean.getSuccess_ratio() + "%");
                    // Only status 1 speaks the preview text, and only when the target and its
                    // attributes were present.
                    if (previewBean.getStatus() == 1) {
                        // 播放解说
                        DuerSdkManager.getDuerSdk().speakRequest(previewBean.getText());
                    }
                }
            }
        }
    }

    // 显示提示框
    private void showComposeDialog() {
        // Opens only after both a preview cost and player data have arrived, so the spend and
        // current money lines can be filled.
        if (previewBean != null && previewBean.getCost() != null &&
                enchantListBean != null && enchantListBean.getPlayer() != null && getContext() != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.xueba_enchant_compose_dialog, null, false);
            // The dialog is created lazily with the app's dialog style and then kept for later
            // use.
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
            }
            RelativeLayout layout = view.findViewById(R.id.exit_back_img);
            ImageView bgImg = view.findViewById(R.id.bg_img);

            ImageButton tipBackBtn = view.findViewById(R.id.tip_back_btn);
            ImageView awardImage = view.findViewById(R.id.award_img);
            ImageButton tipSureBtn = view.findViewById(R.id.tip_sure_btn);
            TextView tipTv = view.findViewById(R.id.tip_tv);
            TextView tipTotalTv = view.findViewById(R.id.tip_total_tv);

            // Both buttons go to this fragment's onClick, where tip_sure_btn sends the enchant and
            // tip_back_btn closes the dialog.
            tipBackBtn.setOnClickListener(this);
            tipSureBtn.setOnClickListener(this);

            awardImage.setVisibility(View.VISIBLE);
            // The spent amount comes from the preview cost and the current amount from the list's
            // player data, which may come from different replies.
            String awardText = String.format("本次消耗金币%d", previewBean.getCost().getMoneyNum());
            tipTv.setText(awardText);
            tipTotalTv.setText(String.format("当前金币%d", enchantListBean.getPlayer().getMoney()));
            // 图片加载
            ImageLoaderUtil.loadImageViewResource(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/tishi.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/qd.png", tipSureBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/cha.png", tipBackBtn);

            // show must come before setContentView and the full-screen call; if the dialog is
            // already open, this new view is not installed.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                ViewUtils.makeDialogFullScreen(alertDialog);
                alertDialog.setContentView(view);
            }
        }
    }

    // 炼化
    private void showEnchantDoneDialog() {
        // Needs non-empty result text; with none, no dialog appears and nothing is spoken.
        if (enchantListBean != null && !TextUtils.isEmpty(enchantListBean.getText()) && getContext() != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.xueba_enchant_done_dialog, null, false);
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
            }
            RelativeLayout layout = view.findViewById(R.id.exit_back_img);
            ImageView bgImg = view.findViewById(R.id.bg_img);

            ImageButton tipBackBtn = view.findViewById(R.id.tip_back_btn);
            ImageButton tipSureBtn = view.findViewById(R.id.tip_sure_btn);
            TextView tipTv = view.findViewById(R.id.tip_tv);

            // Both buttons here only close the dialog; this dialog sends no request.
            tipBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

            tipSureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            // The same text is shown and then spoken aloud below.
            tipTv.setText(enchantListBean.getText());
            // 图片加载
            ImageLoaderUtil.loadImageViewResource(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/tishi.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/qd.png", tipSureBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/cha.png", tipBackBtn);

            // Same show-then-set order as the compose dialog; an open dialog keeps its current
            // view.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                ViewUtils.makeDialogFullScreen(alertDialog);
                alertDialog.setContentView(view);
            }
            // Speaks the result even when the dialog was already showing and kept its old content.
            DuerSdkManager.getDuerSdk().speakRequest(enchantListBean.getText());
        }
    }

    /**
     * Safe to call with no dialog created yet or when it is already closed.
     */
    private void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so no event handler runs on a destroyed fragment, then stops any preview or
        // result speech still playing.
        unregisterEventBus();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }
}
