/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package com.baidu.voicesearch.recitewords.queryblock.event;

public class RefreshEnergyEvent {
}
