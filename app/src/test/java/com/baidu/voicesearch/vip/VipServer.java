package com.baidu.voicesearch.vip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * MockWebServer 的应答表：按路径前缀给出应答体，其余路径 404。
 */
class VipServer extends Dispatcher {
    private final Map<String, String> bodies = new LinkedHashMap<>();

    VipServer on(String pathPrefix, String body) {
        bodies.put(pathPrefix, body);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        for (Map.Entry<String, String> entry : bodies.entrySet()) {
            if (request.getPath().startsWith(entry.getKey())) {
                return new MockResponse().setBody(entry.getValue());
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * 应答在 OkHttp 的线程上到达后交给主线程：边等边执行主线程的消息。
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
