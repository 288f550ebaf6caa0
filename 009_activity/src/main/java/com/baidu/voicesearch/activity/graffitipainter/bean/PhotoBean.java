/*
 * Serializable photo record; manualHasSelected is transient, so Java serialization and Gson's
 * default parsing both skip it.
 */
package com.baidu.voicesearch.activity.graffitipainter.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    public int figureId;
    public String resultImage;
    public String originImage;
    public transient boolean manualHasSelected = false;
    public int activityStatus;
}
