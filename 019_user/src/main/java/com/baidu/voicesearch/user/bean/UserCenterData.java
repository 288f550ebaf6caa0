/*
 * Holds one entry of the user center list, which Gson fills from UserConfigBean's userCenterList.
 * There are no SerializedName tags, so each JSON key must match a private field name exactly, for
 * example "needLogin" or "mtjEvent". Every member is a plain getter or setter. Nothing here
 * combines the flags, so absent keys leave booleans false, resId 0 and strings null.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserCenterData implements Serializable {
    /**
     * visible and show are two separate flags with their own accessors, and setting one never
     * changes the other.
     */
    private boolean visible;
    private String iconUrl;
    private boolean show;
    private String title;
    /**
     * Stays 0 unless the JSON or a setter supplies it.
     */
    private int resId;
    private String url;
    /**
     * fragmentName and activityName are stored as plain strings, and nothing here checks or
     * resolves them.
     */
    private String fragmentName;
    private String activityName;

    private boolean debugMode;
    private boolean needLogin;
    /**
     * showWithLoginStatus and showWhenLogin are independent booleans, and both default to false.
     */
    private boolean showWithLoginStatus;
    private boolean showWhenLogin;
    private boolean redPoint;

    /**
     * 埋点事件
     */
    private String mtjEvent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMtjEvent() {
        return mtjEvent;
    }

    public void setMtjEvent(String mtjEvent) {
        this.mtjEvent = mtjEvent;
    }

    public boolean isRedPoint() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isShowWithLoginStatus() {
        return showWithLoginStatus;
    }

    public void setShowWithLoginStatus(boolean showWithLoginStatus) {
        this.showWithLoginStatus = showWithLoginStatus;
    }

    public boolean isShowWhenLogin() {
        return showWhenLogin;
    }

    public void setShowWhenLogin(boolean showWhenLogin) {
        this.showWhenLogin = showWhenLogin;
    }
}
