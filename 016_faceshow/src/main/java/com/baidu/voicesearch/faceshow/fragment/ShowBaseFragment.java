/*
 * Base class for the show fragments. It provides a debug flag, a camera launch that first requests
 * camera and storage permissions, and deletion of temporary photo files that is skipped in debug
 * mode. Subclasses call startXTCCamera and handle the capture result in their own onActivityResult
 * using the same request code.
 */
package com.baidu.voicesearch.faceshow.fragment;

import android.content.Intent;
import android.util.Log;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;

import java.io.File;

public abstract class ShowBaseFragment extends DuerBaseFragment{

    /**
     * Read once when the class loads; it controls both keeping temporary files and saving debug
     * copies in subclasses.
     */
    public static final boolean IS_DEBUG = DebugUtils.isDebugMode();

    /**
     * 这里配置Didp版本
     */
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    protected void startXTCCamera(final int requestCode) {
        final String[] permissions = new String[] {
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionUtil.checkAndRequestPermissions(getContext(), permissions, new PermissionCallback() {
            @Override
            public void showRationale(String[] permissions) {

            }

            @Override
            public void onGranted(String[] grantPermissions) {
                // The capture starts only when the number of granted permissions equals the number
                // requested. If only one of the two is granted, nothing happens and no toast is
                // shown.
                if (grantPermissions != null && grantPermissions.length == permissions.length) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("com.brirevan.camera.LEFT_BUTTON_TEXT", "取消");
                        intent.putExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT", "确认");
                        // If no activity handles the capture intent, the catch below shows a toast
                        // and finishes the screen.
                        startActivityForResult(intent, requestCode);
                    } catch (Exception e) {
                        SystemUtils.showToast(getContext(), "该功能需要相机才能使用哦");
                        finish();
                    }
                }
            }

            @Override
            public void onDenied(String[] permissions) {
                SystemUtils.showToast(getContext(), "需要相机权限才能拍照哦");
            }
        });

    }

    /**
     * Deletes the file on the IO executor, and only if it exists and is a regular file. The result
     * of delete is logged, and nothing is done in debug mode.
     */
    protected void deleteTempFile(final String targetPath) {
        if (!IS_DEBUG) {
            ThreadTool.getIOExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    File targetFile = new File(targetPath);
                    if (targetFile.exists() && targetFile.isFile()) {
                        Log.d("faceshow", "deleteTempFile: " + targetFile.delete());
                    }
                }
            });
        }
    }

}
