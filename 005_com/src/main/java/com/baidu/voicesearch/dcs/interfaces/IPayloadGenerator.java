/*
 * Supplies a DCS Payload on demand through a single generatePayload method.
 */
package com.baidu.voicesearch.dcs.interfaces;

import com.baidu.duer.dcs.util.message.Payload;

public interface IPayloadGenerator {
    Payload generatePayload();
}
