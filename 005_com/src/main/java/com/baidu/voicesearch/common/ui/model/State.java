/*
 * Maps each UI state to a text key, putting the current skin suffix and an underscore in front
 * when a suffix is set, and logs the key it returns.
 */
package com.baidu.voicesearch.common.ui.model;

import android.text.TextUtils;

import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;

public enum State {
    PREPARING("preparing"),
    LISTENING("listening"),
    THINKING("thinking"),
    FEEDBACK_SUCCESS("success"),
    FEEDBACK_FAILURE("failure"),
    STOP("stop");

    private String text;

    State(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        String text = this.text;
        String skinSuffix = SkinEngine.get().getSuffix();
        if (!TextUtils.isEmpty(skinSuffix) && !this.text.startsWith(skinSuffix)) {
            text = skinSuffix + "_" + this.text;
        }
        Console.log.i("State", "State: " + text);
        return text;
    }
}
