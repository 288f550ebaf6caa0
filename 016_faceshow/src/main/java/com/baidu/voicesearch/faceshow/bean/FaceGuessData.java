/*
 * Serializable bean whose four public string fields Gson fills from, or writes to, the JSON keys
 * named in their SerializedName annotations.
 */
package com.baidu.voicesearch.faceshow.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaceGuessData implements Serializable{
    @SerializedName("image_target")
    public String imageTarget;
    @SerializedName("image_template")
    public String imgTemplate;
    @SerializedName("image_template_url")
    public String imgTemplateUrl;
    @SerializedName("watermark_id")
    public String watermarkId;
}
