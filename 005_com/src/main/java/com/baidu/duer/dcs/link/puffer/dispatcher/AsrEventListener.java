/*
 * Receives raw recognizer events, logs most of them, records when a "tts-result" event arrives,
 * and queues each event on the engine's eventExecutor as an EventDispatchRunnable.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SpeedInfoUtil;
import com.baidu.speech.IEventListener;

class AsrEventListener implements IEventListener {

    final AsrEngine engine;

    AsrEventListener(AsrEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onEvent(String name, String params, byte[] byteData, int offset, int length) {
        // Events that arrive after release are discarded before any logging or queuing.
        if (engine.released) {
            return;
        }

        // Audio and volume events are left out of the log. Partial events also log their payload,
        // decoded as a String with the platform default charset.
        if (!"asr.audio".equals(name) && !"asr.volume".equals(name)) {
            if ("asr.partial".equals(name)) {
                LogUtil.ic("DcsAsrEngine", "asrEventListener name:" + name + " params "
                        + params + " data length:" + (byteData == null
                        ? "null" : byteData.length) + " data: "
                        + (byteData == null ? "null" : new String(byteData, 0, byteData.length)));
            } else {
                LogUtil.ic("DcsAsrEngine", "asrEventListener name:" + name + " params "
                        + params + " data length:" + (byteData == null
                        ? "null" : byteData.length));
            }
        }

        if ("asr.tts-result".equals(name)) {
            SpeedInfoUtil.getInstance().addMessageOnce("tts_first_data", System.currentTimeMillis());
        }

        // Once the executor is shut down, events are dropped instead of being submitted, which
        // would be rejected.
        if (!engine.eventExecutor.isShutdown()) {
            engine.eventExecutor.execute(new EventDispatchRunnable(this, name, params, byteData, offset, length));
        }
    }
}
