/*
 * Declares five constants; NONE comes first, so its ordinal is 0.
 */
package com.baidu.voicesearch.recitewords.listener;

public enum PlayVoiceUrlEnum {
    NONE,
    ORIGINAL,
    RECORD_START,
    RECORD_END,
    RECORD_RECORDING,
}
