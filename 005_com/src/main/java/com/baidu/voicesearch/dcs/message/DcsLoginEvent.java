package com.baidu.voicesearch.dcs.message;

/**
 * @ClassName: DcsLoginEvent
 * @Description: sdk-dcs登录成功的消息
 */
public class DcsLoginEvent {
    
    /**
     * Carries no data; receiving the event is itself the login signal.
     */
    public DcsLoginEvent() {
        
    }
    
}
