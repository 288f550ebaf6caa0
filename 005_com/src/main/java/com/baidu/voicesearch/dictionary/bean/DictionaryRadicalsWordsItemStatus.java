/*
 * Mutable state pairing an expand flag with a current data size, which are false and 0 until set.
 */
package com.baidu.voicesearch.dictionary.bean;

import java.io.Serializable;

public class DictionaryRadicalsWordsItemStatus implements Serializable {
    private boolean isExpand;
    /**
     * Nothing here ties this value to any list's length; callers keep it in range.
     */
    private int currentDataSize;

    public int getCurrentDataSize() {
        return currentDataSize;
    }

    public void setCurrentDataSize(int currentDataSize) {
        this.currentDataSize = currentDataSize;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
