/*
 * Carries the device fields as plain strings on top of the inherited Params: callers fill them
 * through the setters and the event reads them back through the getters. Nothing is checked or
 * converted on the way. Each field stays null until its setter is called.
 */
package com.baidu.voicesearch.operate.data;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

/**
 * Device info sent with the prismWatch* user events; the event's JSON takes the values through the
 * getters.
 */
public class UserBindData extends LinkClickedPayload.Params {

    private String clientID;

    private String cuid;

    private String modelName;

    /**
     * Longitude and latitude are kept as text, so no number format or range is enforced here.
     */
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

    public String getClientID() {
        return clientID;
    }

    public String getCuid() {
        return cuid;
    }

    public String getModelName() {
        return modelName;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getCode() {
        return code;
    }
}
