/*
 * Contract for a manager with onCreate and onDestroy lifecycle hooks, an app-start call, a
 * lucky-draw trigger and two processingOperationData overloads. Java picks the overload by payload
 * type: notify or lucky draw.
 */
package com.baidu.voicesearch.operate.interfaces;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw.message.ThirdpartyLuckyDrawPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;

public interface IOperateManager {
    void onCreate();

    void onDestroy();

    void getAppStartOperation();

    /**
     * Handles an operation notify directive.
     */
    void
            processingOperationData(Header header,ThirdpartyNotifyPayload thirdpartyNotifyPayload);

    /**
     * Handles a lucky draw directive.
     */
    void processingOperationData(Header header, ThirdpartyLuckyDrawPayload luckDrawPayload);

    void luckDraw();


}
