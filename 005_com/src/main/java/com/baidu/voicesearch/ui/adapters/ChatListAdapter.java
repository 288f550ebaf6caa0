package com.baidu.voicesearch.ui.adapters;

import java.util.List;

/**
 * The conversation list of the voice page: each item drawn by the view adapter registered for its class.
 */
public class ChatListAdapter extends VoiceViewAdapter {

    public ChatListAdapter(List<?> items) {
        super(items);
    }
}
