/*
 * Fetches two remote configurations with HTTP GET through OkHttpUtils. Each URL is built from the
 * same base, the first four characters of the version code, a platform type and suffixes chosen by
 * debug flags. A watch-config reply with status 0 is stored in WatchConfig, starts plugin
 * downloads and is announced on EventBus. The home-feed reply is posted on EventBus as raw text.
 * Both requests carry the class tag, so release cancels whichever is still pending.
 */
package com.baidu.voicesearch.chatflow.http;

import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.GetBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChatFlowConfigHttp {
    private static final String TAG = "ChatFlowConfigHttp";
    private static ChatFlowConfigHttp mInstance;

    private ChatFlowConfigHttp() {

    }

    /**
     * Lazily creates the one shared instance, checking again inside the class lock so that two
     * threads do not both construct it.
     */
    public static ChatFlowConfigHttp getHttp() {
        if (mInstance == null) {
            synchronized (ChatFlowConfigHttp.class) {
                if (mInstance == null) {
                    mInstance = new ChatFlowConfigHttp();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取云控配置，手表相关，主线和资源获取更新
     */
    public void getWatchConfig() {
        // Only "xiaotiancaiwatch" is passed through unchanged; "HW" is sent as "huawei" and any
        // other device as "other".
        final String platform = TextUtils.equals(BuildConfigUtils.getDevice(), "xiaotiancaiwatch") ? BuildConfigUtils.getDevice()
                : TextUtils.equals(BuildConfigUtils.getDevice(), "HW") ? "huawei" : "other";
        String version = BuildConfigUtils.getVersionCode();
        StringBuilder urlBuilder = new StringBuilder(NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL);
        // Example: version code "64010300", device "HW" and only the preview flag set give
        // ...watchconfig/6401&type=huawei_preview. If the third-party-skill or monkey flag is also
        // set, both suffixes appear, "_trd_skill_test" first. A version code shorter than four
        // chars is used whole.
        urlBuilder.append("watchconfig")
                .append("/")
                .append(version.length() >= 4 ? version.substring(0, 4) : version)
                .append("&type=").append(platform)
                .append(DebugUtils.isTrdSkill() || DebugUtils.isForMonkeyTest() ? "_trd_skill_test" : "")
                .append(DebugUtils.isPreviewConfig()? "_preview":"");
        GetBuilder builder = OkHttpUtils.get().url(urlBuilder.toString());
        builder.tag(TAG).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                // Failures are only logged; no retry or event follows.
                Console.log.i(TAG, "getWatchConfig exception = " + exception.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Console.log.d(TAG, "getWatchConfig response = " + response);
                    Console.log.i(TAG, "getWatchConfig response ");
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-zero status is ignored. Otherwise WatchConfig is updated
                    // before plugins are downloaded, and the success event is posted last.
                    // Malformed JSON lands in the catch and is only printed.
                    if (jsonObject.optInt("status", -1) == 0) {
                        WatchConfig.getInstance().updateWatchConfig(response);
                        PluginEngine.get(SystemServiceManager.getAppContext()).downloadAllPlugin();
                        EventBus.getDefault().post(new CommonEvent.WatchConfigGetSuccessed());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getHomeFeedThirdSkillConfig() {
        String version = BuildConfigUtils.getVersionCode();
        StringBuilder urlBuilder = new StringBuilder(NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL);
        urlBuilder.append("watchconfig")
                .append("/")
                .append(version.length() >= 4 ? version.substring(0, 4) : version)
                .append("&type=")
                .append(TextUtils.equals(BuildConfigUtils.getDevice(), "xiaotiancaiwatch") ? BuildConfigUtils.getDevice() : "other")
                .append(DebugUtils.isTrdSkill() || DebugUtils.isForMonkeyTest() ? "_home_feed_trd_skill_test" : "")
                .append(DebugUtils.isPreviewConfig()? "_home_feed_preview":"");
        GetBuilder builder = OkHttpUtils.get().url(urlBuilder.toString());
        builder.tag(TAG).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                Console.log.i(TAG, "getHomeFeedThirdSkillConfig exception = " + exception.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Console.log.d(TAG, "getHomeFeedThirdSkillConfig response = " + response);
                    Console.log.i(TAG, "getHomeFeedThirdSkillConfig response ");
                    // The response is forwarded without any status check, so subscribers must
                    // parse and validate it themselves.
                    EventBus.getDefault().post(new CommonEvent.HomeFeedThirdSkillGetSuccessed(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void release() {
        // Cancels in-flight requests from both methods, since both tag their calls with TAG.
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
