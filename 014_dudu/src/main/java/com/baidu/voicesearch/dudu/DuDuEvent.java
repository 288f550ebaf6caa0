/*
 * Defines event objects that carry DUDU results, such as a changed background, a new remark name
 * or user info. A statistics helper reports an event id to the Duer SDK as a link-click on a fixed
 * statistics address.
 */
package com.baidu.voicesearch.dudu;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.dudu.data.DuDuChangeData;
import com.baidu.voicesearch.dudu.data.DuUserInfo;

public class DuDuEvent {

    /**
     * Carries no data; its type alone is the signal.
     */
    public static final class Done {
    }

    //更换DUDU背景
    public static final class BgChangeSuccess {
        public DuDuChangeData changeData;

        public BgChangeSuccess(DuDuChangeData changeData) {
            this.changeData = changeData;
        }
    }

    //修改备注名称成功
    public static final class RemarkSuccess {
        public String name;

        public RemarkSuccess(String name) {
            this.name = name;
        }
    }

    //DUDU用户信息事件
    public static final class DuDuUser {
        public DuUserInfo duUserInfo;

        public DuDuUser(DuUserInfo duUserInfo) {
            this.duUserInfo = duUserInfo;
        }
    }

    //dudu 事件跟踪
    public static class Data extends LinkClickedPayload.Params {
        public String eventId;

        @Override
        public String toString() {
            return "Data{" +
                    "eventId='" + eventId + '\'' +
                    '}';
        }
    }

    public static final String EVENT_101 = "dudu_101";
    public static final String EVENT_102 = "dudu_102";

    /**
     * EVENT_101 and EVENT_102 both begin with this prefix.
     */
    public static final String EVENT_TAG = "dudu_";

    //事件统计地址
    public static final String AI_CARD_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=dudu";

    /**
     * Builds a fresh Data on each call and sends it with null for the other SDK arguments; a null
     * eventId is sent as is.
     */
    public static void sendEvent(String eventId) {
        Data data = new Data();
        data.eventId = eventId;
        DuerSdkManager.getDuerSdk()
                .sendLinkClickedEvent(AI_CARD_URL, null, data, null);
    }
}
