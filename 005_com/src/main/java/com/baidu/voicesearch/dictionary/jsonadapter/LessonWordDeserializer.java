/*
 * Turns one lesson-word JSON object into a LessonWord in which every field arrives as a JSON array
 * and only its first element is kept, as a string. Each key is checked on its own. A missing key
 * or an empty array leaves that setter uncalled, so the field keeps its constructor value. Score
 * is the exception and falls back to "0". A root that is not an object, or a key whose value is
 * not an array, makes Gson's getAs* calls throw, and the parse stops.
 */
package com.baidu.voicesearch.dictionary.jsonadapter;

import com.baidu.voicesearch.dictionary.payload.DictionaryLessonListPayload;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 课文字词反序列化
 */
public class LessonWordDeserializer implements JsonDeserializer<DictionaryLessonListPayload.LessonWord> {

   @Override
   public DictionaryLessonListPayload.LessonWord deserialize(JsonElement json,
           Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      // Throws IllegalStateException when the root element is not a JSON object.
      JsonObject jsonObject = json.getAsJsonObject();
      DictionaryLessonListPayload.LessonWord lessonWord = new DictionaryLessonListPayload.LessonWord();

      JsonElement disName = jsonObject.get("display_name");
      // Example: "display_name": ["abc", "def"] sets "abc" and ignores the rest, while
      // "display_name": [] leaves the display name unset.
      if (disName != null && disName.getAsJsonArray().size() >= 1) {
         lessonWord.setDisplayName(disName.getAsJsonArray().get(0).getAsString());
      }

      JsonElement edition = jsonObject.get("edition");
      if (edition != null && edition.getAsJsonArray().size() >= 1) {
         lessonWord.setEdition(edition.getAsJsonArray().get(0).getAsString());
      }

      JsonElement index = jsonObject.get("index");
      if (index != null && index.getAsJsonArray().size() >= 1) {
         lessonWord.setIndex(index.getAsJsonArray().get(0).getAsString());
      }

      JsonElement learning = jsonObject.get("learning");
      if (learning != null && learning.getAsJsonArray().size() >= 1) {
         lessonWord.setLearning(learning.getAsJsonArray().get(0).getAsString());
      }

      JsonElement linkUrl = jsonObject.get("linkUrl");
      if (linkUrl != null && linkUrl.getAsJsonArray().size() >= 1) {
         lessonWord.setLinkUrl(linkUrl.getAsJsonArray().get(0).getAsString());
      }

      JsonElement name = jsonObject.get("name");
      if (name != null && name.getAsJsonArray().size() >= 1) {
         lessonWord.setName(name.getAsJsonArray().get(0).getAsString());
      }

      // Unlike the other keys, score is always set by this method, so readers of it never see it
      // left unset from here.
      JsonElement score = jsonObject.get("score");
      if (score != null && score.getAsJsonArray().size() >= 1) {
         lessonWord.setScore(score.getAsJsonArray().get(0).getAsString());
      } else {
         lessonWord.setScore("0");
      }

      JsonElement sid = jsonObject.get("sid");
      if (sid != null && sid.getAsJsonArray().size() >= 1) {
         lessonWord.setSid(sid.getAsJsonArray().get(0).getAsString());
      }

      return lessonWord;

   }
}
