package com.baidu.voicesearch.operate.data;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

/**
 * Device info sent with the prismWatchUploadDeviceInfo user event.
 */
public class UserBindData extends LinkClickedPayload.Params {

    private String clientID;

    private String cuid;

    private String modelName;

    private String lng;

    private String lat;

    private String code;

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
