/*
 * Payload type for SetIndicator messages; it declares no fields of its own.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.notification.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

public class SetIndicatorPayload extends Payload implements Serializable {
}
