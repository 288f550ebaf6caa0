/*
 * Holds one composition entity that Gson reads from JSON: an id, a name, and a list of attribute
 * entries. Each attribute has a key, a label, a type and a list of single-string value wrappers.
 * Every class here is Serializable, so a whole entity can go through Java serialization.
 */
package com.baidu.voicesearch.composition.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompositionBean implements Serializable {
    @SerializedName("@id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("attrs")
    public List<Attrs> attrs;

    public final static class Attrs implements Serializable {

        public final static class Values implements Serializable {

            @SerializedName("@value")
            public String value;
        }

        @SerializedName("key")
        public String key;

        @SerializedName("label")
        public String label;

        @SerializedName("type")
        public String type;

        /**
         * Starts as an empty list, so an Attrs built in code has no null value list. Its JSON key
         * is "objects".
         */
        @SerializedName("objects")
        public List<Values> valueList = new ArrayList<>();
    }

    public static final String KEY_NAME = "name";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_URL = "url";
    public static final String KEY_ID = "id";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_GENRE = "genre";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_WORD_COUNT = "wc";
}
