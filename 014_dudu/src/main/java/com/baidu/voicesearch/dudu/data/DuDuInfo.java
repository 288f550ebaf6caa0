/*
 * Describes one number entry: owner cuid, device name, icon, name, remark and guest and added
 * flags.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;

public class DuDuInfo implements Serializable {
    public long duNumber;
    public String cuid;
    public String icon;
    public String remark;
    public String name;
    public boolean isGuest;
    public String deviceName;
    public boolean isAdd;

    /**
     * Wraps remark in parentheses, e.g. remark "Mom" gives "(Mom)"; a null remark gives "(null)".
     */
    public String getNick() {
        return "(" + remark + ")";
    }

}
