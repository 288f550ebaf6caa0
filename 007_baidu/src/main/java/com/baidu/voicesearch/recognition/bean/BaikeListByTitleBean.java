/*
 * Getter-only reply holder; the list is null when absent, and each entry is a LemmaBean.
 */
package com.baidu.voicesearch.recognition.bean;

import java.util.List;

/**
 * 百科按标题检索词条的返回，errno 为 0 时 list 是匹配的词条。
 */
public class BaikeListByTitleBean {

    private int errno;
    private String errmsg;
    private List<LemmaBean> list;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<LemmaBean> getList() {
        return list;
    }

    /**
     * Only lemmaId has a getter; lemmaTitle is held without one.
     */
    public static class LemmaBean {

        private String lemmaId;
        private String lemmaTitle;

        public String getLemmaId() {
            return lemmaId;
        }
    }
}
