/*
 * Launches a named activity with an explicit Intent. The Intent carries the caller's Bundle plus
 * fixed extras: an API version string and the sender's package and class name. Both target names
 * must be non-empty before anything is built. With flags at -1 the Intent gets NEW_TASK and
 * MULTIPLE_TASK. The boolean result reports whether startActivity completed without throwing.
 */
package com.brirevan.authapi.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * 授权信息发送工具。
 */
public class AuthMessageManager {
    private static final String TAG = "Auth_AuthMessageManager";

    /**
     * 发送请求参数。
     */
    public static class Args {
        /**
         * 必填，表示向哪个app发消息。
         */
        public String targetPkgName;
        /**
         * 必填，表示向哪个类发消息。
         */
        public String targetClassName;
        /**
         * 消息所携带的Intent标志位。
         * <p/> 为-1时，Intent标志位设置为{@link Intent#FLAG_ACTIVITY_NEW_TASK}和{@link Intent#FLAG_ACTIVITY_MULTIPLE_TASK}组合。
         */
        public int flags = -1;
        /**
         * 传输数据的bundle。
         */
        public Bundle bundle;

        @Override
        public String toString() {
            return "Args{" +
                    "targetPkgName='" + targetPkgName + '\'' +
                    ", targetClassName='" + targetClassName + '\'' +
                    ", flags=" + flags +
                    ", bundle=" + bundle +
                    '}';
        }
    }

    /**
     * 发送请求到消息接收者。
     *
     * @param context 上下文参照对象。
     * @param args    请求参数对象。
     * @return true，成功。反之，失败。
     */
    public static boolean send(Context context, Args args) {
        // Checked first, since the later steps dereference both arguments.
        if ((context == null) || (args == null)) {
            Log.e(TAG, "send fail, invalid argument");
            return false;
        }

        if (TextUtils.isEmpty(args.targetPkgName)) {
            Log.e(TAG, "send fail, invalid targetPkgName, targetPkgName = "
                    + args.targetPkgName);
            return false;
        }

        if (TextUtils.isEmpty(args.targetClassName)) {
            Log.e(TAG, "send fail, invalid targetClassName, targetClassName = "
                    + args.targetClassName);
            return false;
        }

        Intent authIntent = new Intent();
        authIntent.setClassName(args.targetPkgName, args.targetClassName);

        // Bundle extras go in before the fixed extras, so a bundle key with the same name as a
        // fixed key would be replaced.
        if (args.bundle != null) {
            authIntent.putExtras(args.bundle);
        }

        authIntent.putExtra("_xtc_auth_api_version", "1");
        authIntent.putExtra("_xtc_auth_api_package_name", context.getPackageName());
        authIntent.putExtra("_xtc_auth_api_class_name", context.getClass().getName());

        // -1 adds the two flags. Any other value replaces all flags through setFlags, so 0 clears
        // them.
        if (args.flags == -1) {
            authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            authIntent.setFlags(args.flags);
        }

        // Any exception, such as ActivityNotFoundException when the target component does not
        // exist, turns into a false return.
        try {
            context.startActivity(authIntent);
        } catch (Exception e) {
            Log.e(TAG, "send fail, ex = " + e.getMessage());
            return false;
        }

        // true means only that startActivity returned, not that the receiver handled the request.
        Log.d(TAG, "send Auth message, intent=" + authIntent);
        return true;
    }
}
