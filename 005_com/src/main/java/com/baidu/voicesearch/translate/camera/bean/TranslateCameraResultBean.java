/*
 * Gson model of a translation reply: the language pair, then a list of trans_result items with
 * source and target text, their tts fields and an optional dict block. The dictionary part nests
 * DictBean, WordResultBean, SimpleMeansBean, SymbolsBean, PartBean and MeanBean, and any level is
 * null when the JSON omits it, so readers must null-check each step. Fields are public and filled
 * directly by Gson.
 */
package com.baidu.voicesearch.translate.camera.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TranslateCameraResultBean implements Serializable {
    @SerializedName("from")
    public String from;
    @SerializedName("to")
    public String to;
    @SerializedName("trans_result")
    public List<TransResult> transResultList;

    public static class TransResult implements Serializable {
        @SerializedName("src")
        public String src;
        @SerializedName("dst")
        public String dst;
        @SerializedName("src_tts")
        public String srcTts;
        @SerializedName("dst_tts")
        public String dstTts;
        /**
         * An object in the payload; a reply without dict leaves this null.
         */
        @SerializedName("dict")
        public DictBean dictBean;
    }

    public static class DictBean implements Serializable {
        @SerializedName("lang")
        public String lang;
        @SerializedName("word_result")
        public WordResultBean wordResultBean;
    }

    public static class WordResultBean implements Serializable {
        @SerializedName("simple_means")
        public SimpleMeansBean simpleMeansBean;
    }

    public static class SimpleMeansBean implements Serializable {
        @SerializedName("from")
        public String from;
        @SerializedName("word_means")
        public List<String> wordMeans;
        @SerializedName("word_name")
        public String wordName;
        @SerializedName("symbols")
        public List<SymbolsBean> symbolsBeanList;
    }

    public static class SymbolsBean implements Serializable {
        @SerializedName("parts")
        public List<PartBean> partBeanList;
        @SerializedName("word_symbol")
        public String wordSymbol;
        @SerializedName("ph_am")
        public String phAm;
        @SerializedName("ph_en")
        public String phEn;
    }

    public static class PartBean implements Serializable {
        @SerializedName("means")
        public List<MeanBean> meanBeanList;
        @SerializedName("part_name")
        public String partName;
        @SerializedName("part")
        public String part;
    }

    public static class MeanBean implements Serializable {
        @SerializedName("word_mean")
        public String wordMean;
        @SerializedName("text")
        public String text;
        /**
         * The same key means a list of plain strings here but a list of MeanBean objects in
         * PartBean, so each level has its own shape for it.
         */
        @SerializedName("means")
        public List<String> means;
        @SerializedName("part")
        public String part;
    }

}
