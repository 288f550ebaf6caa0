/*
 * Binds each chat exchange row: the user's avatar and query on top, a nested list of answer parts
 * beneath, and a tinted background when the exchange is selected. Taps on answer rows are
 * forwarded to the whole row, so one row click listener handles both. getSelectedChatContent reads
 * back the same isSelected flags that the bound rows display.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.ChatContent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ChatContentAdapter extends CommonBaseAdapter<ChatContent> {

    /**
     * Avatar image source shared by every row, set once in the constructor.
     */
    private String header;

    public ChatContentAdapter(Context context, List<ChatContent> data, String header) {
        super(context, data, false);
        this.header = header;
    }

    @Override
    protected void convert(ViewHolder holder, ChatContent item, int position) {
        if (item == null) {
            return;
        }
        AutoLoadImageView mineHeader = (AutoLoadImageView) holder.getView(R.id.mine_header_iv);
        // Loaded for every row whatever the item. Glide shows the default avatar while loading
        // and, as fallback, when header is null, then crops the image to a circle.
        Glide.with(mContext).load(header)
                .placeholder(R.drawable.dudu_feed_default_avatar)
                .fallback(R.drawable.dudu_feed_default_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mineHeader);
        holder.setText(R.id.mine_text_tv, item.query);

        RecyclerView answerRv = (RecyclerView) holder.getView(R.id.ai_answer_rv);
        // A fresh layout manager and answer adapter are made on every bind, because a recycled row
        // may have shown another exchange's answers.
        answerRv.setLayoutManager(new LinearLayoutManager(mContext));
        ChatContentAnswerAdapter answerAdapter = new ChatContentAnswerAdapter(mContext, item.answer);
        // performClick on the outer row sends a tap on an answer to the row's own listener instead
        // of handling it in the answer adapter.
        answerAdapter.setOnItemClickListener(new OnItemClickListener<ChatContent.AnswerContent>() {
            @Override
            public void onItemClick(ViewHolder answerHolder, ChatContent.AnswerContent answer, int answerPosition) {
                // 点击回答时转交给整条对话处理
                holder.getConvertView().performClick();
            }
        });
        answerRv.setAdapter(answerAdapter);

        // Colors are ARGB. The 4D alpha gives a partly transparent blue for selected rows. All
        // zeros is fully transparent, which clears a highlight left on a recycled view.
        if (item.isSelected) {
            holder.setBgColor(R.id.chat_root_ll, Color.parseColor("#4D3C77FC"));
        } else {
            holder.setBgColor(R.id.chat_root_ll, Color.parseColor("#00000000"));
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.getConvertView().getLayoutParams();
        // The last row has no divider. With 3 items, position 2 hides it and positions 0 and 1
        // show it.
        if (position == getAllData().size() - 1) {
            holder.setVisibility(R.id.divider_line, View.GONE);
        } else {
            holder.setVisibility(R.id.divider_line, View.VISIBLE);
        }
        holder.getConvertView().setLayoutParams(params);
    }

    /**
     * Collects selected items in list order into a new list and skips nulls. An empty adapter
     * yields an empty list.
     */
    public List<ChatContent> getSelectedChatContent() {
        List<ChatContent> result = new ArrayList<>();
        for (ChatContent chatContent : getAllData()) {
            if (chatContent != null && chatContent.isSelected) {
                result.add(chatContent);
            }
        }
        return result;
    }

    protected int getItemLayoutId() {
        return R.layout.dudu_chat_content_item_layout;
    }
}
