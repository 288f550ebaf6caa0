/*
 * Public holder of a success flag, a response string and raw body bytes.
 */
package com.baidu.voicesearch.chatflow.speech;

public class AsrAudioReps {


   public boolean success;
    public String response;
   public byte[] bodyByte;

}
