package com.baidu.voicesearch.dictionary.queryblock.event;

/**
 * 刷新能量值eventBus
 */

public class RefreshEnergyEvent {
}
