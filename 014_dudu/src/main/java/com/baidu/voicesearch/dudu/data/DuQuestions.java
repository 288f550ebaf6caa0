/*
 * One question together with its list of answer strings.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;
import java.util.List;

public class DuQuestions implements Serializable {
    public String query; //问题
    public List<String> answers;
}
