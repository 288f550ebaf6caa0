/*
 * Serializable holder of public display fields, a long number and a guest flag.
 */
package com.baidu.voicesearch.core.bean;

import java.io.Serializable;

public class DuDuBean implements Serializable {

    public String icon;
    public String name;
    public String backgroundImage;
    public long duNumber;
    public boolean isGuest;

}
