/*
 * Hands text, images and extra data to another installed app through an Intent with ACTION_SHARE.
 * The shareTxt, shareImg and shareTxtAndImg entry points first record the report prefix and text
 * through remember, then build the Intent in send. Images are written as PNG files to the cache
 * directory, and the Intent carries their path. The Intent also names this package and a callback
 * activity so the receiving app knows where to return. lastText and reportTypePrefix are shared
 * state on the singleton, and each share call overwrites them.
 */
package com.baidu.voicesearch.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.voicesearch.utils.Console;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把文字、图片分享到手表厂商的聊天应用。分享请求以 Intent 交给厂商应用，结果由它回调到
 * 发起时指定的页面（默认是主页面），由分享 SDK 的 XTCCallbackImpl 解析。
 */
public class XTCShareManager {

    private static final String TAG = "XTCShareManager";
    /**
     * The action and extra keys must match what the receiving app reads; renaming any of them
     * breaks the hand-off.
     */
    public static final String ACTION_SHARE = "com.brirevan.shareapi.action.SHARE";
    public static final String EXTRA_TEXT = "xtc_share_text";
    public static final String EXTRA_IMAGE_PATH = "xtc_share_image_path";
    public static final String EXTRA_EXT_INFO = "xtc_share_ext_info";
    public static final String EXTRA_CALLBACK_PACKAGE = "xtc_share_callback_package";
    public static final String EXTRA_CALLBACK_ACTIVITY = "xtc_share_callback_activity";
    /**
     * Used whenever a caller gives no callback activity, including every shareTxt and shareImg
     * call.
     */
    private static final String DEFAULT_CALLBACK_ACTIVITY = "com.baidu.voicesearch.NewMainActivity";

    private static final XTCShareManager INSTANCE = new XTCShareManager();

    /**
     * Only the latest share call is kept; a newer call overwrites both fields, even one that was
     * not sent.
     */
    private String lastText;
    private String reportTypePrefix;

    public static XTCShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * 手表上装有能接收分享的应用时为 true。
     */
    public boolean isSupport(Context context) {
        // True only if some activity resolves the share action; a null context gives false instead
        // of throwing.
        return context != null
                && new Intent(ACTION_SHARE).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * report 为 true 时记下这次分享的内容，分享结果上报时带上。
     */
    public void shareTxt(Activity activity, String text, boolean report) {
        // State is recorded before send checks support, so it changes even when nothing is shared.
        remember(report, "txt_", text);
        send(activity, DEFAULT_CALLBACK_ACTIVITY, text, null, null);
    }

    public void shareImg(Activity activity, Bitmap bitmap, boolean report) {
        // An image-only share records empty text, so getLastText returns "" afterwards.
        remember(report, "img_", "");
        send(activity, DEFAULT_CALLBACK_ACTIVITY, null, bitmap, null);
    }

    public void shareTxtAndImg(Activity activity, String callbackActivity, String text, Bitmap bitmap,
                               String extInfo, boolean report) {
        remember(report, "txt_img_", text);
        send(activity, callbackActivity, text, bitmap, extInfo);
    }

    public String getLastText() {
        // Maps a null lastText to "", so callers never receive null.
        return lastText == null ? "" : lastText;
    }

    /**
     * 最近一次分享的种类前缀（txt_、img_、txt_img_）；不上报的分享为 null。
     */
    public String getReportTypePrefix() {
        return reportTypePrefix;
    }

    private void remember(boolean report, String prefix, String text) {
        // A non-reporting share sets the prefix to null, clearing the prefix of any earlier
        // reporting share.
        reportTypePrefix = report ? prefix : null;
        lastText = text;
    }

    /**
     * Text and extInfo are added only when non-empty, and the image only when it was saved. The
     * callback package and activity are always added. If every optional part is missing, an Intent
     * with only the callback extras is still started.
     */
    private void send(Activity activity, String callbackActivity, String text, Bitmap bitmap, String extInfo) {
        if (activity == null || !isSupport(activity)) {
            Console.log.i(TAG, "share not supported");
            return;
        }
        Intent intent = new Intent(ACTION_SHARE);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(EXTRA_TEXT, text);
        }
        if (bitmap != null) {
            // If saving fails, the share goes on without the image rather than being cancelled.
            String path = saveBitmap(activity, bitmap);
            if (path != null) {
                intent.putExtra(EXTRA_IMAGE_PATH, path);
            }
        }
        if (!TextUtils.isEmpty(extInfo)) {
            intent.putExtra(EXTRA_EXT_INFO, extInfo);
        }
        intent.putExtra(EXTRA_CALLBACK_PACKAGE, activity.getPackageName());
        intent.putExtra(EXTRA_CALLBACK_ACTIVITY,
                TextUtils.isEmpty(callbackActivity) ? DEFAULT_CALLBACK_ACTIVITY : callbackActivity);
        activity.startActivity(intent);
    }

    private String saveBitmap(Context context, Bitmap bitmap) {
        // The millisecond timestamp keeps successive images from overwriting each other. Files in
        // the cache directory are not deleted here.
        File file = new File(context.getCacheDir(), "xtc_share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. The return value of
            // compress is not checked, so a path is returned whenever the stream opens and closes
            // without an IOException.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Console.log.e(TAG, "save share image failed: " + e.getMessage());
            return null;
        }
    }
}
