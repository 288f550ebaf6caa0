/*
 * Describes one composition as an "@id", a name and a list of keyed attributes. Each attribute
 * carries a label, a type and a list of "@value" strings read from the JSON key "objects". The
 * KEY_ constants hold plain key strings such as "wc".
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompositionBean implements Serializable {

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_GENRE = "genre";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_URL = "url";
    public static final String KEY_WORD_COUNT = "wc";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_COMMENT = "comment";

    @SerializedName("@id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("attrs")
    public List<Attrs> attrs;

    public static final class Attrs implements Serializable {
        @SerializedName("key")
        public String key;
        @SerializedName("label")
        public String label;
        @SerializedName("type")
        public String type;
        @SerializedName("objects")
        public List<Values> valueList;

        /**
         * When read with Gson this no-arg constructor runs first, so a missing "objects" key
         * leaves an empty list, while an explicit JSON null sets the field to null.
         */
        public Attrs() {
            valueList = new ArrayList<>();
        }

        public static final class Values implements Serializable {
            @SerializedName("@value")
            public String value;
        }
    }
}
