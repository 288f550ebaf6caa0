/*
 * Parsed upload response; AIPicFragment reads data.src. Here code is a String, unlike the int
 * codes elsewhere.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;

public class UploadFileResp implements Serializable {
    public String code;
    public String message;
    public Data data;

    public final static class Data {
        public String src;
        public String bucket;
        public String url;
    }
}
