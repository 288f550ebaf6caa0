/*
 * Collects the DUDU endpoint addresses, each built by appending a path to one dueros host, and
 * sends a link to the Duer SDK as a link-click event. The nested Params subclasses hold request
 * fields that callers pass along with a link, such as an author id, a remark name or a background
 * id.
 */
package com.baidu.voicesearch.dudu;

import android.text.TextUtils;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

import java.util.List;

public class DuDuBot {

    //dudu bot host
    private static final String BOT_HOST = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb";
    //默认背景
    public static final String DEFAULT_BG = "https://iot-paas-static.cdn.bcebos.com/image/watch-dudu/icon/ic_default_bg.png";
    //查询dudu
    public static final String QUERY_DUDU_URL = BOT_HOST + "/du/number/query";
    //绑定dudu号码
    public static final String DU_BINDING_URL = BOT_HOST + "/du/number/receive";
    //查询dudu号码
    public static final String DU_QUERY_URL = BOT_HOST + "/du/number/query";
    //创建dudu
    public static final String DU_CREATE_URL = BOT_HOST + "/du/number/generate";
    //获取标签列表
    public static final String DU_CREATE_HEADER_V2 = BOT_HOST + "/du/number/header/icon/v2";
    //获取Dudu标签
    public static final String DU_CREATE_HEADER = BOT_HOST + "/du/number/header/icon";
    //Dudu头像列表
    public static final String DU_HEADER_LIST_URL = BOT_HOST + "/du/number/header/icon/list";
    //Dudu头像保存
    public static final String DU_HEADER_SAVE_URL = BOT_HOST + "/du/number/header/icon/save";
    //Dudu头像切换
    public static final String DU_HEADER_CHANGE_URL = BOT_HOST + "/du/number/header/icon/set";
    //Dudu背景切换
    public static final String DU_BG_CHANGE_URL = BOT_HOST + "/du/number/backgroud/image/set";
    //选择Dudu
    public static final String DU_CHOOSE_URL = BOT_HOST + "/du/number/choose";
    //关注Dudu
    public static final String DU_FOLLOW_URL = BOT_HOST + "/du/number/author/follow";
    //关注列表URL
    public static final String DU_FOLLOW_LIST_URL = BOT_HOST + "/du/number/follow/list?page=1&pageSize=10";
    //取消关注Dudu
    public static final String DU_UNFOLLOW_URL = BOT_HOST + "/du/number/author/unfollow";
    //设置备注名称
    public static final String DU_REMARK_NAME_URL = BOT_HOST + "/du/number/author/remark";
    //创建Dudu问题
    public static final String DU_CREATE_QUESTION = BOT_HOST + "/du/number/question";
    //我的作品列表
    public static final String DU_MY_WORKS_URL = BOT_HOST + "/ai/user/square/index?page=1&pageSize=10";
    //我的收藏列表
    public static final String DU_MY_COLLECT_URL = BOT_HOST + "/ai/user/square/collect/index?page=1&pageSize=10";
    //其他作品列表
    public static final String DU_OTHER_WORKS_URL = BOT_HOST + "/ai/other/square/index?duNumber=%d&page=1&pageSize=10";
    //其他收藏列表
    public static final String DU_OTHER_COLLECT_URL = BOT_HOST + "/ai/other/square/collect/index?duNumber=%d&page=1&pageSize=10";
    //dudu列表
    public static final String DU_LIST_URL = BOT_HOST + "/du/number/list";
    //背景列表
    public static final String DU_BACKGROUND_IMG_URL = BOT_HOST + "/du/number/backgroud/image/list";

    //测试数据
    public static final String TEST_HEADER = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/ttsskin/知心小姐姐.png";
    //测试数据
    public static final String TEST_BG = "https://lmg.jj20.com/up/allimg/811/112014113244/141120113244-5-1200.jpg";

    /**
     * Sends the link with no extra parameters.
     */
    public static void sendLinkClick(String url) {
        sendLinkClickWithParams(url, null);
    }

    public static void sendLinkClickWithParams(String url, LinkClickedPayload.Params param) {
        // TextUtils.isEmpty covers both null and "", so no event is sent for either.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the url and the optional params are passed; the other two arguments are left null.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, param, null);
    }

    /**
     * These Params subclasses add request fields to a link-click event; the caller creates one,
     * fills its fields and can hand it to sendLinkClickWithParams.
     */
    public static final class DuFollow extends LinkClickedPayload.Params {
        public long authorID;
    }

    public static final class Remark extends LinkClickedPayload.Params {
        public long authorDuNumber;
        public String remarkName;
    }

    public static final class DuBind extends LinkClickedPayload.Params {
        public long duNumber;
    }

    public static final class Create extends LinkClickedPayload.Params {
        public String icon;
        public String name;
    }

    public static final class Tags extends LinkClickedPayload.Params {
        public List<String> tags;
    }

    public static final class BgHeader extends LinkClickedPayload.Params {

        public String url;

        @Override
        public String toString() {
            return "{" +
                    "\"url\":\"" + url + '\"';
        }
    }

    public static final class BgChange extends LinkClickedPayload.Params {
        public long id;
    }
}
