/*
 * Serializable reward record with id, image, des, name and status fields.
 */
package com.baidu.voicesearch.activity.graffitipainter.bean;

import java.io.Serializable;

public class RewardBean implements Serializable {
    public int id;
    public String image;
    public String des;
    public String name;
    public int status;
}
