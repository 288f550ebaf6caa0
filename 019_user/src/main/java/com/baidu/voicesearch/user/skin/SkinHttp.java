/*
 * Downloads skin packages and fetches and reports skin data over HTTP, as a process-wide singleton
 * bound to the application context. Skin files live under the app's external files directory, or
 * the internal one as a fallback, and each is named by the MD5 of its download URL plus ".apk".
 * Because of this, isFileExist, getFilePath and getSkin all compute the same location. Results
 * reach callers in two ways: getSkin reports through an ISkinCallback, while the configuration
 * calls post UserEvent objects on the default EventBus, with a null list signalling failure.
 * Redeeming a skin through reportSkinFragment refreshes the configuration when it succeeds.
 */
package com.baidu.voicesearch.user.skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.PostStringBuilder;
import com.baidu.voicesearch.okhttp.callback.FileCallBack;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.core.skin.ISkinCallback;
import com.baidu.voicesearch.core.skin.data.SkinData;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.core.utils.Md5Util;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.user.UserEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换肤请求器
 */
public class SkinHttp implements ISkinHost {
    /**
     * Application context, so the singleton does not hold on to an activity.
     */
    private Context context;
    /**
     * Directory for downloaded skins, set once in the constructor.
     */
    private String path;
    private static final String ANDROID_APP = ".apk";
    private static final String NEW_SKIN_API = NetworkConstants.OpenApi.BASE_URL + "/v2/account/skin/tab";

    /**
     * Double-checked locking: only the first caller's context is used, and later callers get the
     * same instance whatever context they pass.
     */
    public static SkinHttp getInstance(Context context) {
        if (instance == null) {
            synchronized (SkinHttp.class) {
                if (instance == null) {
                    instance = new SkinHttp(context);
                }
            }
        }

        return instance;
    }

    /**
     * volatile makes the fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private static volatile SkinHttp instance;

    private SkinHttp(Context context) {
        this.context = context.getApplicationContext();

        // getExternalFilesDir may return null when external storage is unavailable; the resulting
        // exception is caught, and the internal files directory is used instead.
        try {
            path = context.getExternalFilesDir("").getPath();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getPath();
        }
    }

    @Override
    public void getSkin(final SkinData data, final ISkinCallback callback) {
        // An empty string passed to onComplete means no skin file is available.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(data.getDownloadUrl())) {
            if (callback != null) {
                callback.onComplete("");
            }
            return;
        }

        // A cached file is reused only when its MD5 matches the server's value, ignoring case; on
        // a mismatch the code falls through to a fresh download that replaces the file.
        if (isFileExist(data)) {
            File file = new File(getFilePath(data));
            String localMD5 = Md5Util.getFileMD5(file);
            Console.log.i(ISkinHost.TAG, "getSkin: Local MD5->" + localMD5);
            Console.log.i(ISkinHost.TAG, "getSkin: Server MD5->" + data.getMd5());
            if (localMD5.equalsIgnoreCase(data.getMd5())) {
                if (callback != null) {
                    callback.onComplete(getFilePath(data));
                }
                return;
            }
        }

        if (callback != null) {
            callback.onStart();
        }

        // Downloads under a temporary name (the URL's MD5), and on success renames the file to
        // that name plus ".apk", which is the same path getFilePath returns.
        final String tempName = Md5Util.stringToMD5(data.getDownloadUrl());

        OkHttpUtils.get().tag("skin-download").url(data.getDownloadUrl()).build().execute(new FileCallBack(path, tempName) {
            String srcPath = tempName + ANDROID_APP;

            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.d(ISkinHost.TAG, "onError " + e.getMessage());
                if (callback != null) {
                    callback.onComplete("");
                }
            }

            @Override
            public void onResponse(File response, int id) {
                Console.log.d(ISkinHost.TAG, "onResponse: ");
                if (response != null && response.exists()) {
                    // Moves the download to the ".apk" name that later cache checks look for.
                    String newPath = SkinHttp.this.path + File.separator + srcPath;
                    Log.d(ISkinHost.TAG, "onResponse: " + response.renameTo(new File(newPath)));
                    if (callback != null) {
                        callback.onComplete(newPath);
                    }
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                Console.log.d(ISkinHost.TAG, "inProgress: " + progress);
                if (callback != null) {
                    callback.inProgress(progress, total, id);
                }
            }
        });
    }

    /**
     * Fetches the older skin config with support=fragment and posts a SkinDataEvent holding its
     * list, or null on a network or parse failure.
     */
    public void getConfig() {
        OkHttpUtils.get().tag("skin").url(NetworkConstants.OpenApi.GET_SKIN_CONFIG + "?support=fragment").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(ISkinHost.TAG, "skin onError: " + e.getMessage());
                EventBus.getDefault().post(new UserEvent.SkinDataEvent(null));
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.i(ISkinHost.TAG, "skin onResponse: " + response);
                try {
                    SkinConfigBean bean = new Gson().fromJson(response, SkinConfigBean.class);
                    EventBus.getDefault().post(new UserEvent.SkinDataEvent(bean.getSkinBeanList()));
                } catch (Exception e) {

                    EventBus.getDefault().post(new UserEvent.SkinDataEvent(null));
                }
            }
        });
    }


    @Override
    public void getNewConfig() {
        getNewConfig(null);
    }

    @Override
    public void getNewConfig(String tabs) {

        // In local-config debug mode the list comes from the bundled asset user_skin_config.json,
        // and no request is made.
        if (DebugUtils.isLocalConfig()) {
            String data = FileUtils.readAssertResource(context, "user_skin_config.json");
            List<UserSkinBean> mSkinList = new Gson().fromJson(data, new TypeToken<List<UserSkinBean>>() {
            }.getType());
            EventBus.getDefault().post(new UserEvent.UserSkinEvent(mSkinList));
            return;
        }

        String url = NEW_SKIN_API;
        // A null or empty tabs value requests all tabs, with no query string.
        if (!TextUtils.isEmpty(tabs)) {
            url += "?tabs=" + tabs;
        }
        OkHttpUtils.get().tag("skin").url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(ISkinHost.TAG, "skin onError: " + e.getMessage());
                EventBus.getDefault().post(new UserEvent.UserSkinEvent(null));
            }

            @Override
            public void onResponse(String response, int id) {
                // TAG here resolves to ISkinHost.TAG, which SkinHttp inherits through the
                // interface.
                Console.log.d(TAG, "skin onResponse: " + response);
                try {
                    // Expects a JSON object whose "data" field is an array of skins; any other
                    // shape posts null, the same as a network error.
                    JSONObject object = new JSONObject(response);
                    JSONArray data = object.getJSONArray("data");
                    List<UserSkinBean> mSkinList = new Gson().fromJson(data.toString(), new TypeToken<List<UserSkinBean>>() {
                    }.getType());
                    EventBus.getDefault().post(new UserEvent.UserSkinEvent(mSkinList));
                } catch (Exception e) {
                    EventBus.getDefault().post(new UserEvent.UserSkinEvent(null));
                }
            }
        });
    }

    /**
     * Redeems a skin by posting {"skinId": id}. A true "data" flag in the reply shows a success
     * toast and reloads the skin list so subscribers see the change, while false or a network
     * error shows a failure toast.
     */
    public void reportSkinFragment(int fontId) {
        JSONObject object = new JSONObject();
        try {
            object.put("skinId", fontId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostStringBuilder builder = OkHttpUtils.postString().url(NetworkConstants.OpenApi.POST_USER_SKIN_FRAGMENT);
        builder.mediaType(MediaType.parse("application/json; charset=utf-8"));
        builder.content(object.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(ISkinHost.TAG, "onError: " + e.getMessage());
                SystemUtils.showToast(context, "兑换失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.i(ISkinHost.TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean data = object.getBoolean("data");
                    if (data) {
                        SystemUtils.showToast(context, "兑换成功");
                        getNewConfig();
                    } else {
                        SystemUtils.showToast(context, "兑换失败");
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * isFile also rules out a directory of the same name.
     */
    public boolean isFileExist(SkinData data) {
        String tempName = Md5Util.stringToMD5(data.getDownloadUrl());
        String srcPath = tempName + ANDROID_APP;
        File file = new File(path + File.separator + srcPath);
        return file.isFile() && file.exists();
    }

    public String getFilePath(SkinData data) {
        String tempName = Md5Util.stringToMD5(data.getDownloadUrl());
        String srcPath = tempName + ANDROID_APP;
        return path + File.separator + srcPath;
    }

    /**
     * Stores the raw config string in shared preferences under "skin_config" before parsing, so
     * the raw text stays stored even if parsing fails.
     */
    private void sendDataEvent(String data) {
        try {
            SharePreferenceUtil.put("skin_config", data);
            SkinConfigBean bean = new Gson().fromJson(data, SkinConfigBean.class);
            EventBus.getDefault().post(new UserEvent.SkinDataEvent(bean.getSkinBeanList()));
        } catch (Exception e) {
            Console.log.i(ISkinHost.TAG, "send skin data event error...");
        }
    }

    /**
     * Marks the activity as fully done by posting a fixed progress of 1 of 1; the reply is only
     * logged.
     */
    public void reportTaskStatus(int activityId) {
        JSONObject object = new JSONObject();
        try {
            object.put("activityId", activityId);
            object.put("current", 1);
            object.put("total", 1);
            object.put("showProgress", "1/1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostStringBuilder builder = OkHttpUtils.postString().url(NetworkConstants.OpenApi.GET_USER_ACTIVITY_STATUS);
        builder.mediaType(MediaType.parse("application/json; charset=utf-8"));
        builder.content(object.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(ISkinHost.TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(ISkinHost.TAG, "onResponse: " + response);
            }
        });
    }
}
