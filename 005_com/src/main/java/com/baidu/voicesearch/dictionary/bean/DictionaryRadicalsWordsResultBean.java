/*
 * Maps a Gson response holding an int errno and a data object. Its ret_array lists RetBean entries
 * whose name and stroke_count are string lists and whose mean_list elements hold pinyin lists,
 * while extra holds three ints keyed return-num, total-page and entity-num. Each nested class is
 * non-static, so every instance keeps a hidden reference to its enclosing object. The code only
 * stores and returns references.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DictionaryRadicalsWordsResultBean implements Serializable {

    /**
     * Primitive int, so a missing errno reads as 0 and cannot be told apart from an explicit 0.
     */
    @SerializedName("errno")
    private int errno;
    @SerializedName("data")
    private RadicalsStrokesBean data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public RadicalsStrokesBean getData() {
        return data;
    }

    public void setData(RadicalsStrokesBean data) {
        this.data = data;
    }

    public class RadicalsStrokesBean implements Serializable {

        /**
         * Null when ret_array is absent; otherwise its elements keep the JSON order.
         */
        @SerializedName("ret_array")
        private List<RetBean> retArray;
        @SerializedName("extra")
        private ExtraBean extra;

        public List<RetBean> getRetArray() {
            return retArray;
        }

        public void setRetArray(List<RetBean> retArray) {
            this.retArray = retArray;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        public class ExtraBean implements Serializable {

            /**
             * These keys contain hyphens, which Java names cannot, so SerializedName binds each
             * one; a missing key leaves its field at 0.
             */
            @SerializedName("return-num")
            private int returnNum;
            @SerializedName("total-page")
            private int totalPage;
            @SerializedName("entity-num")
            private int entityNum;

        }

        public class RetBean implements Serializable {

            @SerializedName("name")
            private List<String> nameList;
            /**
             * stroke_count values arrive as strings inside a list, so callers parse them before
             * any numeric use.
             */
            @SerializedName("stroke_count")
            private List<String> strokeCountList;
            @SerializedName("mean_list")
            private List<Mean> meanList;

            public List<String> getNameList() {
                return nameList;
            }

            public void setNameList(List<String> nameList) {
                this.nameList = nameList;
            }

            public List<String> getStrokeCountList() {
                return strokeCountList;
            }

            public void setStrokeCountList(List<String> strokeCountList) {
                this.strokeCountList = strokeCountList;
            }

            public List<Mean> getMeanList() {
                return meanList;
            }

            public void setMeanList(List<Mean> meanList) {
                this.meanList = meanList;
            }

            /**
             * This Mean holds only pinyin and is a different type from the Mean in
             * DictionaryWordResultBean, even though both bind a pinyin key.
             */
            public class Mean implements Serializable {
                @SerializedName("pinyin")
                private List<String> pinyinList;

                public List<String> getPinyinList() {
                    return pinyinList;
                }

                public void setPinyinList(List<String> pinyinList) {
                    this.pinyinList = pinyinList;
                }
            }
        }
    }
}
