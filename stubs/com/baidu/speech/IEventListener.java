// Stand-in for the speech SDK: receives the speech engine's events (name, JSON params, data).
package com.baidu.speech;

public interface IEventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
