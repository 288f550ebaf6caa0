package com.baidu.voicesearch.faceshow.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the avatar list request: the templates sit in the "data" array.
 */
public class FaceShowData implements Serializable {
    @SerializedName("data")
    private List<ShowData> showDataList;

    public List<ShowData> getShowDataList() {
        return showDataList;
    }

    /**
     * One template: its title, the full picture used for the merge and a smaller picture for the grid.
     */
    public static class ShowData implements Serializable {
        private String title;
        private String url;
        private String compressUrl;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getCompressUrl() {
            return compressUrl;
        }

        public void setCompressUrl(String compressUrl) {
            this.compressUrl = compressUrl;
        }
    }
}
