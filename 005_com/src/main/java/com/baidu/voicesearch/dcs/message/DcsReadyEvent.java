package com.baidu.voicesearch.dcs.message;

/**
 * @ClassName: DcsReadyEvent
 * @Description: sdk-dcs已经准备就绪
 */
public class DcsReadyEvent {
}
