/*
 * Read-only holder of the VIP privilege pages for each device, plus a fallback list. Each getter
 * returns its stored list as it is, which may be null.
 */
package com.baidu.voicesearch.vip.data;

import java.util.List;

/**
 * VIP 权益配置（watchconfig&type=new_privilege3.5）。
 * deviceList 按设备给出权益页，clientId 可含多个设备的 client id；没有匹配的设备时用 defaultVipData。
 */
public class NewVipData {
    private List<DeviceList> deviceList;
    private List<DeviceList.VipData> defaultVipData;

    public List<DeviceList> getDeviceList() {
        return deviceList;
    }

    public List<DeviceList.VipData> getDefaultVipData() {
        return defaultVipData;
    }

    public static class DeviceList {
        /**
         * Kept as a single string; nothing in this class splits it or matches it against anything.
         */
        private String clientId;
        private List<VipData> vipDataList;

        public String getClientId() {
            return clientId;
        }

        public List<VipData> getVipDataList() {
            return vipDataList;
        }

        /**
         * 一页权益：标签名、图片地址、是否显示“新”标记
         */
        public static class VipData {
            /**
             * Its getter is named getIsNew rather than isNew.
             */
            private boolean isNew;
            private String name;
            private String iconUrl;

            public boolean getIsNew() {
                return isNew;
            }

            public String getName() {
                return name;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }
}
