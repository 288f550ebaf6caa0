package com.baidu.voicesearch.recitewords.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The zip of a unit's word audio and effect sounds: its name (the local file and folder name),
 * its URL and the MD5 of the file.
 */
public class UnitWordsResource implements Serializable {

    @SerializedName("name")
    private String resourceName;

    @SerializedName("url")
    private String resourceUrl;

    @SerializedName("md5")
    private String fileHash;

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getFileHash() {
        return fileHash;
    }
}
