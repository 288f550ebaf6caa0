/*
 * Receives each volume change as the current level together with the maximum level.
 */
package com.baidu.voicesearch.dcs.interfaces;

public interface IVolumeListener {
    void onVolume(int currentVolume, int maxVolume);
}
