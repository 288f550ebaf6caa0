/*
 * Maps a JSON response through Gson into four nested levels: an int errno and a data list, each
 * element holding a result list of named groups, each group holding ret_array entries whose name
 * is itself a list of strings. The classes only store and return references, so callers walk data,
 * result, ret_array and name in turn, and any level whose key is missing stays null.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DictionaryCameraPhotoResultBean implements Serializable {

    /**
     * Primitive int, so a missing errno reads as 0, the same as an explicit 0.
     */
    @SerializedName("errno")
    private int errno;

    @SerializedName("data")
    private List<PhotoResultData> resultDataList;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public List<PhotoResultData> getResultDataList() {
        return resultDataList;
    }

    public void setResultDataList(List<PhotoResultData> resultDataList) {
        this.resultDataList = resultDataList;
    }

    /**
     * The nested classes here are static, so their instances carry no reference to an outer bean
     * and can be built on their own.
     */
    public static class PhotoResultData implements Serializable {

        @SerializedName("result")
        private List<WordDataArray> dataArrayList;

        public List<WordDataArray> getDataArrayList() {
            return dataArrayList;
        }

        public void setDataArrayList(List<WordDataArray> dataArrayList) {
            this.dataArrayList = dataArrayList;
        }
    }

    public static class WordDataArray implements Serializable {

        @SerializedName("ret_array")
        private List<WordData> dataList;
        @SerializedName("name")
        private String name;

        public List<WordData> getDataList() {
            return dataList;
        }

        public void setDataList(List<WordData> dataList) {
            this.dataList = dataList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class WordData implements Serializable {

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
