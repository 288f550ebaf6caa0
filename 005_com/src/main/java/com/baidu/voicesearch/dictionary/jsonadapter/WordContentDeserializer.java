/*
 * Builds a WordContent from a JSON object, reading only the first entry of "mean_list". The first
 * elements of its "tone_py" and "pinyin" arrays become the pinyin URL and pinyin. Its explanation
 * strings come from "related_term", or from "definition" when that key is absent. "name" is read
 * from the top-level object as a plain string.
 */
package com.baidu.voicesearch.dictionary.jsonadapter;

import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 字词内容反序列化
 */
public class WordContentDeserializer implements JsonDeserializer<DictionaryLessonWordPayload.WordContent> {

   @Override
   public DictionaryLessonWordPayload.WordContent deserialize(JsonElement json,
           Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      JsonObject jsonObject = json.getAsJsonObject();
      DictionaryLessonWordPayload.WordContent lessonWord = new DictionaryLessonWordPayload.WordContent();

      JsonElement meanList = jsonObject.get("mean_list");
      // When mean_list is missing or empty, pinyin, pinyin URL and explain all stay unset, and
      // explain is left null rather than an empty list.
      if (meanList != null && meanList.getAsJsonArray().size() > 0) {
         JsonObject meanObject = meanList.getAsJsonArray().get(0).getAsJsonObject();
         JsonElement pinyinUrl = meanObject.get("tone_py");
         if (pinyinUrl != null && pinyinUrl.getAsJsonArray().size() >= 1) {
            lessonWord.setPinyinUrl(pinyinUrl.getAsJsonArray().get(0).getAsString());
         }
         JsonElement pinyin = meanObject.get("pinyin");
         if (pinyin != null && pinyin.getAsJsonArray().size() >= 1) {
            lessonWord.setPinyin(pinyin.getAsJsonArray().get(0).getAsString());
         }
         // Once a mean entry exists, explain is always set, and it becomes an empty list if
         // neither key is present.
         List<String> explainList = new ArrayList<>();
         JsonElement explain = meanObject.get("related_term");
         // related_term wins even when it is an empty array; definition is consulted only if the
         // key is missing entirely.
         if (explain != null) {
            JsonArray jsonArray = explain.getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {
               explainList.add(jsonElement.getAsString());
            }
         } else {
            explain = meanObject.get("definition");
            if (explain != null) {
               JsonArray jsonArray = explain.getAsJsonArray();
               for (JsonElement jsonElement : jsonArray) {
                  explainList.add(jsonElement.getAsString());
               }
            }
         }
         lessonWord.setExplain(explainList);
      }
      // Name is required: a missing "name" key makes get return null and this line throw
      // NullPointerException.
      lessonWord.setName(jsonObject.get("name").getAsString());

      return lessonWord;

   }
}
