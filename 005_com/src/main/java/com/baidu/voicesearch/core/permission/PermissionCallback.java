package com.baidu.voicesearch.core.permission;

/**
 * 权限申请结果。
 */
public interface PermissionCallback {

    /**
     * 申请的权限全部已授予。
     */
    void onGranted(String[] permissions);

    /**
     * 有权限被拒绝：参数为被拒绝的权限。
     */
    void onDenied(String[] permissions);

    /**
     * 被拒绝且应向用户说明用途的权限（在 onDenied 之前回调）。
     */
    void showRationale(String[] permissions);
}
