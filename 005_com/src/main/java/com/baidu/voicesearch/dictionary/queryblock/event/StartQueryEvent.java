package com.baidu.voicesearch.dictionary.queryblock.event;

/**
 * 开始查询eventBus
 */

public class StartQueryEvent {
}
