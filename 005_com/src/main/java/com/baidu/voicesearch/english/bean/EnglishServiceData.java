/*
 * Gson binding for a JSON object whose serviceList array becomes the list of service entries.
 */
package com.baidu.voicesearch.english.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EnglishServiceData implements Serializable {

    @SerializedName("serviceList")
    public List<EnglishServiceItem> serviceItemList;
}
