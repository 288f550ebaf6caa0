/*
 * Builds the data sent when a fun-chat reply is rated. It holds a fixed report link and a
 * ReportData params object with the query, bot, reply, evaluation, user id and time.
 */
package com.baidu.voicesearch.chatflow.funchat;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class FunChatStatisticUtils {

    /**
     * FunChatOperateView passes this as the link of each like or dislike report; the source query
     * value tags these reports as fun chat flow.
     */
    public static final String REPORT_URL =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=fun_chat_flow";

    /**
     * A plain factory. In this code, evaluate is "1" for like and "2" for dislike.
     */
    public static ReportData getReportData(String query, String bot, String reply,
                                           String evaluate, long userId, long timeStamp) {
        return new ReportData(query, bot, reply, evaluate, userId, timeStamp);
    }

   public static class ReportData extends LinkClickedPayload.Params {
        public String query;
        public String bot;
        public String reply;
        public String evaluate;
        // 用户ID 聊天中点赞踩埋点使用
        public long userId;
        public long timeStamp;

        public ReportData(String query, String bot, String reply, String evaluate, long userId, long timeStamp) {
            this.query = query;
            this.bot = bot;
            this.reply = reply;
            this.evaluate = evaluate;
            this.userId = userId;
            this.timeStamp = timeStamp;
        }

        @Override
        public String toString() {
            // Meant for logging. It wraps the numeric userId in quotes like the string fields.
            return "ReportData{" +
                    "query='" + query + '\'' +
                    ", bot='" + bot + '\'' +
                    ", reply='" + reply + '\'' +
                    ", evaluate='" + evaluate + '\'' +
                    ", userId='" + userId + '\'' +
                    ", timeStamp=" + timeStamp +
                    '}';
        }
    }
}
