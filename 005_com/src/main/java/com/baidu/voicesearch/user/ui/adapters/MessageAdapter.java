/*
 * Binds a list of MessageData items to rows of the user_message_item layout. convert casts each
 * untyped item to MessageData and hands it to bindMessage, which fills the content and time texts
 * and styles the row from isShowPoint.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R.drawable;
import com.baidu.voicesearch.user.R.id;
import com.baidu.voicesearch.user.R.layout;
import com.baidu.voicesearch.user.bean.MessageData;

import java.util.List;

/**
 * Title: MessageAdapter.java
 * </p>
 * Description: MessageAdapter
 */
public class MessageAdapter extends CommonBaseAdapter {

    /**
     * 构造方法
     */
    public MessageAdapter(Context context, List messageData, boolean isFirstOnly) {
        // isFirstOnly is passed unchanged to CommonBaseAdapter, and this adapter does not read it.
        super(context, messageData, isFirstOnly);
    }

    /**
     * 构造方法
     */
    public MessageAdapter(Context context, List<MessageData> messageData) {
        // Convenience constructor that fixes isFirstOnly to false.
        this(context, messageData, false);
    }

    /**
     * 绑定消息数据
     */
    protected void bindMessage(ViewHolder holder, MessageData message, int position) {
        holder.setText(id.message_item_content, message.getContent());
        holder.setText(id.message_item_time, message.getDateTime());
        // One flag drives both the background and the red point, so they stay in step: true gives
        // user_message_item_shape with the dot VISIBLE, false gives the read shape with the dot
        // GONE.
        holder.setBgResource(id.message_item, message.isShowPoint() ? drawable.user_message_item_shape :
                drawable.user_message_read_item_shape);
        holder.setVisibility(id.message_red_point, message.isShowPoint() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindMessage(holder, (MessageData) data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return layout.user_message_item;
    }
}
