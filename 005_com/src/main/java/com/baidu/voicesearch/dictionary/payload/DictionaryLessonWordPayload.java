/*
 * Payload for the directive named by NAME. Gson maps the JSON keys "index", "result" and "extra"
 * onto the outer fields. WordContent carries one word's name, pinyin, pinyin audio URL and
 * explanation lines, plus two display flags.
 */
package com.baidu.voicesearch.dictionary.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 同学会查询字词指令lessonWords
 */

public class DictionaryLessonWordPayload extends Payload {
   /**
    * Directive name string that identifies this payload type.
    */
   public static final String NAME = "DuerWatchDictionaryLessonWords";

   @SerializedName("index")
   private int index;

   /**
    * JSON key "result" maps to this list; each element is one WordContent.
    */
   @SerializedName("result")
   private List<WordContent> wordContent;

   @SerializedName("extra")
   private LessonExtra wordExtra;

   public LessonExtra getWordExtra() {
      return wordExtra;
   }

   public int getIndex() {
      return index;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void setWordExtra(LessonExtra wordExtra) {
      this.wordExtra = wordExtra;
   }

   public List<WordContent> getWordContent() {
      return wordContent;
   }

   public void setWordContent(List<WordContent> wordContent) {
      this.wordContent = wordContent;
   }

   /**
    * Serializable, so every field type it holds must stay serializable; explain is declared only
    * as List, and its runtime class decides this.
    */
   public static class WordContent implements Serializable {

      private String name;

      private String pinyin;

      /**
       * Null when no mean entry was parsed, empty when one was parsed but carried no explanation
       * keys.
       */
      private List<String> explain;

      private String pinyinUrl;

      /**
       * These two flags are not filled by WordContentDeserializer and start false.
       */
      private boolean select;
      private boolean showPinyin;

      public boolean isShowPinyin() {
         return showPinyin;
      }

      public void setShowPinyin(boolean showPinyin) {
         this.showPinyin = showPinyin;
      }

      public boolean isSelect() {
         return select;
      }

      public String getPinyinUrl() {
         return pinyinUrl;
      }

      public void setPinyinUrl(String pinyinUrl) {
         this.pinyinUrl = pinyinUrl;
      }

      public List<String> getExplain() {
         return explain;
      }

      public void setExplain(List<String> explain) {
         this.explain = explain;
      }

      public void setSelect(boolean select) {
         this.select = select;
      }

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }

      public String getPinyin() {
         return pinyin;
      }

      public void setPinyin(String pinyin) {
         this.pinyin = pinyin;
      }


   }
}
