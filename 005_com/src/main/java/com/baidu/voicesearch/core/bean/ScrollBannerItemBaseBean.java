/*
 * Serializable holder of one image URL, set either through the one-argument constructor or later
 * through the setter.
 */
package com.baidu.voicesearch.core.bean;

import java.io.Serializable;

public class ScrollBannerItemBaseBean implements Serializable {

    private String imageUrl;

    public ScrollBannerItemBaseBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Leaves imageUrl null until setImageUrl is called.
     */
    public ScrollBannerItemBaseBean() {
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


}
