package com.baidu.speech.asr;

/**
 * asr mode
 *
 */
public class AsrMode {

    /**
     * mode file stream
     */
    public static final int MODE_FILE_STREAM = 1;

    /**
     * mode real time stream
     */
    public static final int MODE_REAL_TIME_STREAM = 2;


    /**
     * mode simulate real time stream
     */
    public static final int MODE_SIMULATE_REAL_TIME_STREAM = 3;

}
