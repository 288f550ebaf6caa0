/*
 * Wraps android.util.Log so one call takes a tag plus any number of message parts. Every level
 * method goes through the same three helpers: one picks the tag, one concatenates the
 * non-Throwable parts in order, and one passes the first Throwable found as the log's exception
 * argument.
 */
package com.baidu.voicesearch.utils;

import android.util.Log;

/**
 * 日志输出：Console.log.d/i/w/e(tag, 内容...)，内容依次拼接。
 */
public class Console {

    public static final Console log = new Console();

    private static final String DEFAULT_TAG = "VoiceSearch";

    public void v(String tag, Object... messages) {
        Log.v(tagOf(tag, messages), join(tag, messages), throwableOf(messages));
    }

    public void d(String tag, Object... messages) {
        Log.d(tagOf(tag, messages), join(tag, messages), throwableOf(messages));
    }

    public void i(String tag, Object... messages) {
        Log.i(tagOf(tag, messages), join(tag, messages), throwableOf(messages));
    }

    public void w(String tag, Object... messages) {
        Log.w(tagOf(tag, messages), join(tag, messages), throwableOf(messages));
    }

    public void e(String tag, Object... messages) {
        Log.e(tagOf(tag, messages), join(tag, messages), throwableOf(messages));
    }

    /**
     * 只传一个参数时，它是内容而不是 tag。
     */
    private static String tagOf(String tag, Object[] messages) {
        // With no message parts, the single argument is the content and the shared default tag is
        // used, so log.d("hi") logs "hi" under the default tag; a null tag also falls back.
        if (messages == null || messages.length == 0 || tag == null) {
            return DEFAULT_TAG;
        }
        return tag;
    }

    private static String join(String tag, Object[] messages) {
        if (messages == null || messages.length == 0) {
            return String.valueOf(tag);
        }
        StringBuilder builder = new StringBuilder();
        for (Object message : messages) {
            // Throwables are skipped here because throwableOf hands the first of them to Log
            // separately; a null part is appended as "null".
            if (!(message instanceof Throwable)) {
                builder.append(message);
            }
        }
        return builder.toString();
    }

    private static Throwable throwableOf(Object[] messages) {
        if (messages != null) {
            for (Object message : messages) {
                if (message instanceof Throwable) {
                    return (Throwable) message;
                }
            }
        }
        return null;
    }
}
