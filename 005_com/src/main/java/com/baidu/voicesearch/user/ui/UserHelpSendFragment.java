/*
 * Lets the user pick contacts and send them a help message, here a request to open a membership.
 * onViewCreated shows a random message and resets HelpSendManager. The contact list and any
 * replacement message text then arrive as EventBus events on the main thread. When contacts
 * arrive, the first one is preselected. When none arrive, the screen speaks a prompt and opens
 * QrActivity for binding instead. Item clicks change the selection and rebuild selectedOpenIds. A
 * tap on the send bar passes the message text and those ids to HelpSendManager and closes the
 * fragment.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.user.FragmentLauncher;
import com.baidu.voicesearch.user.QrActivity;
import com.baidu.voicesearch.user.UserEvents;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.bean.HelpContactBean;
import com.baidu.voicesearch.user.help.HelpSendManager;
import com.baidu.voicesearch.user.ui.adapters.UserHelpContactAdapter;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserHelpSendFragment extends DuerBaseFragment implements View.OnClickListener{
    /**
     * Starts as the empty list handed to the adapter; onHelpContactDataEvent replaces it with the
     * event's list, and selection changes are written back into it.
     */
    private List<HelpContactBean> contacts= new ArrayList<>();
    private UserHelpContactAdapter contactAdapter;
    /**
     * How many contacts were selected after the last click. It starts at 1 to match the first
     * contact being preselected, and it decides whether tapping a selected item may deselect it.
     */
    private int selectedCount = 1;
    /**
     * Open ids handed to HelpSendManager.send; reset to the first contact's id when a list arrives
     * and rebuilt from scratch on every item click.
     */
    private List<String> selectedOpenIds = new ArrayList<>();
    private RecyclerView contactRecyclerView;
    private TextView helpContentView;
    private RelativeLayout helpTitleLayout;
    private RelativeLayout sendLayout;
    private NestedScrollView scrollView;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_fragment_help_send;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so both @Subscribe methods receive events
        // posted at any point while the fragment exists.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }


    @Override
    protected void initView(View contentView) {
        loadingView = contentView.findViewById(UserResourceIds.id.ll_loading_root);
        helpTitleLayout = (RelativeLayout) contentView.findViewById(UserResourceIds.id.rl_help_title);
        helpTitleLayout.setOnClickListener(this);
        helpContentView = (TextView) contentView.findViewById(UserResourceIds.id.tv_help_content);
        contactRecyclerView = (RecyclerView) contentView.findViewById(UserResourceIds.id.rcv_help_contact);
        contactRecyclerView.setLayoutManager(new CommonLinearLayoutManager(getContext()));
        sendLayout = (RelativeLayout) contentView.findViewById(UserResourceIds.id.rl_help_send);
        sendLayout.setOnClickListener(this);
        scrollView = (NestedScrollView)contentView.findViewById(UserResourceIds.id.nsv_help_send);
        // The send bar's visibility follows the direction of the outer scroll; see scrollListener.
        scrollView.setOnScrollChangeListener(scrollListener);
        contactAdapter = new UserHelpContactAdapter(getContext(), contacts);
        contactAdapter.setOnItemClickListener(itemClickListener);
        contactRecyclerView.setAdapter(contactAdapter);
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling and its
        // listener sees the movement.
        contactRecyclerView.setNestedScrollingEnabled(false);
    }

    private void requestContacts() {
        // Only resets the manager; the contacts come back later through onHelpContactDataEvent.
        HelpSendManager.getInstance().reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpContactDataEvent(UserEvents.ContactListEvent event) {
        this.contacts = event.contacts;
        // A non-empty list gets its first contact selected by default, so a send without any tap
        // goes to exactly that contact.
        if (this.contacts != null && this.contacts.size() > 0) {
            HelpContactBean bean = event.contacts.get(0);
            bean.setSelected(true);
            this.contacts.set(0, bean);
            selectedOpenIds.clear();
            selectedOpenIds.add(bean.getOpenId());
            loadingView.setVisibility(View.GONE);
            contactAdapter.setNewData(contacts);
        }else{
            // A null or empty list stops any current speech, speaks the prompt, and opens
            // QrActivity with bind arguments. NEW_TASK is set because the activity is started from
            // a Context.
            DuerSdkManager.getDuerSdk().stopTts();
            DuerSdkManager.getDuerSdk().speakRequest("因为你的手表没有联系人，所以不支持发送消息哦，请先微信扫码绑定，添加你的联系人哦");
            Bundle bundle = new Bundle();
            bundle.putString("duer_qr_desc", getContext().getString(UserResourceIds.string.user_scan_bind));
            bundle.putString("duer_qr_type", "qr_type_bind");
            Intent intent = new Intent(getContext(), QrActivity.class);
            intent.putExtra(":duer:show_fragment_args", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpContentEvent(UserEvents.HelpContentEvent event) {
        // An empty content string is ignored, so the random default message stays in place.
        if(helpContentView!=null&&!TextUtils.isEmpty(event.content)){
            helpContentView.setText(event.content);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MtjSdk.sendEvent(getContext(), "Du63104");
        // Seeds the message with one of the built-in texts until a HelpContentEvent replaces it.
        helpContentView.setText(getRandomMessage());
        requestContacts();
    }

    private OnItemClickListener<HelpContactBean> itemClickListener = new OnItemClickListener<HelpContactBean>() {

        @Override
        public void onItemClick(ViewHolder holder, HelpContactBean item, int position) {
            // Ignores rapid repeat taps and taps after the fragment has lost its context.
            if (SystemUtils.isFastDoubleClick() || getContext() == null) {
                return;
            }
            // Drops clicks whose position is outside the current list, for example after the list
            // was replaced.
            if(position>= contacts.size()){
                return;
            }
            selectedOpenIds.clear();
            int count =0;
            for(int i = 0;i< contacts.size();i++){
                HelpContactBean bean = contacts.get(i);
                // When more than one contact is selected, a tap toggles the clicked one. When only
                // one is selected, a tap can select but never deselect, so at least one recipient
                // remains. Example: A alone is selected; tapping A leaves it selected; tapping B
                // gives count 2; tapping A then deselects it, leaving B.
                if(position==i){
                    if (selectedCount> 1){
                        bean.setSelected(!bean.isSelected());
                    }else{
                        if(!bean.isSelected()){
                            bean.setSelected(!bean.isSelected());
                        }
                    }
                }
                contacts.set(i,bean);
                if(bean.isSelected()){
                    count++;
                }
                if(bean.isSelected()){
                    selectedOpenIds.add(bean.getOpenId());
                }
            }
            // Recounted over the whole list on every click rather than adjusted by one.
            selectedCount = count;
            contactAdapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onClick(View v) {
        if (SystemUtils.isFastDoubleClick() || getContext() == null) {
            return;
        }
        if(v.getId() == UserResourceIds.id.rl_help_title){
            FragmentLauncher.launch(getContext(), UserHelpMessageFragment.class.getName());
        }else if(v.getId() == UserResourceIds.id.rl_help_send){
            // Sends whatever text the message view holds now, which may be the random default or
            // text from a HelpContentEvent.
            HelpSendManager.getInstance().send(helpContentView.getText().toString(), selectedOpenIds);
            finish();
        }
    }

    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Scrolling up by any amount shows the send bar. Scrolling down hides it only past 5
            // px per callback. Example: 100→103 changes nothing, 100→110 hides it.
            if (oldScrollY > scrollY) {
                sendLayout.setVisibility(View.VISIBLE);
            } else if (scrollY - oldScrollY > 5) {
                sendLayout.setVisibility(View.GONE);
            }
        }
    };


    private String getRandomMessage() {
        String[] messages = new String[]{
                "爸，我正跟同学PK单词，下一关需要会员，求开通！",
                "妈，小度里有很多作文范文，我需要参考，帮开个会员",
                "老爸，帮我开个会员，我需要用这个听课文",
                "妈，我想听这个故事，需要会员，帮我开通下吧",
                "妈妈，帮我开通下会员吧，今天晚饭我洗碗！",
                "妈，我这周保证好好写作业，按时完成，帮我开个会员",
                "爸，我同学都在小度上开会员学习，我也要",
                "妈，我这次考了班里第一，给个奖励，帮忙开个会员吧",
        };
        // nextInt(8) yields 0 to 7, one index for each of the eight messages.
        int index = new Random().nextInt(8);
        if(index>=8){
            index = 7;
        }
        String message = messages[index];
        return message;
    }

}
