/*
 * Sends debug messages to Console.log.d under this class's simple name. The form that takes an
 * exception adds the message to the tag.
 */
package com.baidu.voicesearch.efunbox.baike;

import com.baidu.voicesearch.utils.Console;

public class BaikeLog {

    static String TAG = BaikeLog.class.getSimpleName();

    public static void d(String msg) {
        Console.log.d(TAG, msg);
    }

    public static void d(String msg, Throwable e) {
        Console.log.d(TAG+"_"+msg,e);
    }
}
