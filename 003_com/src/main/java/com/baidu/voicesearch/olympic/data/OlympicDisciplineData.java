/*
 * Serializable discipline entry: id is used for selection matching, name is the shown label.
 */
package com.baidu.voicesearch.olympic.data;

import java.io.Serializable;

public class OlympicDisciplineData implements Serializable {
    public String id;
    public String name;
}
