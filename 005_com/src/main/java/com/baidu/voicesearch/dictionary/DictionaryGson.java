/*
 * Builds Gson instances that parse the dictionary lesson payloads, with custom deserializers for
 * lesson-list words and word contents. All other types use Gson's default reflection mapping.
 */
package com.baidu.voicesearch.dictionary;

import com.baidu.voicesearch.dictionary.jsonadapter.LessonWordDeserializer;
import com.baidu.voicesearch.dictionary.jsonadapter.WordContentDeserializer;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonListPayload;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DictionaryGson {
    /**
     * Each call builds and returns a new Gson; nothing is cached, so callers that parse often may
     * keep the result.
     */
    public static Gson getLessonGson() {
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(DictionaryLessonListPayload.LessonWord.class, new LessonWordDeserializer());
        gb.registerTypeAdapter(DictionaryLessonWordPayload.WordContent.class, new WordContentDeserializer());
        return gb.create();
    }

}
