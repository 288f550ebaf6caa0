// Stand-in for the watch vendor's auth SDK (the part the repo lacks).
package com.brirevan.authapi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.brirevan.authapi.communication.SendAuth;

/**
 * Stand-in for the watch vendor's auth SDK (the part the repo lacks): network check, the host
 * app's meta-data, and the error response sent back to the requesting activity.
 */
public class AuthUtil {
    private static final String TAG = "Auth_AuthUtil";

    public static boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An int meta-data value of an installed package, 0 when absent. */
    public static int getHostMetaInt(Context context, String packageName, String key) {
        Bundle metaData = getHostMetaData(context, packageName);
        return metaData == null ? 0 : metaData.getInt(key, 0);
    }

    /** A string meta-data value of an installed package, null when absent. */
    public static String getHostMetaString(Context context, String packageName, String key) {
        Bundle metaData = getHostMetaData(context, packageName);
        return metaData == null ? null : metaData.getString(key);
    }

    private static Bundle getHostMetaData(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "host not installed: " + packageName);
            return null;
        }
    }

    /**
     * Answers the requesting activity itself with an error response, as the auth centre would;
     * AuthApiManager.handleIntent reads it from the new intent.
     */
    public static void sendResponse(Context context, String errorCode, String errorDesc) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errorCode = errorCode;
        resp.errorDesc = errorDesc;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(context, context.getClass());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "sendResponse fail, ex = " + e.getMessage());
        }
    }
}
