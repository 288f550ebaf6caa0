/*
 * A lazily built singleton that holds the watch config both as a Gson-parsed WatchConfigBean and
 * as its raw JSON. Construction loads once: first the JSON saved in shared preferences, then the
 * assets file, and last an empty bean with "{}", so watchConfigBean is never null afterwards.
 * updateWatchConfig swaps in new JSON and persists it only if it parses. The getters read sections
 * of whatever bean is current, and the static ones reach it through getInstance.
 */
package com.baidu.voicesearch.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.bean.AssistantConfigBean;
import com.baidu.voicesearch.core.bean.PluginConfigBean;
import com.baidu.voicesearch.core.bean.VoiceConfigBean;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.core.utils.PreferenceKey;
import com.baidu.voicesearch.dictionary.bean.DictionaryMainItemBean;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 手表云控配置。最近一次从服务端取到的配置（updateWatchConfig 保存）优先；没有时（或打开了
 * 本地配置调试开关时）用 assets 里的 watch_config.json。
 */
public class WatchConfig {

    private static final String TAG = "WatchConfig";
    public static final String ASSET_FILE_NAME = "watch_config.json";
    private static final String VOICE_TYPE_BANNER = "banner";
    private static final String VOICE_TYPE_QUERY = "query";

    private static volatile WatchConfig instance;

    private String rawWatchConfig;
    private WatchConfigBean watchConfigBean;

    private WatchConfig() {
        load();
    }

    public static WatchConfig getInstance() {
        if (instance == null) {
            synchronized (WatchConfig.class) {
                if (instance == null) {
                    instance = new WatchConfig();
                }
            }
        }
        return instance;
    }

    private void load() {
        // With the local-config debug switch on, the saved string counts as empty, which forces
        // the assets path.
        String saved = DebugUtils.isLocalConfig() ? ""
                : (String) SharePreferenceUtil.get(PreferenceKey.SP_KEY_WATCH_CONFIG_DATA, "");
        // Falls back when nothing was saved, or when the saved JSON throws or parses to null.
        if (TextUtils.isEmpty(saved) || !apply(saved)) {
            Context context = SystemServiceManager.getAppContext();
            // Without an app context the assets can't be read, and the empty string then makes
            // apply fail, so the default bean is used.
            String local = context == null ? "" : FileUtils.readAssertResource(context, ASSET_FILE_NAME);
            if (!apply(local)) {
                // The last resort, so that every getter has a bean to call on.
                watchConfigBean = new WatchConfigBean();
                rawWatchConfig = "{}";
            }
        }
    }

    /**
     * Synchronized so that the bean and the raw string are replaced together; on failure both keep
     * their previous values.
     */
    private synchronized boolean apply(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            WatchConfigBean bean = new Gson().fromJson(json, WatchConfigBean.class);
            if (bean == null) {
                return false;
            }
            watchConfigBean = bean;
            rawWatchConfig = json;
            return true;
        } catch (Exception e) {
            // Any exception from parsing is logged and turned into false rather than thrown to the
            // caller.
            Console.log.e(TAG, "watch config parse error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 换成服务端返回的配置并保存，下次启动沿用。
     */
    public void updateWatchConfig(String json) {
        // Saved only after a successful parse, so a malformed response never overwrites the stored
        // config used on the next start.
        if (apply(json)) {
            SharePreferenceUtil.put(PreferenceKey.SP_KEY_WATCH_CONFIG_DATA, json);
        }
    }

    /**
     * 配置原文，各功能按自己的字段解析。
     */
    public String getRawWatchConfig() {
        return rawWatchConfig;
    }

    public WatchConfigBean getWatchConfigBean() {
        return watchConfigBean;
    }

    public List<WatchConfigBean.ServiceItem> getServiceItemList() {
        return watchConfigBean.getServiceItemList();
    }

    private VoiceConfigBean getVoiceConfig(String type) {
        List<VoiceConfigBean> list = watchConfigBean.getOperateList();
        if (list != null) {
            for (VoiceConfigBean bean : list) {
                // Calling equals on the constant tolerates a null bean.type, and the first entry
                // with a matching type wins.
                if (bean != null && type.equals(bean.type)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 语音页的运营横幅；配置为不显示时为 null。
     */
    public List<VoiceConfigBean.BannerBean> getBannerList() {
        VoiceConfigBean banner = getVoiceConfig(VOICE_TYPE_BANNER);
        // Returns null both when no banner entry exists and when the entry's show flag is false.
        return banner != null && banner.show ? banner.contentList : null;
    }

    /**
     * 语音页的引导问句。
     */
    public String[] getQueryList() {
        VoiceConfigBean query = getVoiceConfig(VOICE_TYPE_QUERY);
        // Never null: an empty array comes back when the entry or its query list is missing.
        return query == null || query.queryList == null ? new String[0] : query.queryList;
    }

    public String getTipsTitle() {
        VoiceConfigBean query = getVoiceConfig(VOICE_TYPE_QUERY);
        // Returns an empty string when the config has no query entry.
        return query == null ? "" : query.title;
    }

    /**
     * 识别结果含这些词时引导开通会员。
     */
    public List<String> getTipsToVip() {
        return watchConfigBean.getTipsToVip();
    }

    public List<String> getNotShowPicture() {
        return watchConfigBean.getNotShowPicture();
    }

    public WatchConfigBean.HomeFeedBean getHomeFeedBean() {
        return watchConfigBean.getHomeFeedBean();
    }

    public WatchConfigBean.MiGuBean getMiguBean() {
        return watchConfigBean.getMiGuBean();
    }

    private AssistantConfigBean.AssistantData getAssistantData() {
        AssistantConfigBean assistant = watchConfigBean.getAssistantConfigBean();
        // Each step of the nested lookup yields null when its parent section is missing, and the
        // two getters below pass that null on.
        return assistant == null ? null : assistant.getData();
    }

    public AssistantConfigBean.CustomUiControlBean getCustomUiControlBean() {
        AssistantConfigBean.AssistantData data = getAssistantData();
        return data == null ? null : data.getCustomUiControlBean();
    }

    public List<AssistantConfigBean.MultipleRoundsBean> getMultipleRoundsBean() {
        AssistantConfigBean.AssistantData data = getAssistantData();
        return data == null ? null : data.getMultipleRoundsBeanList();
    }

    public List<PluginConfigBean.PluginBean> getPluginBeanList() {
        PluginConfigBean plugin = watchConfigBean.getPluginData();
        return plugin == null ? null : plugin.getPluginList();
    }

    /**
     * 需要归为一组一起下载的插件。
     */
    public List<PluginConfigBean.PluginBean> getUnifiedPluginList() {
        // A new list is built on each call, so callers can change it without touching the config;
        // with no plugin section the result is empty, not null.
        List<PluginConfigBean.PluginBean> unified = new ArrayList<>();
        List<PluginConfigBean.PluginBean> all = getPluginBeanList();
        if (all != null) {
            for (PluginConfigBean.PluginBean bean : all) {
                if (bean != null && bean.isUnifiedDownload()) {
                    unified.add(bean);
                }
            }
        }
        return unified;
    }

    public static List<HashMap<String, String>> getNotificationList() {
        // The static getters go through getInstance, so the first call from anywhere triggers the
        // whole load.
        return getInstance().watchConfigBean.getNotificationList();
    }

    public static WatchConfigBean.EfunboxVipBannerBean getEfunboxVipBanner() {
        return getInstance().watchConfigBean.getEfunboxVipBanner();
    }

    public static List<DictionaryMainItemBean> getDictionaryServiceList() {
        return getInstance().watchConfigBean.getDictionaryServiceList();
    }

    public static String[] getDictionaryTips() {
        return getInstance().watchConfigBean.getDictionaryTips();
    }

    public static WatchConfigBean.DictionaryBinBean getDictionaryBin() {
        return getInstance().watchConfigBean.getDictionaryBin();
    }
}
