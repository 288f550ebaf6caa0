/*
 * Holds a name, nick, header and isAdd flag plus a list of keywords.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DuDuData implements Serializable {
    /**
     * Starts as an empty list, so it is not null unless a parser or caller replaces it.
     */
    public List<String> keywords = new ArrayList<>();
    public String name;
    public String nick;
    public String header;
    public boolean isAdd;
}
