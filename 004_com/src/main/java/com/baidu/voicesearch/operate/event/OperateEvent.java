/*
 * Groups the plain event objects. ActivityCenterEvent carries an activity-list result,
 * ActivityDetailEvent carries one activity's detail, and MockDirective pairs a directive Header
 * with notify data. Every field is public and filled by its constructor, with no checks.
 */
package com.baidu.voicesearch.operate.event;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.operate.data.ActivityData;
import com.baidu.voicesearch.operate.data.ThirdpartyNotifyData;

import java.util.List;

public class OperateEvent {
    /**
     * Wraps a Header and its ThirdpartyNotifyData so both can be handed around as one value.
     */
    public static class MockDirective {
        public Header header;
        public ThirdpartyNotifyData thirdpartyNotifyData;

        public MockDirective(Header header, ThirdpartyNotifyData thirdpartyNotifyData) {
            this.header = header;
            this.thirdpartyNotifyData = thirdpartyNotifyData;
        }
    }

    /**
     * After a reply that parses, OperateHttpImpl posts this with isSuccess true plus the parsed
     * list and timestamp. On a network or parse error it posts false, null and 0, so receivers
     * must check isSuccess before reading dataList.
     */
    public static class ActivityCenterEvent {
        public boolean isSuccess;
        /**
         * Can be null even when isSuccess is true, if the reply had no "data" key.
         */
        public List<ActivityData> dataList;
        public long timestamp;

        public ActivityCenterEvent(boolean isSuccess, List<ActivityData> dataList, long timestamp) {
            this.isSuccess = isSuccess;
            this.dataList = dataList;
            this.timestamp = timestamp;
        }
    }

    /**
     * On a network error OperateHttpImpl posts this with isSuccess false, null data and timestamp 0.
     */
    public static class ActivityDetailEvent {
        public boolean isSuccess;
        public ActivityData data;
        public long timestamp;

        public ActivityDetailEvent(boolean isSuccess, ActivityData data, long timestamp) {
            this.isSuccess = isSuccess;
            this.data = data;
            this.timestamp = timestamp;
        }
    }
}
