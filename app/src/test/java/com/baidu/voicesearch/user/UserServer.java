package com.baidu.voicesearch.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.xueba.NoImageHost;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helper: a local server that answers each path (query left out) with the body a test set,
 * 404 otherwise, and keeps what it was sent. start() points the program's base URL at it.
 */
class UserServer {

    final MockWebServer server = new MockWebServer();
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * When set, answers wait for it: the network is slower than the page's first frame.
     */
    volatile CountDownLatch hold;

    void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                requests.add(request);
                CountDownLatch latch = hold;
                if (latch != null) {
                    latch.await(10, TimeUnit.SECONDS);
                }
                String answer = answers.get(request.getRequestUrl().encodedPath());
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
        HttpConfig.setBaseUrl(server.url("").toString());
        // Pictures the code names on outside image hosts are not fetched.
        NoImageHost.install();
    }

    void stop() throws Exception {
        server.shutdown();
    }

    String url(String path) {
        return server.url(path).toString();
    }

    RecordedRequest sent(String path) {
        waitFor(() -> find(path) != null);
        return find(path);
    }

    private RecordedRequest find(String path) {
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        return null;
    }

    /** Runs the main looper (and lets network answers in) until the condition holds, 10 s at most. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
