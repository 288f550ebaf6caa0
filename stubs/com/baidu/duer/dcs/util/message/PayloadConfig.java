// Stand-in for the DCS SDK: which payload class each directive (namespace + name) is parsed into,
// filled from the supportPayload() maps of the registered device modules.
package com.baidu.duer.dcs.util.message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayloadConfig {
    private static final PayloadConfig INSTANCE = new PayloadConfig();
    private final Map<String, Class<?>> payloadClasses = new ConcurrentHashMap<>();

    public static PayloadConfig getInstance() {
        return INSTANCE;
    }

    public void addPayloadClasses(Map<String, Class<?>> classes) {
        if (classes != null) {
            payloadClasses.putAll(classes);
        }
    }

    public Class<?> findPayloadClass(String namespace, String name) {
        return payloadClasses.get(namespace + name);
    }
}
