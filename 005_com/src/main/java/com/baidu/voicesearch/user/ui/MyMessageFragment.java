/*
 * Lists messages in a vertical RecyclerView and opens the tapped one in MessageDetailFragment. The
 * list and adapter are built in onCreate, before any view exists, and initView only attaches that
 * adapter to the recycler. buildMessages fills the list with six entries from one string resource,
 * each dated at build time. The first three have showPoint set to true and the last three to
 * false.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.bean.MessageData;
import com.baidu.voicesearch.user.ui.adapters.MessageAdapter;
import com.baidu.voicesearch.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyMessageFragment extends DuerBaseFragment {

    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private List<MessageData> messages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in initView, so the same adapter and list are reused whenever the
        // view is recreated. getString and getContext need the fragment to be attached, which
        // holds by onCreate.
        messages = buildMessages();
        adapter = new MessageAdapter(getContext(), messages);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder baseViewHolder, Object item, int position) {
                // Items arrive as Object and are cast to MessageData, the element type of the list
                // given to the adapter.
                openMessage(baseViewHolder, (MessageData) item, position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_fragment_message;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(UserResourceIds.id.message_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter already holds the six messages, so the list shows them as soon as it is
        // attached.
        recyclerView.setAdapter(adapter);

    }

    private void openMessage(ViewHolder baseViewHolder, MessageData item, int position) {
        // Only the message text is handed to the detail screen.
        MessageDetailFragment.show(getContext(), item.getContent());
    }

    private List<MessageData> buildMessages() {
        List<MessageData> result = new ArrayList<>();
        // First group: three entries with showPoint true, added ahead of the three without it, so
        // they appear at the top.
        for (int i = 0; i < 3; i++) {
            MessageData messageData = new MessageData();
            messageData.setContent(getString(UserResourceIds.string.user_message_content));
            // Each entry formats the current time through DateUtils.getMessageDate, so all six
            // show roughly the same time.
            messageData.setDateTime(DateUtils.getMessageDate(new Date()));
            messageData.setShowPoint(true);
            result.add(messageData);
        }

        for (int i = 0; i < 3; i++) {
            MessageData messageData = new MessageData();
            messageData.setContent(getString(UserResourceIds.string.user_message_content));
            messageData.setDateTime(DateUtils.getMessageDate(new Date()));
            messageData.setShowPoint(false);
            result.add(messageData);
        }

        return result;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
