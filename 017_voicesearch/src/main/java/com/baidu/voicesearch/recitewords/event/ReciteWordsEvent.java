/*
 * Plain value classes that are posted as events within the recite-words feature, each carrying
 * only the fields its receiver reads. They have no behaviour, and every field is public and
 * mutable.
 */
package com.baidu.voicesearch.recitewords.event;

import com.baidu.voicesearch.recitewords.bean.RenderGradeDetailCardBean;
import com.baidu.voicesearch.recitewords.bean.TextbookBean;

import java.util.List;

public class ReciteWordsEvent {
    public static class TextbookEvent {
        public List<TextbookBean> dataList;
        public String title;
        public TextbookEvent(List<TextbookBean> dataList, String title) {
            this.dataList = dataList;
            this.title = title;
        }
    }

    public static class GradeDetailEvent {
        public RenderGradeDetailCardBean bean;
        public GradeDetailEvent(RenderGradeDetailCardBean bean) {
            this.bean = bean;
        }
    }

    public static class UnitWordsEvent {
        public String unitUrl;
        public UnitWordsEvent(String unitUrl) {
            this.unitUrl = unitUrl;
        }
    }

    /**
     * Reports the outcome of a unit-words download through three flags; isFromUnitResult matches
     * the flag that ReciteWordsDownloadHelper passes along with its download request.
     */
    public static class UnitWordsDownloadEvent {
        public boolean isSuccess;
        public boolean isBreakpoint;
        public boolean isFromUnitResult;
        public UnitWordsDownloadEvent(boolean isSuccess, boolean isBreakpoint, boolean isFromUnitResult) {
            this.isSuccess = isSuccess;
            this.isBreakpoint = isBreakpoint;
            this.isFromUnitResult = isFromUnitResult;
        }
    }

    /**
     * This class and UnitWordsRefreshEvent have no fields, so the event type itself is the whole
     * signal.
     */
    public static class MainDataEvent {

    }

    public static class UnitWordsRefreshEvent {

    }
}
