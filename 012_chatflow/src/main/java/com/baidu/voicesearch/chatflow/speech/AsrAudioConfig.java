/*
 * Contract for audio parameters read through getters, with interface constants equal to
 * DefaultAsrAudioConfig's values.
 */
package com.baidu.voicesearch.chatflow.speech;

public interface AsrAudioConfig {

     int vol = 5;
     int per = 0;
     int spd = 5;
     int pit = 5;
     int aue = 3;

     int getVol();
     int getPer();
     int getSpd();
     int getPit();
     int getAue();
}
