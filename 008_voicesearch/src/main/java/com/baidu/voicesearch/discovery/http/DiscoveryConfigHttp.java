/*
 * Builds the watch's discovery page and VIP-area lists from a server config, falling back to a
 * cached reply or a bundled asset file, and posts the result through EventBus. A request method
 * fetches the JSON, and its callbacks hand the text to sendDuerSkillEvent or
 * sendDuerVipResourceEvent. Those methods parse the data array with Gson, drop discovery items
 * outside their show window, map each template type to a view type through hashMap, and insert
 * title and more markers around the items. Parsed replies are stored in SharePreferenceUtil so
 * that a later network failure can reuse them. One lazily built instance holds the type map and
 * the plugin directory read at construction.
 */
package com.baidu.voicesearch.discovery.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.dcs.util.util.StandbyDeviceIdUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.bean.DiscoveryBroadcastBean;
import com.baidu.voicesearch.discovery.bean.SkillSupportRequirement;
import com.baidu.voicesearch.discovery.bean.SkillTemplateBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.core.utils.Md5Util;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取手表端config配置的类
 */
public class DiscoveryConfigHttp implements IWatchConfigHost {

    /**
     * Also used as the OkHttp tag, so release cancels every request made by this class.
     */
    private static final String TAG = "DiscoveryConfigHttp";

    //手表配置版本号
    private static final String WATCH_CONFIG_VERSION = "version3.5";
    /**
     * Selected instead of the plain version when BuildConfigUtils reports a light build; only the
     * discovery URL uses it.
     */
    private static final String WATCH_CONFIG_VERION_LIGHT = "version3.5_light";
    private static DiscoveryConfigHttp instance = null;

    //发现配置的映射,根据后台返回的type,界面展示时取到相应的样式
    private HashMap<String, Integer> hashMap = new HashMap<>();
    //插件的存放路径
    private static String pluginFilePath;

    /**
     * Keys are template type strings from the server and values are view types; templates whose
     * type has no key are skipped by both send methods. resource_1_2 and aggregation share type 4,
     * and types 1 and 8 are absent because only the title and more markers built below use them.
     * The plugin directory path is read here once, for generateSkills.
     */
    private DiscoveryConfigHttp() {
        // skills 第三方技能集合
        hashMap.put("skill", 2);
        // 背景图片
        hashMap.put("resource_banner", 11);
        //畅听资源
        hashMap.put("resource_1_2", 4);
        //资源流
        hashMap.put("resource", 3);
        hashMap.put("aggregation", 4);
        //我的积累流
        hashMap.put("favorite_purchased", 6);
        //热播榜流
        hashMap.put("resource_rank", 5);
        //VIP专享流
        hashMap.put("resource_vip", 7);

        //需要登录的模块
        hashMap.put("resource_login", 10);
        //获取插件路径
        pluginFilePath = PluginEngine.get(SystemServiceManager.getAppContext()).getPluginPathFile().getAbsolutePath();
    }

    /**
     * Double-checked lazy singleton; the first call runs the constructor, which needs the app
     * context from SystemServiceManager to locate the plugin directory.
     */
    public static DiscoveryConfigHttp getHttp() {
        if (instance == null) {
            synchronized (DiscoveryConfigHttp.class) {
                if (instance == null) {
                    instance = new DiscoveryConfigHttp();
                }
            }
        }
        return instance;
    }


    @Override
    public void getVipResourceConfig() {
        // The VIP area's own config, asked for like the discovery one; on a network error the
        // last cached reply is used, else the page gets an empty answer.
        OkHttpUtils.get()
                .url(NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL + "watchconfig&type=vip_resource_" + WATCH_CONFIG_VERSION)
                .tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Console.log.e(TAG, "getVipResourceConfig error = " + (e != null ? e.getMessage() : ""));
                        // Written by sendDuerVipResourceEvent after a successful parse; an empty
                        // value means no earlier reply was stored.
                        String cache = (String) SharePreferenceUtil.get("vip_resource_data", "");
                        if (TextUtils.isEmpty(cache)) {
                            // Listeners receive null here rather than the empty list that
                            // sendDuerVipResourceEvent posts when the data array is missing.
                            EventBus.getDefault().post(new DiscoveryEvent.DuerVipResourceEvent((List<DiscoveryBaseBean>) null));
                        } else {
                            sendDuerVipResourceEvent(cache);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // No status field is checked for the VIP config; a body without a data
                        // array posts an empty list.
                        sendDuerVipResourceEvent(response);
                    }
                });
    }

    /**
     * 获取新版的发现流配置
     */
    @Override
    public void getNewDiscoveryConfig() {
        String result;
        //测试阶段,调试数据时使用
        if (DebugUtils.isLocalConfig()) {
            // Debug path: the bundled asset is used directly and no request is made.
            result = getNewConfigFromLocal();
            sendDuerSkillEvent(result);
        } else {
            //正式阶段请求服务器获取手表配置
            StringBuffer requestUrl = new StringBuffer(NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL);
            // For a non-light build on any device other than the one named below, the query ends
            // in type=discovery_version3.5_other. On that device its name replaces other, and a
            // light build uses version3.5_light.
            requestUrl.append("watchconfig")
                    .append("&type=")
                    .append("discovery_")
                    .append(BuildConfigUtils.isLightVersion() ? WATCH_CONFIG_VERION_LIGHT : WATCH_CONFIG_VERSION)
                    .append("_")
                    .append(TextUtils.equals(BuildConfigUtils.getDevice(), "xiaotiancaiwatch")
                            ? BuildConfigUtils.getDevice() : "other");
            //测试阶段,调试数据时使用
            if (DebugUtils.isTrdSkill()) {
                // Replaces the whole URL, so the light and device parts built above do not apply.
                requestUrl = new StringBuffer(NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL +
                        "watchconfig" + "&type=" +
                        "discovery_" +
                        "version_trd_skill_test");
            }
            OkHttpUtils.get()
                    .url(requestUrl.toString())
                    .tag(TAG)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Console.log.e(TAG, "getNewDiscoveryConfig error = " + (e != null ? e.getMessage() : ""));
                            // A network failure goes straight to the stored reply or, failing
                            // that, the asset file.
                            String newCacheOrLocalConfig = getNewCacheOrLocalConfig();
                            sendDuerSkillEvent(newCacheOrLocalConfig);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Console.log.d(TAG, "getNewDiscoveryConfig onResponse = " + response);
                            Console.log.i(TAG, "getNewDiscoveryConfig onResponse ");
                            // The body's status field is checked inside sendDuerSkillEvent, which
                            // may still swap in the cache.
                            sendDuerSkillEvent(response);
                        }
                    });

        }
    }

    /**
     * 方法描述:
     * getNewCacheOrLocalConfig
     * 如果有缓存就拿缓存，否则读取本地配置文件getNewConfigFromLocal
     */
    private String getNewCacheOrLocalConfig() {
        // Written at the end of sendDuerSkillEvent with the text it parsed, so it may hold an
        // earlier server reply or asset contents that were already used as a fallback.
        String content = (String) SharePreferenceUtil.get("watch_config_discovery_data", "");
        if (TextUtils.isEmpty(content)) {
            content = getNewConfigFromLocal();
        }
        return content;
    }



    /**
     * 方法描述:
     * getNewConfigFromLocal
     * 返回config 的本地文件中的内容
     */
    public String getNewConfigFromLocal() {
        String content;
        String WATCH_DISCOVERY_CONFIG_FILE_NAME = "watch_config_discovery_local.json";
        // Reads the bundled asset on every call; nothing is kept in memory.
        content = FileUtils.readAssertResource(SystemServiceManager.getAppContext(), WATCH_DISCOVERY_CONFIG_FILE_NAME);
        return content;
    }

    @Override
    public void release() {
        // Cancels every pending request with this class's tag, both discovery and VIP.
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    /**
     * 过滤进门时间与出门时间之间的有效数据
     */
    private List<SkillTemplateBean> filterSkillTemplateList(List<SkillTemplateBean> originList) {
        // Outer templates without a list, and those left with no items after filtering, are
        // dropped. Kept templates get their list replaced by the filtered copy, so the parsed
        // beans are changed in place.
        if (originList == null) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        List<SkillTemplateBean> tmpList = new ArrayList<>();
        for (SkillTemplateBean itemBean : originList) {
            //最外层模块过滤
            if (itemBean != null) {
                List<DiscoveryBaseBean> itemBeanList = itemBean.getList();
                //最外层模块内部item过滤
                if (itemBeanList != null) {
                    List<DiscoveryBaseBean> tmpSubList = new ArrayList<>();
                    for (DiscoveryBaseBean subBean : itemBeanList) {
                        // Nested resource lists are filtered only under items that pass; a failing
                        // item's children are discarded with it.
                        if (isMatchFilterCondition(subBean, currentTime)) {
                            tmpSubList.add(subBean);
                            //递归到子节点models进行过滤
                            recursiveFilter(subBean.getResourceList(), currentTime);
                        }
                    }
                    if (tmpSubList.size() > 0) {
                        itemBean.setList(tmpSubList);
                        tmpList.add(itemBean);
                    }
                }
            }
        }
        return tmpList;
    }

    /**
     * 递归进行的item过滤
     */
    private void recursiveFilter(List<DiscoveryBaseBean> originList, long currentTime) {
        if (originList != null) {
            List<DiscoveryBaseBean> tmp = new ArrayList<>();
            for (DiscoveryBaseBean subBean : originList) {
                if (isMatchFilterCondition(subBean, currentTime)) {
                    tmp.add(subBean);

                    recursiveFilter(subBean.getResourceList(), currentTime);
                }
            }
            // The list is cleared and refilled rather than replaced, so the bean that owns it sees
            // the filtered contents without a setter.
            originList.clear();
            originList.addAll(tmp);
        }
    }


    /**
     * 最终的item过滤条件判断
     */
    private boolean isMatchFilterCondition(DiscoveryBaseBean discoveryBaseBean, long currentTime) {
        boolean isFilter = false;
        // A null bean counts as not matching and is dropped.
        if (discoveryBaseBean != null) {
            long start = discoveryBaseBean.getStartShowTime();
            long end = discoveryBaseBean.getEndShowTime();
            // A zero bound means no limit on that side, and both comparisons are strict. Example:
            // with start 0 and end 1000, the item shows at time 500 but not at exactly 1000.
            boolean isAfterStartTime = (0L == start || start < currentTime);
            boolean isBeforeEndTime = (0L == end || end > currentTime);
            isFilter = isAfterStartTime && isBeforeEndTime;
        }
        return isFilter;
    }

    public void sendDuerSkillEvent(String result) {
        try {
            List<DiscoveryBaseBean> resultList = new ArrayList<>();
            List<DiscoveryBaseBean> newIntentSkillList = new ArrayList<>();
            // Throws on text that is not JSON; the catch at the end swallows it, and then no event
            // is posted.
            JSONObject actionObject = new JSONObject(result);
            // A missing status reads as -1, so only an explicit 0 keeps the server text. Otherwise
            // the cache or asset replaces it and is parsed without a second status check.
            int status = actionObject.optInt("status", -1);
            if (status != 0) { // 服务端获取异常时改用缓存或本地配置
                result = getNewCacheOrLocalConfig();
                actionObject = new JSONObject(result);
            }

            JSONArray jsonArray = actionObject.optJSONArray("data");
            if (jsonArray != null) {
                String tempResult = jsonArray.toString();
                // The MD5 of the data array detects a change in content. When an earlier digest
                // exists and differs, the more-notification flag is set; on the first run nothing
                // is stored yet, so no flag is set. The new digest is stored either way.
                String newMoreDataMD5 = Md5Util.stringToMD5(tempResult);
                String oldMoreDataMD5 = (String) SharePreferenceUtil.get("more_data_md5", "");
                if (!TextUtils.isEmpty(oldMoreDataMD5) && !oldMoreDataMD5.equals(newMoreDataMD5)) {
                    SharePreferenceUtil.put("is_show_more_notification", true);
                }
                SharePreferenceUtil.put("more_data_md5", newMoreDataMD5);

                Gson gson = new Gson();

                List<SkillTemplateBean> originList = gson.fromJson(tempResult, new TypeToken<List<SkillTemplateBean>>() {
                }.getType());

                //进门时间和出门时间过滤
                List<SkillTemplateBean> skillTemplateList = filterSkillTemplateList(originList);

                if (skillTemplateList != null) {
                    for (SkillTemplateBean bean : skillTemplateList) {

                        List<DiscoveryBaseBean> dataList = bean.getList();
                        //模块类型
                        Integer type = hashMap.get(bean.getTemplateType());
                        if (type != null && dataList != null && dataList.size() != 0) {
                            if (type == 5) { // 热播榜
                                // The whole list becomes one wrapper entry carrying the title,
                                // with no separate title marker.
                                DiscoveryBroadcastBean hotBroadcastBean = new DiscoveryBroadcastBean();
                                hotBroadcastBean.setHotRankName(bean.getTitle());
                                hotBroadcastBean.setHotRankList(dataList);
                                hotBroadcastBean.setType(type);
                                resultList.add(hotBroadcastBean);
                            } else if (type == 2) { // skill
                                addTitleFlag(bean, resultList);
                                // Among all templates of type skill_filter_version, picks the one
                                // with the highest minimum supported version that is not above
                                // 1005; ties keep the earliest. Example: minimum versions 1000,
                                // 1003 and 1010 pick 1003.
                                SkillTemplateBean availableSkillTemplateBean = null;
                                for (SkillTemplateBean each : skillTemplateList) {
                                    if (each != null && "skill_filter_version".equals(each.getTemplateType())) {
                                        if (1005 >= each.getMinSupportVersion()) {
                                            if (availableSkillTemplateBean == null) {
                                                availableSkillTemplateBean = each;
                                            } else if (each.getMinSupportVersion() > availableSkillTemplateBean.getMinSupportVersion()) {
                                                availableSkillTemplateBean = each;
                                            }
                                        }
                                    }
                                }
                                // When that template has items, it replaces the current one
                                // entirely, so its own count, more title and comic whitelist drive
                                // generateSkills. The title marker already added still comes from
                                // the current template.
                                if (availableSkillTemplateBean != null && availableSkillTemplateBean.getList() != null && availableSkillTemplateBean.getList().size() > 0) {
                                    generateSkills(resultList, newIntentSkillList, availableSkillTemplateBean, availableSkillTemplateBean.getList(), type);
                                } else {
                                    generateSkills(resultList, newIntentSkillList, bean, dataList, type);
                                }
                            } else if (type == 10) { // 需要登录的模块
                                // Shown only to users who are not logged in, with no title marker.
                                if (!AccountManager.getInstance().isLogin()) {
                                    for (int i = 0; i < dataList.size(); i++) {
                                        DiscoveryBaseBean config = dataList.get(i);
                                        config.setType(type);
                                        resultList.add(config);
                                    }
                                }
                            } else {
                                addTitleFlag(bean, resultList);
                                for (int i = 0; i < dataList.size(); i++) {
                                    DiscoveryBaseBean config = dataList.get(i);
                                    config.setType(type);
                                    resultList.add(config);
                                }
                            }


                        }
                    }
                    // Stores the text actually parsed, which after a fallback is the cache or
                    // asset contents; skipped when the data array is missing or Gson yields null.
                    SharePreferenceUtil.put("watch_config_discovery_data", result);
                }
            }
            // Posted with empty lists when there is no data array.
            EventBus.getDefault().post(new DiscoveryEvent.OperaConfigEvent(resultList, newIntentSkillList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends skills that pass every check to resultList, up to the template's count (4 when the
     * count is zero or less), and puts later ones in newIntentSkillList. A more marker always
     * follows. Example: seven passing skills with count 0 put four in the main list and three in
     * the other.
     */
    private void generateSkills(List<DiscoveryBaseBean> resultList, List<DiscoveryBaseBean> newIntentSkillList, SkillTemplateBean bean, List<DiscoveryBaseBean> dataList, Integer type) {
        List<String> comicWhiteList = bean.getComicWhiteList();
        int maxSkinCount;
        if (bean.getCount() > 0) {
            maxSkinCount = bean.getCount();
        } else {
            maxSkinCount = 4;
        }
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            DiscoveryBaseBean config = dataList.get(i);
            // Client id entries are split on commas and compared exactly, without trimming; an
            // empty field allows every client.
            if (!TextUtils.isEmpty(config.getSupportClientIds())) {
                String[] supportClientIdArray = config.getSupportClientIds().split(",");
                boolean isSupport = false;
                for (String supportClientId : supportClientIdArray) {
                    if (BuildConfigUtils.getClientId().equals(supportClientId)) {
                        isSupport = true;
                        break;
                    }
                }
                if (!isSupport) {
                    continue;
                }
            }
            if (!TextUtils.isEmpty(config.getSupportDevices())) {
                String[] supportDeviceArray = config.getSupportDevices().split(",");
                boolean isSupport = false;
                for (String supportDevice : supportDeviceArray) {
                    // Device entries are trimmed and matched case-insensitively as substrings of
                    // the model; for example, entry " W1" matches model "abc-w1".
                    if (Build.MODEL.toLowerCase().contains(supportDevice.toLowerCase().trim())) {
                        isSupport = true;
                        break;
                    }
                }
                if (!isSupport) {
                    continue;
                }
            }

            config.setType(type);
            // 白名单逻辑
            String botId = config.getBotId();
            Log.d(TAG, "sendDuerSkillEvent: botId->" + botId);
            // This one bot id is hidden while the stored comic status flag is true, unless this
            // device's standby id is in the template's comic whitelist.
            if (!TextUtils.isEmpty(botId) && "1e423fc5-b41d-f977-a9da-9e23ebc143e2".equals(botId) && isComicStop()) {
                if (comicWhiteList == null || !comicWhiteList.contains(StandbyDeviceIdUtil.getStandbyDeviceId())) {
                    Log.d(TAG, "sendDuerSkillEvent: continue");
                    continue;
                } else {
                    Log.d(TAG, "sendDuerSkillEvent: stop");
                }
            }
            //判断插件条件
            List<SkillSupportRequirement> skillSupportRequirements = config.getSupportRequirements();
            if (skillSupportRequirements != null && skillSupportRequirements.size() > 0) {
                try {
                    boolean isAddSkill = true;
                    // Each required plugin must exist as name.apk in the plugin directory, and its
                    // file MD5 must be in that requirement's allowed list. A missing file, empty
                    // digest, mismatch or exception drops the skill.
                    for (int j = 0; j < skillSupportRequirements.size(); j++) {
                        SkillSupportRequirement skillSupportRequirement = skillSupportRequirements.get(j);
                        String pluginName = skillSupportRequirement.getPluginName();
                        File file = new File(pluginFilePath, pluginName + ".apk");
                        if (file.exists() && file.isFile()) {
                            String fileMD5 = FileUtils.getFileMD5(file);
                            if (TextUtils.isEmpty(fileMD5)) {
                                isAddSkill = false;
                                break;
                            }
                            isAddSkill = isAddSkill && skillSupportRequirement.getPluginMd5List().contains(fileMD5);
                        } else {
                            isAddSkill = false;
                            break;
                        }
                    }

                    if (!isAddSkill) {
                        continue;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    continue;
                }
            }

            // 超出最大展示数量的技能放入更多列表
            if (count < maxSkinCount) {
                resultList.add(config);
                count++;
            } else {
                newIntentSkillList.add(config);
            }

        }
        // Added even when no skill passed or none overflowed.
        addMoreFlag(bean, resultList);

    }

    private boolean isComicStop() {
        // Reads false when nothing is stored.
        return (boolean) SharePreferenceUtil.get("duer_comic_function_status", false);
    }

    /**
     * Unlike sendDuerSkillEvent, this reads no status field, applies no show-time filter and no
     * per-item client or device checks, and requires a non-empty template title. Each usable
     * template adds a title marker and then all its items.
     */
    public void sendDuerVipResourceEvent(String result) {
        try {
            List<DiscoveryBaseBean> resultList = new ArrayList<>();
            JSONObject actionObject = new JSONObject(result);
            JSONArray jsonArray = actionObject.optJSONArray("data");
            if (jsonArray != null) {
                Gson gson = new Gson();

                List<SkillTemplateBean> skillTemplateList = gson.fromJson(jsonArray.toString(), new TypeToken<List<SkillTemplateBean>>() {
                }.getType());
                if (skillTemplateList != null) {
                    // Caches the raw text once Gson yields a list, even if no template turns out
                    // to be usable.
                    SharePreferenceUtil.put("vip_resource_data", result);
                    for (SkillTemplateBean bean : skillTemplateList) {

                        List<DiscoveryBaseBean> dataList = bean.getList();
                        Integer type = hashMap.get(bean.getTemplateType());
                        if (type != null && dataList != null && dataList.size() != 0
                                && !TextUtils.isEmpty(bean.getTitle())) {
                            addTitleFlag(bean, resultList);
                            for (int i = 0; i < dataList.size(); i++) {
                                dataList.get(i).setType(type);
                                resultList.add(dataList.get(i));
                            }
                        }
                    }
                    SharePreferenceUtil.put("vip_resource_data", result);
                }
            }
            EventBus.getDefault().post(new DiscoveryEvent.DuerVipResourceEvent(resultList));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTitleFlag(SkillTemplateBean bean, List<DiscoveryBaseBean> resultList) {
        if (!TextUtils.isEmpty(bean.getTitle())) {
            // Client ids are tested as a substring of the whole comma-separated field rather than
            // entry by entry. A failed client or device check adds no title, but callers still add
            // the items.
            if (TextUtils.isEmpty(bean.getSupportClientIds()) || bean.getSupportClientIds().contains(BuildConfigUtils.getClientId())) {
                if (!TextUtils.isEmpty(bean.getSupportDevices())) {
                    String[] supportDeviceArray = bean.getSupportDevices().split(",");
                    boolean isSupport = false;
                    for (String supportDevice : supportDeviceArray) {
                        if (Build.MODEL.toLowerCase().contains(supportDevice.toLowerCase().trim())) {
                            isSupport = true;
                            break;
                        }
                    }
                    if (!isSupport) {
                        return;
                    }
                }
                DiscoveryBaseBean discoveryBaseBean = new DiscoveryBaseBean();
                discoveryBaseBean.setName(bean.getTitle());
                // Type 1 marks a section heading.
                discoveryBaseBean.setType(1);
                resultList.add(discoveryBaseBean);
            }
        }
    }

    private void addMoreFlag(SkillTemplateBean bean, List<DiscoveryBaseBean> resultList) {
        DiscoveryBaseBean discoveryBaseBean = new DiscoveryBaseBean();
        discoveryBaseBean.setMoreTitle(bean.getMoreTitle());
        // Type 8 marks the more entry, which carries the template's more title.
        discoveryBaseBean.setType(8);
        resultList.add(discoveryBaseBean);
    }

}
