/*
 * Parses one JSON message from the recognition service into a result object. The constructor reads
 * the type first and stops early for heartbeats. Otherwise it takes the recognized text, optional
 * timing, sn and end marker, and turns any "dcs" array, and for inside_rc messages the nested
 * "data" array, into Directive objects through DirectiveBuilder.fromJSONObject. The is* methods
 * compare the stored type with the TYPE_ constants, and toString gives back the raw message.
 */
package com.baidu.speech;

import android.text.TextUtils;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.utils.Console;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsrResult {

    private static final String TAG = "AsrResult";

    /**
     * 正常返回的TYPE
     */
    public static final String TYPE_HEARTBEAT = "HEARTBEAT";
    public static final String TYPE_FIN_TEXT = "fin_result";
    public static final String TYPE_MID_TEXT = "mid_result";
    public static final String TYPE_DCS_TEXT = "dcs_decide";
    public static final String TYPE_INSIDE_RC = "inside_rc";

    private String originStr;

    private String type; // 返回数据类型，HEARTBEAT / mid_result / fin_result / dcs_decide / inside_rc
    private long receiveTime; // 收到回复的时间
    private String result; // 识别结果
    private long startTime = -1; // result开始时间（毫秒）,> 0 表示有效
    private long endTime = -1; // result结束时间（毫秒），大于 0 表示有效
    private String sn;
    private int errNo;
    private String errMsg;
    /**
     * Stays -1 when the message has no "end" key.
     */
    private int end = -1;
    private long logId;

    private String directives;
    private String msg;
    private int is_end;
    private String assistant_answer;
    private String answer;

    /**
     * Directives from both the dcs array and the inside_rc data array are appended to this one
     * list; setDcsDirectives replaces the list as a whole.
     */
    private List<Directive> dcsDirectives = new ArrayList<>();

    public String getAnswer() {
        return answer;
    }

    public String getDirective() {
        return directives;
    }

    @Override
    public String toString() {
        return originStr;
    }

    public boolean isHeartBeat() {
        return TYPE_HEARTBEAT.equals(type);
    }

    public boolean isFin() {
        return TYPE_FIN_TEXT.equals(type);
    }

    public boolean isDcs() {
        return TYPE_DCS_TEXT.equals(type);
    }

    public boolean isError() { // 识别失败
        return errNo != 0;
    }

    public int getErrNo() {
        return errNo;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getType() {
        return type;
    }

    public String getResult() {
        return result;
    }

    public boolean isInsideRc() {
        return TYPE_INSIDE_RC.equals(type);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSn() {
        return sn;
    }

    public long getLogId() {
        return logId;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getOriginStr() {
        return originStr;
    }

    /**
     * True only when is_end was exactly 1; an absent is_end reads as 0 through optInt, so it gives
     * false.
     */
    public boolean getIs_end() {
        return is_end == 1;
    }

    public String getAssistant_answer() {
        return assistant_answer;
    }

    public String get_answer() {
        return answer;
    }

    public List<Directive> getDcsDirectives() {
        return dcsDirectives;
    }

    public void setDcsDirectives(List<Directive> dcsDirectives) {
        this.dcsDirectives = dcsDirectives;
    }

    /**
     * Failures of any kind inside the try are caught and logged, leaving the fields set before the
     * failing step and defaults for the rest. Null, empty or "{}" input returns before receiveTime
     * and originStr are set, so type is null and toString returns null.
     */
    public AsrResult(String result) throws JSONException {
        if (TextUtils.isEmpty(result) || result.equals("{}")) {
            return;
        }

        this.receiveTime = System.currentTimeMillis();
        this.originStr = result;

        try {
            final JSONObject obj = new JSONObject(result);

            // getString throws when "type" is missing, which ends parsing here with only
            // receiveTime and originStr set.
            type = obj.getString("type");

            Console.log.i(TAG, "receive type = " + type);

            // A heartbeat keeps only its type; result stays null and the timing fields stay -1.
            if (isHeartBeat()) {
                return;
            }

            this.result = obj.optString("result"); // 识别结果

            Console.log.i(TAG, "identify result = " + this.result);

            // end_time is read whenever start_time is present, so a message with start_time but no
            // end_time throws here and skips sn, end and all directives.
            if (obj.has("start_time")) {
                this.startTime = obj.getLong("start_time");
                this.endTime = obj.getLong("end_time");
            }

            this.sn = obj.optString("sn");
            if (obj.has("end")) {
                this.end = obj.getInt("end");
            }

            if (obj.has("dcs")) {
                // This inner catch keeps a bad dcs entry from aborting the inside_rc step below;
                // entries parsed before the failure stay in the list.
                try {
                    JSONArray array = obj.getJSONArray("dcs");
                    if (array != null) {
                        this.directives = array.toString();
                        for (int i = 0; i < array.length(); i++) {
                            Directive directive = DirectiveBuilder.fromJSONObject(array.getJSONObject(i));
                            Console.log.i(TAG, "dcs directive = " + directive);
                            if (directive != null) {
                                this.dcsDirectives.add(directive);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // inside_rc 返回结构
            if (obj.has("data") && isInsideRc()) {
                // For inside_rc, "data" is an object whose own "data" array holds the directives,
                // for example {"type":"inside_rc","data":{"is_end":1,"data":[...]}}.
                final JSONObject rawDirectiveObj = obj.getJSONObject("data");
                this.msg = rawDirectiveObj.optString("msg");
                this.is_end = rawDirectiveObj.optInt("is_end");
                this.assistant_answer = rawDirectiveObj.optString("assistant_answer");
                final JSONArray array = rawDirectiveObj.getJSONArray("data");

                // This overwrites any string taken from a dcs array, while the parsed directives
                // are added to the list rather than replacing it.
                this.directives = array.toString();

                Console.log.i(TAG, "inside_rc directives: " + directives);

                for (int i = 0; i < array.length(); i++) {
                    Directive directive = DirectiveBuilder.fromJSONObject(array.getJSONObject(i));
                    // Entries without a header or payload come back null from fromJSONObject and
                    // are skipped.
                    if (directive != null) {
                        this.dcsDirectives.add(directive);
                    }
                }
            }

        } catch (Exception e) {
            Console.log.e(TAG, "AsrResult: 解析json异常");
        }
    }

}
