// Stand-in for Connect SDK.
package com.connectsdk.service.capability;

/**
 * Stand-in for Connect SDK: a TV's volume capability (the program only keeps it).
 */
public interface VolumeControl {
}
