/*
 * Two int constants mark whether a conversation entry comes from the user or is a reply.
 */
package com.baidu.voicesearch.chatflow.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 对话条目的类型标记：0 用户，1 回复
 */
public class LoadingFlag {
    public static final int USER = 0;
    public static final int REPLY = 1;

    /**
     * Source-retained IntDef: lint limits annotated ints to USER or REPLY, and nothing of it
     * remains at runtime.
     */
    @IntDef({USER, REPLY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }
}
