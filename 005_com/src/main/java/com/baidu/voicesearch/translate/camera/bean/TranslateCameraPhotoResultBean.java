/*
 * Gson-mapped reply to a picture recognition request: an errno code plus a list of result entries,
 * each holding named groups whose ret_array items carry lists of name strings, so a recognized
 * word sits four levels down (data, result, ret_array, name). Every level implements Serializable
 * so the whole tree can be written with Java serialization.
 */
package com.baidu.voicesearch.translate.camera.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TranslateCameraPhotoResultBean implements Serializable {
    /**
     * Read as an int; with Gson's reflective mapping a reply that omits errno leaves the default
     * 0.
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

    /**
     * Here name maps to a JSON array of strings, unlike the single string in WordDataArray, so a
     * reply carrying a plain string at this level fails to parse.
     */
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
