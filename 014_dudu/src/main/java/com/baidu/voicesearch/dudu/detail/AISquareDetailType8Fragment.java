/*
 * Shows a chat transcript from the fragment arguments as a selectable list and handles the result
 * of sharing it. initView parses the chat_bean argument with Gson into a ChatInfoBean, hands its
 * chatList to a ChatContentAdapter in a vertical RecyclerView, and lets the user toggle items up
 * to a limit of ten selected. onDirective watches for the ShareMiaoquChat directive in the
 * child_watch namespace, shows a success or failure toast from the payload code and closes the
 * page on success. ShareData is a payload-params type carrying a chat list.
 */
package com.baidu.voicesearch.dudu.detail;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.ChatContentAdapter;
import com.baidu.voicesearch.dudu.data.ChatContent;
import com.baidu.voicesearch.dudu.data.ChatInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AISquareDetailType8Fragment extends AISquareDetailBaseFragment {
    private static final String TAG = "AISquareDetailType8Fragment";
    private RecyclerView mChatContentRv;
    private ChatContentAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dudu_aisquare_detail_type8;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mChatContentRv = (RecyclerView) contentView.findViewById(R.id.chat_content_rv);
        // With no arguments the RecyclerView is left without a layout manager or adapter, so
        // nothing is shown.
        if(getArguments() == null){
            return;
        }
        List<ChatContent> chatbeans = new ArrayList<>();
        // If chat_bean is absent or malformed, or chatList is null, the resulting exception is
        // swallowed and the adapter is built with an empty list instead.
        try{
            ChatInfoBean chatInfoBean = new Gson().fromJson(getArguments().getString("chat_bean"), ChatInfoBean.class);
            chatbeans.addAll(chatInfoBean.chatList);
        }catch (Exception e){

        }
        Console.log.i(TAG, "chatbeans: "+chatbeans);
        // mAvatar comes from the base fragment and is passed so the adapter can show it with the
        // chat rows.
        mAdapter = new ChatContentAdapter(getActivity(), chatbeans, mAvatar);
        mChatContentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mChatContentRv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new OnItemClickListener<ChatContent>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, ChatContent chatContent, int position) {
                // Deselecting is always allowed; only selecting a new item is blocked once ten are
                // selected. Example: with 10 selected, tapping an unselected row shows the toast
                // and changes nothing, while tapping a selected row drops the count to 9.
                if (!chatContent.isSelected && ArrayUtils.getSize(mAdapter.getSelectedChatContent()) >= 10) {
                    SystemUtils.showToast(getActivity(), "最多选择十条对话");
                    return;
                }
                chatContent.isSelected = !chatContent.isSelected;
                mAdapter.notifyItemChanged(position + 1);
            }
        });
    }

    @Override
    public void onDirective(Directive directive) {
        super.onDirective(directive);
        if (directive == null) {
            return;
        }
        // Both the directive name and its namespace must match; any other directive is left to the
        // base class handling above.
        if (directive.header != null && "ShareMiaoquChat".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Posted before parsing, so the dialog event goes out whether the share result
                // turns out good or bad.
                postEvent(new CommonEvent.DialogEvent("", false));
                JSONObject jsonObject = new JSONObject(directive.toString());
                JSONObject payload = jsonObject.optJSONObject("payload");
                // optInt yields 0 when code is missing, so a payload without a code is treated as
                // success.
                int code = payload.optInt("code");
                if (code == 0) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "分享成功");
                    // finish runs only while the activity is still alive, since the directive can
                    // arrive after the user has left the page.
                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        finish();
                    }
                } else {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "分享失败");
                }
            } catch (Exception e) {
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "分享失败");
                Console.log.e(TAG, "ShareMiaoquChat, parse json err.." + e.getMessage());
            }
        }
    }

    @Override
    protected String getFromTxt() {
        return getString(R.string.dudu_aisquare_miaoqu_flow);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    /**
     * Extends the link-click payload params with the list of chat entries; toString prints only
     * that list.
     */
    public static class ShareData extends LinkClickedPayload.Params {
        public List<ChatContent> chatList;

        @Override
        public String toString() {
            return "ShareData{" +
                    "chatList=" + chatList +
                    '}';
        }
    }
}
