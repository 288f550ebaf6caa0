/*
 * Serializable pair of a module name and a privilege name; both fields are public and can change
 * after construction.
 */
package com.baidu.voicesearch.core.bean;

import java.io.Serializable;

public class VipGuideBean implements Serializable {

    public String vipModuleName;

    public String vipPrivilegeName;

    public VipGuideBean(String vipModuleName, String vipPrivilegeName) {
        this.vipModuleName = vipModuleName;
        this.vipPrivilegeName = vipPrivilegeName;
    }
}
