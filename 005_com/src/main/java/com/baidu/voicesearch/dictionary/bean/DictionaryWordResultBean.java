/*
 * Maps a word lookup response through Gson: an int errno and a data object whose ret_array holds
 * WordBean entries, each with many per-word fields keyed by their JSON names. Nearly every field
 * is a List<String> even where one value is expected, because the JSON carries those values as
 * arrays. The pinyin and name fields are declared Object so that either a string or an array
 * deserializes, and their getters turn both shapes into a list. Every nested class is non-static,
 * and apart from those two getters the code only stores and returns references without copying or
 * validation.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DictionaryWordResultBean implements Serializable {
    /**
     * Primitive int, so errno reads 0 both when the JSON reports 0 and when the key is missing;
     * the two cases cannot be told apart here.
     */
    @SerializedName("errno")
    private int errno;

    /**
     * Stays null when the response has no data key, so callers check it before reaching ret_array.
     */
    @SerializedName("data")
    private DictionaryWordData data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public DictionaryWordData getData() {
        return data;
    }

    public void setData(DictionaryWordData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance keeps a hidden reference to an enclosing
     * DictionaryWordResultBean; the same holds for every class nested below, each referring to its
     * own enclosing instance.
     */
    public class DictionaryWordData implements Serializable {

        /**
         * ret_type is kept as the raw string from the JSON; nothing here branches on it.
         */
        @SerializedName("ret_type")
        private String retType;

        /**
         * Holds one WordBean per ret_array element in JSON order; null when the key is absent and
         * empty when the array is empty.
         */
        @SerializedName("ret_array")
        private List<WordBean> retArray;

        /**
         * ret_num is read from the JSON, not computed, and nothing here keeps it equal to
         * retArray.size(); for example, a response reporting 3 while carrying one entry is stored
         * as is.
         */
        @SerializedName("ret_num")
        private int retNum;

        public String getRetType() {
            return retType;
        }

        public void setRetType(String retType) {
            this.retType = retType;
        }


        public List<WordBean> getRetArray() {
            return retArray;
        }

        public void setRetArray(List<WordBean> retArray) {
            this.retArray = retArray;
        }

        public int getRetNum() {
            return retNum;
        }

        public void setRetNum(int retNum) {
            this.retNum = retNum;
        }

        /**
         * One returned entry. Each field comes straight from its own JSON key, and a key missing
         * from the entry leaves that field null, except for pinyin and name, whose getters return
         * an empty list instead.
         */
        public class WordBean implements Serializable {

            /**
             * Each element is a GifsUrl with one string per variant key: 0.2x, 0.5x, 1x and 2x.
             */
            @SerializedName("stroke_order_gifs_url")
            private List<GifsUrl> gifsUrlList;

            /**
             * word_radicals and radicals are separate JSON keys mapped to separate lists; neither
             * is derived from the other.
             */
            @SerializedName("word_radicals")
            private List<String> wordRadicals;

            /**
             * Despite the array-style key, this maps to a single ZuciResultBean object; Gson
             * throws a JsonSyntaxException if the JSON holds an array under this key.
             */
            @SerializedName("zuci_array")
            private ZuciResultBean zuciResultBean;

            /**
             * These accessors sit above the synonymList declaration; Java allows members in any
             * order, and Gson binds the field by its annotation, not by where the accessors are.
             */
            public List<String> getSynonymList() {
                return synonymList;
            }

            public void setSynonymList(List<String> synonymList) {
                this.synonymList = synonymList;
            }

            @SerializedName("synonym")
            private List<String> synonymList;

            /**
             * traditional and word_traditional are distinct keys, each kept as its own list.
             */
            @SerializedName("traditional")
            private List<String> traditional;

            @SerializedName("word_traditional")
            private List<String> wordTraditional;


            /**
             * stroke_count holds its counts as strings, so callers parse them before any
             * arithmetic; word_stroke_count is a separate key with the same shape.
             */
            @SerializedName("stroke_count")
            private List<String> strokeCount;


            @SerializedName("wubi")
            private List<String> wubi;

            @SerializedName("sug_py")
            private List<String> sugPy;

            @SerializedName("struct_type")
            private List<String> structType;

            @SerializedName("buwai")
            private List<String> buwai;

            @SerializedName("word_stroke_count")
            private List<String> wordStrokeCount;

            @SerializedName("sid")
            private List<String> sid;

            /**
             * Declared Object so that either a string or an array deserializes here; Gson then
             * stores a String, a List, a Double for a number, or a map for an object. Read it
             * through getPinyinList rather than directly.
             */
            @SerializedName("pinyin")
            private Object pinyinList;

            @SerializedName("rough_comp")
            private List<String> roughComp;

            @SerializedName("line_type")
            private List<String> lineType;

            @SerializedName("definition")
            private List<String> definitionList;

            @SerializedName("english")
            private List<String> english;

            @SerializedName("radicals")
            private List<String> radicals;

            @SerializedName("basic_source_url")
            private List<String> basicSourceUrlList;

            @SerializedName("verified")
            private List<String> verified;

            /**
             * Each element is a Video with its own single-value string fields and a long play_num.
             */
            @SerializedName("video")
            private List<Video> videoList;


            @SerializedName("story")
            private List<String> storyList;

            @SerializedName("source")
            private List<String> source;

            /**
             * mean_list entries are the Mean class below, not the Mean in
             * DictionaryRadicalsWordsResultBean, which holds only pinyin.
             */
            @SerializedName("mean_list")
            private List<Mean> meanList;

            /**
             * Declared Object for the same reason as pinyin: Gson keeps a String or a List
             * depending on the JSON, and getName converts either one to a list.
             */
            @SerializedName("name")
            private Object name;

            @SerializedName("type")
            private List<String> type;

            @SerializedName("term_synonym")
            private List<String> termSynonymList;

            @SerializedName("term_antonym")
            private List<String> termAntonymList;

            /**
             * zaoju entries are Zaoju objects, each with its own name, sid and type lists.
             */
            @SerializedName("zaoju")
            private List<Zaoju> zaojuList;

            @SerializedName("antonym")
            private List<String> antonymList;


            public List<String> getBasicSourceUrlList() {
                return basicSourceUrlList;
            }

            public void setBasicSourceUrlList(List<String> basicSourceUrlList) {
                this.basicSourceUrlList = basicSourceUrlList;
            }

            public List<String> getBuwai() {
                return buwai;
            }

            public void setBuwai(List<String> buwai) {
                this.buwai = buwai;
            }

            public List<String> getEnglish() {
                return english;
            }

            public void setEnglish(List<String> english) {
                this.english = english;
            }

            public List<String> getLineType() {
                return lineType;
            }

            public void setLineType(List<String> lineType) {
                this.lineType = lineType;
            }

            // pinyin may arrive as a single string or as a list
            public List<String> getPinyinList() {
                // Builds a list from the Object field. For example, "pinyin": "a" yields the new
                // one-element list ["a"], while "pinyin": ["a", "b"] yields that stored
                // two-element list itself.
                List<String> list;
                if (pinyinList instanceof String) {
                    // This branch makes a fresh list on each call, so adding to the result does
                    // not change the bean, and the next call again returns a single element.
                    list = new ArrayList<>();
                    list.add((String) pinyinList);
                } else if (pinyinList instanceof List) {
                    // Unchecked cast: the stored list itself is returned, so edits made through it
                    // persist in the bean, and its elements keep whatever types Gson produced,
                    // without conversion.
                    list = (List<String>) pinyinList;
                } else {
                    // Reached when the key was absent (null) or held another shape, such as a
                    // number or an object, so callers get an empty list and never null.
                    list = new ArrayList<String>();
                }
                return list;
            }

            /**
             * Stores a List in the Object field, so later getPinyinList calls take the List branch
             * and return this same reference.
             */
            public void setPinyinList(List<String> pinyinList) {
                this.pinyinList = pinyinList;
            }

            public List<String> getRadicals() {
                return radicals;
            }

            public void setRadicals(List<String> radicals) {
                this.radicals = radicals;
            }

            public List<String> getRoughComp() {
                return roughComp;
            }

            public void setRoughComp(List<String> roughComp) {
                this.roughComp = roughComp;
            }

            public List<String> getSid() {
                return sid;
            }

            public void setSid(List<String> sid) {
                this.sid = sid;
            }

            public List<String> getStoryList() {
                return storyList;
            }

            public void setStoryList(List<String> storyList) {
                this.storyList = storyList;
            }

            public List<String> getStrokeCount() {
                return strokeCount;
            }

            public void setStrokeCount(List<String> strokeCount) {
                this.strokeCount = strokeCount;
            }


            public List<GifsUrl> getGifsUrlList() {
                return gifsUrlList;
            }

            public void setGifsUrlList(List<GifsUrl> gifsUrlList) {
                this.gifsUrlList = gifsUrlList;
            }

            public List<String> getStructType() {
                return structType;
            }

            public void setStructType(List<String> structType) {
                this.structType = structType;
            }

            public List<String> getSugPy() {
                return sugPy;
            }

            public void setSugPy(List<String> sugPy) {
                this.sugPy = sugPy;
            }

            public List<String> getTraditional() {
                return traditional;
            }

            public void setTraditional(List<String> traditional) {
                this.traditional = traditional;
            }

            public List<String> getType() {
                return type;
            }

            public void setType(List<String> type) {
                this.type = type;
            }

            public List<String> getVerified() {
                return verified;
            }

            public void setVerified(List<String> verified) {
                this.verified = verified;
            }

            public List<Video> getVideoList() {
                return videoList;
            }

            public void setVideoList(List<Video> videoList) {
                this.videoList = videoList;
            }

            public List<String> getWordRadicals() {
                return wordRadicals;
            }

            public void setWordRadicals(List<String> wordRadicals) {
                this.wordRadicals = wordRadicals;
            }

            public List<String> getWordStrokeCount() {
                return wordStrokeCount;
            }

            public void setWordStrokeCount(List<String> wordStrokeCount) {
                this.wordStrokeCount = wordStrokeCount;
            }

            public List<String> getWordTraditional() {
                return wordTraditional;
            }

            public void setWordTraditional(List<String> wordTraditional) {
                this.wordTraditional = wordTraditional;
            }

            public List<String> getWubi() {
                return wubi;
            }

            public void setWubi(List<String> wubi) {
                this.wubi = wubi;
            }

            public List<String> getDefinitionList() {
                return definitionList;
            }

            public void setDefinitionList(List<String> definitionList) {
                this.definitionList = definitionList;
            }

            /**
             * Each add_mean element is an AddMean whose pinyin stays an unconverted Object; the
             * field itself is declared further down, among the accessors.
             */
            public List<AddMean> getAddMeanList() {
                return addMeanList;
            }

            public void setAddMeanList(List<AddMean> addMeanList) {
                this.addMeanList = addMeanList;
            }

            public List<Mean> getMeanList() {
                return meanList;
            }

            public void setMeanList(List<Mean> meanList) {
                this.meanList = meanList;
            }

            @SerializedName("add_mean")
            private List<AddMean> addMeanList;

            public List<String> getTermAntonymList() {
                return termAntonymList;
            }

            public void setTermAntonymList(List<String> termAntonymList) {
                this.termAntonymList = termAntonymList;
            }

            public List<String> getTermSynonymList() {
                return termSynonymList;
            }

            public void setTermSynonymList(List<String> termSynonymList) {
                this.termSynonymList = termSynonymList;
            }

            public List<Zaoju> getZaojuList() {
                return zaojuList;
            }

            public void setZaojuList(List<Zaoju> zaojuList) {
                this.zaojuList = zaojuList;
            }


            /**
             * Accepts any Object, so a String, a List or another value can be set; getName decides
             * how each one is returned.
             */
            public void setName(Object name) {
                this.name = name;
            }

            // name may arrive as a single string or as a list
            public List<Object> getName() {

                // Uses the same normalisation as getPinyinList but is typed List<Object>: "name":
                // "a" becomes ["a"], an array is returned as stored, and anything else becomes an
                // empty list.
                List<Object> list;
                if (name instanceof String) {
                    // Makes a new list on each call, so changes to the result are not kept in the
                    // bean.
                    list = new ArrayList<>();
                    list.add(name);
                } else if (name instanceof List) {
                    // Returns the stored list itself; its elements are not checked, so callers
                    // cast each one to the type they expect.
                    list = (List<Object>) name;
                } else {
                    // Null or any value that is neither a String nor a List gives an empty list
                    // rather than null.
                    list = new ArrayList<Object>();
                }
                return list;
            }

            public List<String> getAntonymList() {
                return antonymList;
            }

            public void setAntonymList(List<String> antonymList) {
                this.antonymList = antonymList;
            }

            public List<String> getSource() {
                return source;
            }

            public void setSource(List<String> source) {
                this.source = source;
            }

            public ZuciResultBean getZuciResultBean() {
                return zuciResultBean;
            }

            public void setZuciResultBean(ZuciResultBean zuciResultBean) {
                this.zuciResultBean = zuciResultBean;
            }
        }

        /**
         * The value under zuci_array: a ret_array list of ZuciBean entries plus its own ret_num.
         */
        public class ZuciResultBean implements Serializable {
            @SerializedName("ret_array")
            private List<ZuciBean> zuciBeanList;

            /**
             * Taken from the JSON, not from zuciBeanList.size(); nothing here keeps the two equal.
             */
            @SerializedName("ret_num")
            private int retNum;

            public int getRetNum() {
                return retNum;
            }

            public void setRetNum(int retNum) {
                this.retNum = retNum;
            }

            public List<ZuciBean> getZuciBeanList() {
                return zuciBeanList;
            }

            public void setZuciBeanList(List<ZuciBean> zuciBeanList) {
                this.zuciBeanList = zuciBeanList;
            }

            /**
             * Inner class of an inner class, so an instance holds a hidden reference to a
             * ZuciResultBean, which in turn holds one to a DictionaryWordData.
             */
            public class ZuciBean implements Serializable {
                /**
                 * name is an array in the JSON, so each entry's text arrives as a list of strings.
                 */
                @SerializedName("name")
                private List<String> nameList;

                public List<String> getNameList() {
                    return nameList;
                }

                public void setNameList(List<String> nameList) {
                    this.nameList = nameList;
                }
            }
        }

        /**
         * Three lists keyed name, sid and type; nothing here ties their lengths or indexes
         * together.
         */
        public class Zaoju implements Serializable {

            @SerializedName("name")
            private List<String> name;
            @SerializedName("sid")
            private List<String> sid;
            @SerializedName("type")
            private List<String> type;

            public List<String> getName() {
                return name;
            }

            public void setName(List<String> name) {
                this.name = name;
            }

            public List<String> getSid() {
                return sid;
            }

            public void setSid(List<String> sid) {
                this.sid = sid;
            }

            public List<String> getType() {
                return type;
            }

            public void setType(List<String> type) {
                this.type = type;
            }
        }

        /**
         * Unlike most WordBean fields, Video fields are single values; a missing key leaves a
         * String field null and playNum at 0.
         */
        public class Video implements Serializable {


            @SerializedName("title")
            private String title;

            @SerializedName("link")
            private String link;

            @SerializedName("source")
            private String source;

            @SerializedName("img")
            private String img;

            /**
             * time is kept as the raw string; no parsing or format check happens here.
             */
            @SerializedName("time")
            private String time;

            /**
             * A long, so play counts above Integer.MAX_VALUE (2147483647) still fit; a missing key
             * leaves 0.
             */
            @SerializedName("play_num")
            private long playNum;

            @SerializedName("statisticsUrl")
            private String statisticsUrl;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public long getPlayNum() {
                return playNum;
            }

            public void setPlayNum(long playNum) {
                this.playNum = playNum;
            }

            public String getStatisticsUrl() {
                return statisticsUrl;
            }

            public void setStatisticsUrl(String statisticsUrl) {
                this.statisticsUrl = statisticsUrl;
            }
        }

        /**
         * One group within mean_list; all five keys map to lists of strings, and a missing key
         * leaves its list null.
         */
        public class Mean implements Serializable {

            @SerializedName("tone_py")
            private List<String> tonePy;

            @SerializedName("sug_py")
            private List<String> sugPy;

            @SerializedName("pinyin")
            private List<String> pinyinList;

            @SerializedName("definition")
            private List<String> definitionList;

            @SerializedName("pindu")
            private List<String> pinduList;

            public List<String> getPinduList() {
                return pinduList;
            }

            public void setPinduList(List<String> pinduList) {
                this.pinduList = pinduList;
            }

            public List<String> getPinyinList() {
                return pinyinList;
            }

            public void setPinyinList(List<String> pinyinList) {
                this.pinyinList = pinyinList;
            }

            public List<String> getSugPy() {
                return sugPy;
            }

            public void setSugPy(List<String> sugPy) {
                this.sugPy = sugPy;
            }

            public List<String> getTonePy() {
                return tonePy;
            }

            public void setTonePy(List<String> tonePy) {
                this.tonePy = tonePy;
            }

            public List<String> getDefinitionList() {
                return definitionList;
            }

            public void setDefinitionList(List<String> definitionList) {
                this.definitionList = definitionList;
            }
        }

        /**
         * An add_mean element. pinyin is kept as a raw Object and returned unchanged, unlike
         * WordBean.getPinyinList, so callers test for a String or a List themselves; mp3 and
         * definition are plain fields.
         */
        public class AddMean implements Serializable {
            @SerializedName("pinyin")
            private Object pinyin;

            public Object getPinyin() {
                return pinyin;
            }

            public void setPinyin(Object pinyin) {
                this.pinyin = pinyin;
            }

            public String getMp3() {
                return mp3;
            }

            public void setMp3(String mp3) {
                this.mp3 = mp3;
            }

            @SerializedName("mp3")
            private String mp3;

            @SerializedName("definition")
            private List<String> definitionList;

            public List<String> getDefinitionList() {
                return definitionList;
            }

            public void setDefinitionList(List<String> definitionList) {
                this.definitionList = definitionList;
            }
        }

        /**
         * The variant keys start with digits and contain dots, which are not legal in Java
         * identifiers, so each field uses SerializedName to bind its key.
         */
        public class GifsUrl implements Serializable {

            /**
             * pointTowX binds the 0.2x key; getPointTowX and setPointTowX use the same spelling.
             */
            @SerializedName("0.2x")
            private String pointTowX;

            @SerializedName("2x")
            private String twoX;

            @SerializedName("0.5x")
            private String pointFiveX;

            @SerializedName("1x")
            private String oneX;

            public String getPointTowX() {
                return pointTowX;
            }

            public void setPointTowX(String pointTowX) {
                this.pointTowX = pointTowX;
            }

            public String getPointFiveX() {
                return pointFiveX;
            }

            public void setPointFiveX(String pointFiveX) {
                this.pointFiveX = pointFiveX;
            }

            public String getOneX() {
                return oneX;
            }

            public void setOneX(String oneX) {
                this.oneX = oneX;
            }

            public String getTwoX() {
                return twoX;
            }

            public void setTwoX(String twoX) {
                this.twoX = twoX;
            }
        }

        public class NameBean implements Serializable {

            @SerializedName("@is_important")
            private String isImportant;
            @SerializedName("@value")
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getIsImportant() {
                return isImportant;
            }

            public void setIsImportant(String isImportant) {
                this.isImportant = isImportant;
            }
        }

        /**
         * Two plain strings from baike_mean and baike_url; either one is null when its key is
         * missing.
         */
        public class BaikeInfo implements Serializable {
            @SerializedName("baike_mean")
            private String baikeMean;

            @SerializedName("baike_url")
            private String baikeUrl;

            public String getBaikeMean() {
                return baikeMean;
            }

            public void setBaikeMean(String baikeMean) {
                this.baikeMean = baikeMean;
            }

            public String getBaikeUrl() {
                return baikeUrl;
            }

            public void setBaikeUrl(String baikeUrl) {
                this.baikeUrl = baikeUrl;
            }
        }
    }
}
