/*
 * Lists messages in a RecyclerView and opens a message's detail when its row is tapped. onCreate
 * builds the message list and the adapter before any view exists. initView, which runs later, only
 * attaches that adapter to the RecyclerView, so the order of these two calls matters. The click
 * listener passes the tapped item's content to MessageDetailFragment.startFragment.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.MessageData;
import com.baidu.voicesearch.user.ui.adapters.MessageAdapter;
import com.baidu.voicesearch.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人中心（我的信息）
 */
public class MyMessageFragment extends DuerBaseFragment {

    private RecyclerView messageRecycler;
    private List<MessageData> messageDataList;
    private MessageAdapter messageAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and adapter are created here rather than in initView. initView reads
        // messageAdapter, so it must already be set by then.
        messageDataList = mockData();
        messageAdapter = new MessageAdapter(getContext(), messageDataList);
        // The listener receives the bound MessageData, so only its content string is passed on to
        // the detail screen.
        messageAdapter.setOnItemClickListener(new OnItemClickListener<MessageData>() {
            @Override
            public void onItemClick(ViewHolder holder, MessageData data, int position) {
                MessageDetailFragment.startFragment(getContext(), data.getContent());
            }
        });
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_message;
    }

    @Override
    protected void initView(View view) {
        messageRecycler = (RecyclerView) view.findViewById(R.id.message_recycler);
        messageRecycler.setHasFixedSize(true);
        messageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        messageRecycler.setAdapter(messageAdapter);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    /**
     * Builds six entries that all have the same content string and the current time formatted by
     * DateUtils.getMessageDate. The first three have the point shown and the last three do not, so
     * rows 0 to 2 show a point and rows 3 to 5 do not.
     */
    private List<MessageData> mockData() {
        List<MessageData> messageList = new ArrayList<>();
        MessageData tempData;
        for (int i = 0; i < 3; i++) {
            tempData = new MessageData();
            tempData.setContent(getString(R.string.user_message_content));
            tempData.setDateTime(DateUtils.getMessageDate(new Date()));
            tempData.setShowPoint(true);
            messageList.add(tempData);
        }
        for (int i = 0; i < 3; i++) {
            tempData = new MessageData();
            tempData.setContent(getString(R.string.user_message_content));
            tempData.setDateTime(DateUtils.getMessageDate(new Date()));
            tempData.setShowPoint(false);
            messageList.add(tempData);
        }
        return messageList;
    }
}
