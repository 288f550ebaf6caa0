/*
 * Shows one picture full screen and lets the user save it in two stages. initView loads the
 * picture from the arguments, with its auth header, and keeps the decoded bitmap; the add button
 * then uploads that bitmap as base64 JSON to the media upload endpoint. A returned src is
 * forwarded through a link-clicked event, and the save result comes back later as a
 * SaveBackgroudImage directive, so the fragment listens for directives from onCreate until
 * onDestroy. A saving dialog spans both stages, and every ending path closes it and shows a toast.
 */
package com.baidu.voicesearch.dudu.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.UploadFileResp;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class AIPicFragment extends DuerBaseFragment implements IDirectiveReceivedListener {

    private static final String TAG = "AIPicFragment";

    /**
     * Set only when the image load completes; until then uploadFile returns at once, so tapping
     * add early does nothing.
     */
    private Bitmap mPicBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.dudu_ai_pic_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy; the save result arrives as a directive after the
        // upload, so the listener must stay live for the whole save.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    protected void initView(View rootView) {
        Bundle arguments = getArguments();
        // Without arguments nothing loads and neither click handler is set, leaving an empty page.
        if (arguments != null) {
            final String imgUrl = arguments.getString("img_url", "");
            String authHeader = arguments.getString("auth_header", "");
            final AutoLoadImageView iv = rootView.findViewById(R.id.pic_iv);
            // Loaded into a custom target, not straight into the view, so the bitmap is kept for
            // upload as well as shown.
            AISquareUtils.loadPicWithAuth(iv, imgUrl, authHeader, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    iv.setImageBitmap(resource);
                    mPicBitmap = resource;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeated taps so one tap closes the page only once.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    finish();
                }
            });
            TextView addTv = rootView.findViewById(R.id.add_tv);
            addTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same guard keeps a double tap from starting two uploads.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    uploadFile();
                }
            });
        }
    }

    private void uploadFile() {
        if (mPicBitmap == null) {
            return;
        }
        // Opens the saving dialog; on the success path it stays open until onDirective closes it.
        postEvent(new CommonEvent.DialogEvent("保存中", true));
        JSONObject data = new JSONObject();
        // An encoding failure is only printed, and the request is still sent with whatever fields
        // were put before it.
        try {
            String bs4 = AISquareUtils.bitmapToBase64(mPicBitmap);
            data.put("content", bs4);
            data.put("format", "jpeg");
            data.put("public", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The access token goes in an accessToken header.
        String accessToken = AccountManager.getInstance().getAccessToken();
        // Posts the JSON as a string body with 60-second connect, write and read timeouts.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetworkConstants.OpenApi.BASE_URL + "/v2/watch/media/upload")
                .addHeader("accessToken", accessToken)
                .tag(TAG)
                .content(data.toString())
                .build()
                .writeTimeOut(60 * 1000)
                .connTimeOut(60 * 1000)
                .readTimeOut(60 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failure closes the dialog and shows the upload-failed toast.
                        Console.log.e(TAG, "onError: " + e.getMessage());
                        postEvent(new CommonEvent.DialogEvent("", false));
                        SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.i(TAG, "onResponse: " + response);
                        try {
                            Gson gson = new Gson();
                            // A body without data leaves uploadFileResp.data null; the exception
                            // that follows lands in the catch below and is reported the same as an
                            // empty src.
                            UploadFileResp uploadFileResp = gson.fromJson(response, UploadFileResp.class);
                            String src = uploadFileResp.data.src;
                            if (!TextUtils.isEmpty(src)) {
                                SaveFileParams saveFileParams = new SaveFileParams();
                                saveFileParams.url = src;
                                // Upload success alone is not reported: src goes out as the url
                                // parameter of the save link, and the outcome arrives later in
                                // onDirective.
                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                                        "dueros://YOUR_BOT_ID/du/number/backgroud/image/save",
                                        null,
                                        saveFileParams,
                                        null);
                            } else {
                                postEvent(new CommonEvent.DialogEvent("", false));
                                SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                            }
                        } catch (Exception e) {
                            postEvent(new CommonEvent.DialogEvent("", false));
                            SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
                        }
                    }
                });

    }

    /**
     * Link parameters for the save event; url carries the uploaded src.
     */
    public static final class SaveFileParams extends LinkClickedPayload.Params {
        public String url;

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // Only the SaveBackgroudImage directive in the child_watch namespace is handled; any other
        // directive is ignored.
        if (directive.header == null || !"SaveBackgroudImage".equals(directive.getName())
                || !"ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            return;
        }
        try {
            // Reads payload.code from the directive's string form; a missing code counts as -1, so
            // only an explicit 0 reports success.
            JSONObject resp = new JSONObject(directive.toString());
            JSONObject payload = resp.optJSONObject("payload");
            int code = payload.optInt("code", -1);
            postEvent(new CommonEvent.DialogEvent("", false));
            if (code == 0) {
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传成功");
            } else {
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "上传失败");
            }
        } catch (Exception e) {

        }
    }
}
