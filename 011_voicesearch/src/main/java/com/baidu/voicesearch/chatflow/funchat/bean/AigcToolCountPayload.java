/*
 * Response for tool usage counts: a code and msg status, plus ToolCountData with rule text,
 * images, per-tool entries, VIP flags and counters. The classes are plain holders with no logic.
 * FunLifeFestivalAdapter renders the ToolCountReceiveBean entries, one row each, using name, count
 * and icon.
 */
package com.baidu.voicesearch.chatflow.funchat.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

public class AigcToolCountPayload extends Payload {

    public int code;
    public String msg;
    public ToolCountData data;

    public static class ToolCountData implements Serializable {
        public String ruleDescription;
        public int receiveLimit;
        public String image;
        public String vipImage;

        /**
         * These are the entries the festival list shows.
         */
        public List<ToolCountReceiveBean> receiveList;
        public int[] receiveCountList;
        public int[] typeList;

        public int[] vipReceiveCountList;
        public int[] vipTypeList;

        // is vip
        public boolean isVip;
        public boolean isMuturalVip;
        // 剩余领取次数
        public int leftCount;
        // 领取总次数
        public int receiveCount;
        // 已领取次数
        public int hasReceiveCount;
        public int receiveStatus;
        // vip 剩余领取次数
        public int vipReceiveCount;
        public int vipReceiveStatus;
    }

    public static class ToolCountReceiveBean implements Serializable {
        public int type;
        public int receiveCount;
        public String name;
        /**
         * Shown by the adapter as count over 50.
         */
        public int count;
        public int status;
        public String icon;
        public String link;
    }
}
