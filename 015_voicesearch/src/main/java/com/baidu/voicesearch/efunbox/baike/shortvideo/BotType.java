/*
 * Integer codes for bot categories: UNKNOWN is -1 and the known kinds run from 0 to 4.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo;

public class BotType {
    public static final int UNKNOWN = -1;
    public static final int NEWS = 0;
    public static final int SHORT_VIDEO = 1;
    public static final int SMART_SNAP_SHOT = 2;
    public static final int BAIDU_PAN = 3;
    public static final int THIRD_BOT = 4;
}
