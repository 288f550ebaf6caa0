/*
 * Story record that Gson fills from a story list; the mine screen sorts these records newest first
 * by createTimeInS.
 */
package com.baidu.voicesearch.activity.summerai.bean;

import java.io.Serializable;

public class FaceStoryData implements Serializable {
    public int id;
    public String image;
    public String text;
    public long createTimeInS;
    public boolean playing;
    public boolean like;
}
