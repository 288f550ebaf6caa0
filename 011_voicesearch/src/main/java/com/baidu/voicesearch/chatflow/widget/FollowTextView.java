/*
 * Text view for a follow button whose look comes from its selected state and its text.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.voicesearch.chatflow.R;

/**
 * 关注按钮：未关注显示“+关注”，已关注显示“已关注”
 */
public class FollowTextView extends AppCompatTextView {

    public FollowTextView(Context context) {
        super(context);
    }

    public FollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateState(boolean isFollowed) {
        // The selected state drives any state-list drawable or color on this view, while the text
        // is switched to match.
        setSelected(isFollowed);
        setText(isFollowed ? R.string.chatflow_followed : R.string.chatflow_follow);
    }
}
