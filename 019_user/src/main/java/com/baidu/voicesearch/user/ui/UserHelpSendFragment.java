/*
 * Builds a screen from which the user sends a membership-help message to chosen watch contacts,
 * starting with a random message text. After the view is created it requests user data and then
 * reacts to EventBus events delivered on the main thread: a contact list fills the adapter with
 * every contact selected, a content event replaces the message text, and an audio event sets a
 * flag. Contact taps keep dataList, mSelectedNumber and openIds in step, and the send button
 * passes the current text, openIds and the audio flag to sendWechatMessage before closing. The
 * subscriber is registered in onCreate and unregistered in onDestroy.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.QrActivity;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.user.adapters.UserHelpContactAdapter;
import com.baidu.voicesearch.user.bean.HelpContactBean;
import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.baidu.voicesearch.user.http.UserHttpImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 向联系人发送开通会员求助消息
 */
public class UserHelpSendFragment extends DuerBaseFragment implements View.OnClickListener {
    private static final String TAG = UserHelpSendFragment.class.getSimpleName();
    /**
     * Fallback image, used when the user config has no non-empty vipIntroduceImgUrl.
     */
    private static final String USER_MEMBERS_DETAILS_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_members_details.png";

    /**
     * Loading overlay; it is hidden only when a non-empty contact list arrives.
     */
    private View loadingRootLl;
    private RelativeLayout helpTitleRl;
    private TextView helpContentTv;
    private AutoLoadImageView userMembersDetailsIv;
    private LinearLayout helpContactLl;
    private RecyclerView helpContactRcv;
    private RelativeLayout helpSendRl;
    private NestedScrollView helpSendNsv;
    private UserHelpContactAdapter mAdapter;

    /**
     * Backing list shared with the adapter; onHelpContactDataEvent replaces it by reference and
     * hands the new list to the adapter with setNewData.
     */
    private List<HelpContactBean> dataList = new ArrayList<>();
    /**
     * Number of selected contacts, kept so a tap can never deselect the last one; it starts at 1.
     */
    private int mSelectedNumber = 1;
    private boolean hasAudioResource = false;
    /**
     * Open ids of the selected contacts, rebuilt on every tap and every contact-list event; this
     * is the recipient list sent on click.
     */
    private List<String> openIds = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscriber lives for the whole fragment lifetime, which can begin before initView
        // sets the views, hence the null check in onHelpContentEvent.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    protected void initView(View contentView) {
        loadingRootLl = contentView.findViewById(R.id.ll_loading_root);
        helpTitleRl = contentView.findViewById(R.id.rl_help_title);
        helpTitleRl.setOnClickListener(this);

        helpContentTv = contentView.findViewById(R.id.tv_help_content);

        userMembersDetailsIv = contentView.findViewById(R.id.iv_user_members_details);

        helpContactLl = contentView.findViewById(R.id.ll_help_contact);
        // The contact section starts hidden.
        helpContactLl.setVisibility(View.GONE);

        helpContactRcv = contentView.findViewById(R.id.rcv_help_contact);
        helpContactRcv.setLayoutManager(new CommonLinearLayoutManager(getContext()));

        helpSendRl = contentView.findViewById(R.id.rl_help_send);
        helpSendRl.setOnClickListener(this);

        helpSendNsv = contentView.findViewById(R.id.nsv_help_send);
        helpSendNsv.setOnScrollChangeListener(mOnScrollChangeListener);

        mAdapter = new UserHelpContactAdapter(getContext(), dataList);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        helpContactRcv.setAdapter(mAdapter);

        // Lets the list scroll with the outer NestedScrollView instead of on its own, so the
        // scroll listener sees the whole page move.
        helpContactRcv.setNestedScrollingEnabled(false);
    }

    private void initRequest() {
        UserHttpImpl.getInstance().getWechatUserData();
    }

    private void mockData() {
        HelpContactBean bean1 = new HelpContactBean();
        bean1.setNickname("爸爸爸爸爸爸爸爸爸爸爸爸");
        bean1.setSelected(true);
        HelpContactBean bean2 = new HelpContactBean();
        bean2.setNickname("妈妈妈妈妈妈妈妈妈妈");
        bean2.setSelected(false);
        HelpContactBean bean3 = new HelpContactBean();
        bean3.setNickname("爷爷爷爷爷爷爷爷爷爷");
        bean3.setSelected(false);

        dataList.add(bean1);
        dataList.add(bean2);
        dataList.add(bean3);
    }

    private OnItemClickListener<HelpContactBean> mOnItemClickListener = new OnItemClickListener<HelpContactBean>() {
        @Override
        public void onItemClick(ViewHolder holder, HelpContactBean data, int position) {
            // The position check guards against a tap that refers to a row of a list that has
            // since been replaced.
            if (SystemUtils.isFastDoubleClick() || getContext() == null || position >= dataList.size())
                return;

            // Cleared and refilled in the loop below from the updated selection.
            openIds.clear();
            // 根据最新选择列表统计总选择的数量
            int selectedNumber = 0;
            for (int i = 0; i < dataList.size(); i++) {
                HelpContactBean comProtocolBean = dataList.get(i);
                // Toggle rule: with 3 contacts and only one selected (mSelectedNumber 1), tapping
                // that one changes nothing, while tapping another selects it and the count becomes
                // 2; with 2 or more selected, a tap flips the item.
                if (position == i) {
                    // 最低选择1个，反选
                    if (mSelectedNumber > 1) {
                        comProtocolBean.setSelected(!comProtocolBean.isSelected());
                    } else if (!comProtocolBean.isSelected()) {
                        comProtocolBean.setSelected(!comProtocolBean.isSelected());
                    }
                }
                dataList.set(i, comProtocolBean);

                if (comProtocolBean.isSelected()) {
                    selectedNumber++;
                }

                // openId
                if (comProtocolBean.isSelected()) {
                    openIds.add(comProtocolBean.getOpenId());
                }
            }
            mSelectedNumber = selectedNumber;

            // Redraws every row so the adapter shows the new selection state.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpContactDataEvent(UserEvent.HelpContactDataEvent helpContactDataEvent) {
        dataList = helpContactDataEvent.dataList;
        // A null or empty list falls into the else branch, which prompts the user to bind contacts
        // instead of showing the list.
        if (dataList != null && dataList.size() > 0) {
            openIds.clear();
            for (int i = 0; i < helpContactDataEvent.dataList.size(); i++) {
                HelpContactBean helpContactBean = helpContactDataEvent.dataList.get(i);
                // Every received contact starts out selected, and so is sent to.
                helpContactBean.setSelected(true);
                openIds.add(helpContactBean.getOpenId());
                dataList.set(i, helpContactBean);
            }
            // Because all contacts were just selected, the count equals the list size.
            mSelectedNumber = dataList.size();
            loadingRootLl.setVisibility(View.GONE);
            mAdapter.setNewData(dataList);

            String usrMembersDetailsUrl = null;
            UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
            if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
                 usrMembersDetailsUrl = userConfigBean.getUserPluginBean().vipIntroduceImgUrl;
            }
            // The configured image URL wins; a null or empty one falls back to the built-in URL.
            userMembersDetailsIv.setImageUrl(TextUtils.isEmpty(usrMembersDetailsUrl) ? USER_MEMBERS_DETAILS_URL : usrMembersDetailsUrl);
        } else {
            // Stops any speech in progress so the prompt below is not overlapped.
            DuerSdkManager.getDuerSdk().stopTts();
            String speakContent = "因为你的手表没有联系人，所以不支持发送消息哦，请先微信扫码绑定，添加你的联系人哦";
            DuerSdkManager.getDuerSdk().speakRequest(speakContent);

            Bundle bundle = new Bundle();
            // These extras tell QrActivity to show the bind QR code with its description text.
            bundle.putString("duer_qr_desc", getContext().getString(R.string.user_scan_bind));
            bundle.putString("duer_qr_type", "qr_type_bind");

            Intent intent = new Intent(getContext(), QrActivity.class);
            intent.putExtra(":duer:show_fragment_args", bundle);
            // NEW_TASK allows the start from a non-activity context; CLEAR_TOP removes activities
            // above an existing QrActivity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpContentEvent(UserEvent.HelpContentEvent helpContentEvent) {
        if (helpContentTv != null && !TextUtils.isEmpty(helpContentEvent.content)) {
            helpContentTv.setText(helpContentEvent.content);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpAudioEvent(UserEvent.HelpAudioEvent helpContentEvent) {
        // Stored only to be forwarded with the send request.
        hasAudioResource = helpContentEvent.hasAudioResource;
    }

    protected int getLayoutId() {
        return R.layout.user_fragment_help_send;
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        MtjSdk.sendEvent(getContext(), "71303");

        // A random message is shown at once; a later HelpContentEvent with non-empty text replaces
        // it.
        helpContentTv.setText(getRandomString());

        /******** 请求数据 ********/
        initRequest();
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps and taps after the fragment is detached from its context.
        if (SystemUtils.isFastDoubleClick() || getContext() == null) {
            return;
        }

        if (v.getId() == R.id.rl_help_title) {
            // The title opens the fragment where the message text can be chosen.
            UserStart.startWithFragment(getContext(), UserHelpMessageFragment.class.getName());
        } else if (v.getId() == R.id.rl_help_send) {

            // 发送求助消息
            UserHttpImpl.getInstance().sendWechatMessage(
                    helpContentTv.getText().toString(),
                    "vip_apply",
                    openIds,
                    hasAudioResource);

            // The screen closes right after the request is issued, without waiting for its result.
            finish();
        }
    }

    public String getDidpVersion() {
        return null;
    }

    /**
     * 获取一个随机语料
     */
    private String getRandomString() {
        String[] strings = new String[]{
                "爸，我正跟同学PK单词，下一关需要会员，求开通！",
                "妈，小度里有很多作文范文，我需要参考，帮开个会员",
                "老爸，帮我开个会员，我需要用这个听课文",
                "妈，我想听这个故事，需要会员，帮我开通下吧",
                "妈妈，帮我开通下会员吧，今天晚饭我洗碗！",
                "妈，我这周保证好好写作业，按时完成，帮我开个会员",
                "爸，我同学都在小度上开会员学习，我也要",
                "妈，我这次考了班里第一，给个奖励，帮忙开个会员吧",
        };

        // nextInt returns a uniform index from 0 to length - 1; with 8 strings that is 0 to 7.
        int index = new Random().nextInt(strings.length);
        if (index >= strings.length) {
            index = strings.length - 1;
        }

        return strings[index];
    }

    private NestedScrollView.OnScrollChangeListener mOnScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Scrolling up shows the send button; scrolling down more than 5 pixels in one step
            // hides it, and smaller downward steps leave it as it is.
            if (oldScrollY > scrollY) {
                helpSendRl.setVisibility(View.VISIBLE);
            } else {
                if ((scrollY - oldScrollY) > 5) {
                    helpSendRl.setVisibility(View.GONE);
                }
            }
        }
    };

}
