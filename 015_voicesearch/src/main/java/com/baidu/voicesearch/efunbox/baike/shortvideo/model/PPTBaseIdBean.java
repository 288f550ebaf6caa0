package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The slide show of one audio: its album and its item.
 */
public class PPTBaseIdBean implements Serializable {
    public String album_id;
    public String item_id;

    public boolean isValideBean() {
        return !TextUtils.isEmpty(album_id) && !TextUtils.isEmpty(item_id);
    }

    public boolean isMatchBean(PPTBaseIdBean bean) {
        return bean != null && isValideBean()
                && album_id.equals(bean.album_id) && item_id.equals(bean.item_id);
    }
}
