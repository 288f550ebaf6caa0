/*
 * Serializable title and URL for one story choice link.
 */
package com.baidu.voicesearch.aistory.adventure.bean;

import java.io.Serializable;

public class LinkStructBean implements Serializable {

    public String title;
    public String url;

}
