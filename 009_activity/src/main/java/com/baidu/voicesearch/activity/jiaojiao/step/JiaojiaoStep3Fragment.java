/*
 * Guides the user to photograph something with the device camera, compresses the photo, uploads it
 * as base64 JSON to the chat media upload endpoint, then submits the returned URL and waits for an
 * UploadImage directive to learn the outcome. Control runs from a tap through the permission
 * check, the camera intent, onActivityResult, Luban compression, the OkHttp upload and submitImg,
 * and ends in onDirective. mIsInProcess is shared across these steps: it is set once a photo comes
 * back, cleared on the failure paths, and used to refuse new camera launches while an upload is
 * pending. The fragment registers as a directive listener in onCreate and unregisters in
 * onDestroy.
 */
package com.baidu.voicesearch.activity.jiaojiao.step;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.ActivityStart;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.jiaojiao.check.JiaojiaoUploadSuccessFragment;
import com.baidu.voicesearch.activity.jiaojiao.utils.JiaojiaoUtils;
import com.baidu.voicesearch.activity.jiaojiao.utils.LinkClickUtils;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.core.permission.WatchPermissionCallback;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class JiaojiaoStep3Fragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "JiaojiaoStep3Fragment";
    private static final String AUTHORITY = "com.baidu.voicesearch.fileProvider";
    /**
     * Matched in onActivityResult to tell the camera result apart from other results delivered to
     * this fragment.
     */
    private static final int REQUEST_CODE_PHOTO = 10001;
    /**
     * Bound to the main looper so the delayed hide of the loading view runs on the UI thread; its
     * pending posts are removed in onDestroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AutoLoadImageView mBgIv;
    private View mLoadingView;
    /**
     * Camera output target, replaced by a new file on each capture attempt; it is deleted once
     * compression succeeds or fails.
     */
    private File mImageFile;
    /**
     * True from a returned photo until a failure path clears it or the success directive closes
     * the page.
     */
    private boolean mIsInProcess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiaojiao_frag_step3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration onDirective never sees the upload result, so the dialog would
        // never close on success.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    protected void initView(View view) {
        mBgIv = view.findViewById(R.id.bg_iv);
        mLoadingView = view.findViewById(R.id.ll_loading_root);
        // The overlay is hidden after a fixed 1000 ms, whether or not the guide image has finished
        // loading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        }, 1000);
        view.findViewById(R.id.photo_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // A tap during a pending upload only shows a toast and does not start a second
                // capture.
                if (mIsInProcess) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传中...");
                    return;
                }
                startCamera();
            }
        });
        loadImage(ActivityConfig.getGuideImgUrl());
    }

    private void startCamera() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtil.checkAndRequestPermissions(getContext(), permissions, new WatchPermissionCallback(getActivity()) {
            @Override
            public void onGranted(String[] grantedPermissions) {
                // Proceeds only when both permissions were granted; a partial grant returns
                // without a toast and without finishing the page.
                if (grantedPermissions == null
                        || grantedPermissions.length != permissions.length) {
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Button labels for the XTC watch camera
                    if ("xiaotiancaiwatch".equals(BuildConfigUtils.getDevice())) {
                        intent.putExtra("com.brirevan.camera.LEFT_BUTTON_TEXT", "取消");
                        intent.putExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT", "确认");
                    }
                    mImageFile = JiaojiaoUtils.createCameraFile(getContext());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(getContext(), AUTHORITY, mImageFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
                    }
                    startActivityForResult(intent, REQUEST_CODE_PHOTO);
                } catch (Exception e) {
                    Console.log.i(TAG, "err.. " + e.getMessage());
                    mIsInProcess = false;
                    SystemUtils.showToast(getContext(), "暂不支持该设备");
                    finish();
                }
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                super.onDenied(deniedPermissions);
                mIsInProcess = false;
                SystemUtils.showToast(getContext(), "暂不支持该设备");
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture is ignored and leaves the flag false, so the user can tap again.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            if (mImageFile != null) {
                mIsInProcess = true;
                startCompress();
            }
        }
    }

    private void startCompress() {
        Console.log.i(TAG, "startCompress");
        // Luban compresses off the UI thread and writes its output into the app's external files
        // directory under faceshow.
        Luban.with(getContext())
                .load(mImageFile)
                .ignoreBy(100)
                .setTargetDir(getContext().getExternalFilesDir("faceshow").getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // The dialog opened here stays up through the upload; only a failure path
                        // or the directive result dismisses it.
                        postEvent(new CommonEvent.DialogEvent("上传中...", true));
                    }

                    @Override
                    public void onSuccess(File file) {
                        Console.log.d(TAG, "onSuccess: " + file.getPath());
                        // The original photo is removed as soon as a compressed copy exists; the
                        // compressed file itself is removed after the upload responds.
                        JiaojiaoUtils.deleteTempFile(mImageFile.getAbsolutePath());
                        uploadImg2Bos(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        postEvent(new CommonEvent.DialogEvent("", false));
                        Console.log.e(TAG, "onError: " + e.getMessage());
                        JiaojiaoUtils.deleteTempFile(mImageFile.getAbsolutePath());
                        mIsInProcess = false;
                        SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                    }
                }).launch();
    }

    private void uploadImg2Bos(final File compressedFile) {
        // The body has the shape {"content": base64 image, "format": "jpg"}; a JSONException is
        // only printed, so the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("content", JiaojiaoUtils.fileToBase64(compressedFile));
            json.put("format", "jpg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(HttpConfig.getBaseUrl() + "/v2/chat/media/upload")
                .mediaType(MediaType.parse("application/json"))
                .content(json.toString())
                .tag(TAG)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                postEvent(new CommonEvent.DialogEvent("", false));
                Console.log.e(TAG, "e is" + e.getMessage());
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                JiaojiaoUtils.deleteTempFile(compressedFile.getAbsolutePath());
                mIsInProcess = false;
            }

            @Override
            public void onResponse(String s, int id) {
                Console.log.i(TAG, "s is" + s);
                // The flag is not cleared here on a successful response, so the upload stays
                // marked as pending until the directive arrives.
                submitImg(s);
                // The compressed file is deleted whatever submitImg decided.
                JiaojiaoUtils.deleteTempFile(compressedFile.getAbsolutePath());
            }
        });
    }

    private void submitImg(String responseStr) {
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Success needs code "0" and a non-empty data.url; optString also turns a numeric 0
            // into "0". A missing data object makes json null, and the resulting
            // NullPointerException lands in the catch as a failure.
            if ("0".equals(responseJson.optString("code"))) {
                JSONObject json = responseJson.optJSONObject("data");
                String path = json.optString("url");
                if (!TextUtils.isEmpty(path)) {
                    // The final outcome does not come from this call; the dialog stays open until
                    // onDirective receives UploadImage.
                    LinkClickUtils.submitImg(path);
                } else {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                    mIsInProcess = false;
                }
            } else {
                postEvent(new CommonEvent.DialogEvent("", false));
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                mIsInProcess = false;
            }
        } catch (Exception e) {
            postEvent(new CommonEvent.DialogEvent("", false));
            SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
            mIsInProcess = false;
        }
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // Only UploadImage directives in the child_watch namespace are handled; all other
        // directives are ignored.
        if (directive.header != null && "UploadImage".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The directive is parsed again from its string form to read payload.status, where
                // "0" means success; a missing payload throws and is treated as a failure.
                JSONObject content = new JSONObject(directive.toString());
                String status = content.optJSONObject("payload").optString("status");
                if ("0".equals(status)) {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传成功");
                    // On success this page closes and the upload-success fragment is opened in its
                    // place.
                    finish();
                    ActivityStart.startWithFragment(getActivity(), JiaojiaoUploadSuccessFragment.class.getName());
                } else {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                    mIsInProcess = false;
                }
            } catch (Exception e) {
                postEvent(new CommonEvent.DialogEvent("", false));
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                mIsInProcess = false;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending hide of the loading view so it cannot run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    private void loadImage(String url) {
        // Skips loading while the fragment is not attached to a context.
        if (getContext() == null) {
            return;
        }
        // The suffix check is case-sensitive; GIF URLs go through Glide as animated GIFs with
        // memory and disk caching both off, and every other URL goes to AutoLoadImageView.
        if (url.endsWith(".gif")) {
            Glide.with(getContext().getApplicationContext())
                    .asGif()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(url)
                    .into(mBgIv);
        } else {
            mBgIv.setImageUrlWithoutCorner(url);
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
