/*
 * Serializable device record: a display name and the icon model DuDeviceAdapter loads.
 */
package com.baidu.voicesearch.user.dufan;

import java.io.Serializable;

public class DuDeviceBean implements Serializable {

    public String name;
    public String icon;
}
