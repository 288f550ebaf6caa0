/*
 * Checks a set of runtime permissions and, when any are missing, asks for them through a fragment
 * with no view. The fragment is attached to the calling activity. checkAndRequestPermissions first
 * filters the list through getDeniedPermissions and isGranted. If nothing is missing, it calls
 * onGranted at once with the whole array. Otherwise a FragmentActivity gets a RequestFragment that
 * holds the whole array and the callback, and only the missing permissions are requested. The
 * fragment reports to the callback and then removes itself. Any other context gets onDenied with
 * the missing permissions straight away.
 */
package com.baidu.voicesearch.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查并申请运行时权限：已全部授予时直接回调 onGranted；否则在页面上申请，结果回调给调用方。
 * 不在页面里（如服务）时无法申请，直接回调 onDenied。
 */
public class PermissionUtil {

    /**
     * Every request adds a new fragment under this same tag; the tag is not used to look up or
     * reuse an earlier one.
     */
    private static final String FRAGMENT_TAG = "PermissionUtil.request";

    /**
     * 启动时申请：录音、定位、通讯录、电话状态、存储。
     */
    public static final String[] STARTUP_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 悬浮助手：悬浮窗与录音。
     */
    public static final String[] FLOAT_PERMISSIONS = new String[]{
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * The callback may be null, in which case the outcome is dropped. A null permissions array
     * yields no denied entries, so it ends in onGranted(null). Example: if RECORD_AUDIO is granted
     * and READ_CONTACTS is not, only READ_CONTACTS is requested, but a later onGranted still
     * receives both.
     */
    public static void checkAndRequestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        List<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted(permissions);
            }
            return;
        }
        if (context instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.callback = callback;
            // The synchronous commit attaches the fragment before the next line runs.
            // Fragment.requestPermissions throws when its fragment is not attached to a host.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            // The request code 1 is never checked in onRequestPermissionsResult.
            fragment.requestPermissions(denied.toArray(new String[0]), 1);
        } else if (callback != null) {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }

    /**
     * Keeps the input order. It returns an empty list, never null, so callers can test isEmpty
     * directly.
     */
    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * SYSTEM_ALERT_WINDOW is judged by the overlay setting rather than by checkSelfPermission;
     * every other permission goes through ContextCompat.
     */
    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 不带界面的申请页：收到结果后回调并移除自己。
     */
    public static class RequestFragment extends Fragment {
        /**
         * Both fields are set by checkAndRequestPermissions before the request starts. permissions
         * holds the full original array, not only the requested subset.
         */
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested,
                                               @NonNull int[] grantResults) {
            // Any requested entry without a matching grant result (index beyond grantResults)
            // counts as denied, so a short result array never throws.
            List<String> denied = new ArrayList<>();
            List<String> rationale = new ArrayList<>();
            for (int i = 0; i < requested.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(requested[i]);
                    // Only denied permissions are checked for rationale, so rationale is always a
                    // subset of denied.
                    if (shouldShowRequestPermissionRationale(requested[i])) {
                        rationale.add(requested[i]);
                    }
                }
            }
            if (callback != null) {
                if (denied.isEmpty()) {
                    callback.onGranted(permissions);
                } else {
                    // showRationale runs before onDenied, so an onDenied handler that closes the
                    // page runs after the rationale message.
                    if (!rationale.isEmpty()) {
                        callback.showRationale(rationale.toArray(new String[0]));
                    }
                    callback.onDenied(denied.toArray(new String[0]));
                }
            }
            // The fragment removes itself after the callbacks on every outcome, including when
            // callback is null.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
