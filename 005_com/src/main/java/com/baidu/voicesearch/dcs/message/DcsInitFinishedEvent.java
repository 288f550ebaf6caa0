package com.baidu.voicesearch.dcs.message;

/**
 * @ClassName: DcsInitFinishedEvent
 * @Description: sdk-dcs的初始化完成
 */
public class DcsInitFinishedEvent {
    
}
