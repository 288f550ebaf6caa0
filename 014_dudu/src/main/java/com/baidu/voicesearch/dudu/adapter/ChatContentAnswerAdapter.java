/*
 * Binds one answer part per row. It shows either the part's text or its picture according to the
 * item's type, and hides the whole row for any other type.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.ChatContent;
import com.baidu.voicesearch.dudu.detail.AISquareUtils;

import java.util.List;

public class ChatContentAnswerAdapter extends CommonBaseAdapter<ChatContent.AnswerContent> {

    public ChatContentAnswerAdapter(Context context, List<ChatContent.AnswerContent> data) {
        super(context, data, false);
    }

    @Override
    protected void convert(ViewHolder holder, ChatContent.AnswerContent item, int position) {
        if (item == null) {
            return;
        }
        // type 1 shows text and hides the picture. Each branch sets every view because rows are
        // recycled.
        if (item.type == 1) {
            holder.setVisibility(R.id.root_chat_rl, View.VISIBLE);
            holder.setVisibility(R.id.txt_tv, View.VISIBLE);
            holder.setVisibility(R.id.pic_iv, View.GONE);
            holder.setText(R.id.txt_tv, item.content);
        } else if (item.type == 2) {
            holder.setVisibility(R.id.root_chat_rl, View.VISIBLE);
            holder.setVisibility(R.id.txt_tv, View.GONE);
            holder.setVisibility(R.id.pic_iv, View.VISIBLE);
            // Only needAuth equal to 2 passes item.header to the loader. Any other value passes an
            // empty string.
            AISquareUtils.loadPicWithAuth((AutoLoadImageView) holder.getView(R.id.pic_iv),
                    item.url, item.needAuth == 2 ? item.header : "");
        } else {
            // Unknown types hide the row root, so no stale text or picture stays visible.
            holder.setVisibility(R.id.root_chat_rl, View.GONE);
        }
    }

    protected int getItemLayoutId() {
        return R.layout.dudu_chat_answer_content_item_layout;
    }
}
