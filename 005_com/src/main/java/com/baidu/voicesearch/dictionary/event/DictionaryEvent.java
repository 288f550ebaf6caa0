/*
 * Plain payload classes that are posted and received over the EventBus. DictionaryHttpImpl builds
 * RadicalsResultEvent, RadicalsWordsResultEvent, HandWritingDownBinResultEvent and
 * PictureResultEvent from network results. The other classes are built by code not shown here.
 * Each constructor only stores its arguments in public mutable fields, so receivers get the posted
 * objects without any copying or checking.
 */
package com.baidu.voicesearch.dictionary.event;

import android.os.Bundle;

import com.baidu.voicesearch.dictionary.bean.DictionaryCameraWordBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsResultBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsWordsResultBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordLinkUrlBean;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典通用的事件
 */

public class DictionaryEvent {

    /**
     * The constructor parameter is stored as openVipSource, the tag of the page that triggered the
     * navigation.
     */
    public static class GotoHomeEvent {
        public GotoHomeEvent(String openVisSource) {
            this.openVipSource = openVisSource;
        }
        public String openVipSource;
    }

    /**
     * Has no constructor, so fragment and bundle stay null until the sender sets them.
     */
    public static class SwitchEvent {
        public String fragment;
        public Bundle bundle;
    }

    /**
     * Carries the query text so a receiver can match the result to the request it made.
     */
    public static class WordListResultEvent {
        public ArrayList<String> wordList;// 返回前缀与对应汉字组成的词汇
        public String queryText; //查询的文字
        public boolean isSuccess;//是否成功

        public WordListResultEvent(String queryText,ArrayList<String> wordList,boolean isSuccess){
            this.wordList = wordList;
            this.queryText = queryText;
            this.isSuccess = isSuccess;
        }
    }

    /**
     * As posted by DictionaryHttpImpl, isSuccess true with a null list means the server answered
     * with no radicals, and isSuccess false means the request or its parsing failed.
     */
    public static class RadicalsResultEvent {
        public List<DictionaryRadicalsResultBean.RadicalsBean> radicalsBeanList;
        public boolean isSuccess;//是否成功
        public RadicalsResultEvent(List<DictionaryRadicalsResultBean.RadicalsBean> radicalsBeanList,boolean isSuccess){
            this.radicalsBeanList = radicalsBeanList;
            this.isSuccess = isSuccess;
        }
    }

    /**
     * Uses the same null-list convention as RadicalsResultEvent: a null beanList with isSuccess
     * true means an empty result.
     */
    public static class RadicalsWordsResultEvent {
        public List<DictionaryRadicalsWordsResultBean.RadicalsStrokesBean.RetBean> beanList;
        public boolean isSuccess;//是否成功
        public RadicalsWordsResultEvent(List<DictionaryRadicalsWordsResultBean.RadicalsStrokesBean.RetBean> beanList,boolean isSuccess){
            this.beanList = beanList;
            this.isSuccess = isSuccess;
        }
    }

    /**
     * On success, isBreakpoint is true when the download resumed from a non-zero byte offset. On
     * failure, both flags are false.
     */
    public static class HandWritingDownBinResultEvent {
        public boolean isSuccess;//是否成功
        public boolean isBreakpoint;
        public HandWritingDownBinResultEvent(boolean isSuccess,boolean isBreakpoint){
            this.isSuccess = isSuccess;
            this.isBreakpoint = isBreakpoint;
        }
    }

    public static class LessonWordEvent {
        public LessonWordEvent(DictionaryLessonWordPayload dataList,DictionaryWordLinkUrlBean wordLinkUrl){
            this.wordPayload = dataList;
            this.wordLinkUrlBean = wordLinkUrl;
        }
        public DictionaryLessonWordPayload wordPayload;
        public DictionaryWordLinkUrlBean wordLinkUrlBean;
    }
    public static class WordStatusEvent {
        public WordStatusEvent(String learnStatus,String score){
            this.learnStatus = learnStatus;
            this.score = score;
        }
        public String learnStatus;
        public String score;
    }

    public static class GradeEvent {
        public GradeEvent(String name){
            this.name = name;
        }
      public String name;
    }

    /**
     * DictionaryHttpImpl sets errorString to a non-empty text only when the network error looks
     * like an address lookup failure. wordList is null on failure, and it can be empty even when
     * hasResult is true.
     */
    public static class PictureResultEvent {
        public boolean hasResult;
        public List<DictionaryCameraWordBean> wordList;
        public String errorString;
        public PictureResultEvent(boolean hasResult,String errorString,List<DictionaryCameraWordBean> wordList){
            this.hasResult = hasResult;
            this.errorString = errorString;
            this.wordList = wordList;
        }
    }
}
