/*
 * Serializable record of one composition whose equals compares only the id field, so two entries
 * with the same id are equal whatever their other fields hold.
 */
package com.baidu.voicesearch.composition.data;

import java.io.Serializable;

public class CompositionDetailData implements Serializable {
    public String id;
    public String title;
    public String grade;
    public String genra;
    public String textCount;
    public String content;
    public String comment;

    @Override
    public boolean equals(Object o) {
        if (o instanceof CompositionDetailData) {
            return id.equals(((CompositionDetailData) o).id);
        }
        return false;
    }
}
