/*
 * Default denial handling for watch pages: onDenied shows a short toast and closes the activity,
 * and showRationale only shows a toast; subclasses still supply onGranted.
 */
package com.baidu.voicesearch.core.permission;

import android.app.Activity;
import android.widget.Toast;

/**
 * 手表上的默认处理：被拒绝时提示并关闭当前页面，需要说明时提示去设置里打开。
 */
public abstract class WatchPermissionCallback implements PermissionCallback {

    private final Activity activity;

    public WatchPermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(String[] permissions) {
        // Guarding against a null or finishing activity avoids toasting from a page that is
        // already closing and calling finish twice.
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "缺少必要权限，无法使用该功能", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public void showRationale(String[] permissions) {
        if (activity != null && !activity.isFinishing()) {
            // No finish here: PermissionUtil calls onDenied right after this, and onDenied closes
            // the page.
            Toast.makeText(activity, "请在设置中打开所需权限", Toast.LENGTH_SHORT).show();
        }
    }
}
