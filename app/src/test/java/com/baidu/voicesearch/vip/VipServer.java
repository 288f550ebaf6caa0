/*
 * Dispatcher for MockWebServer built by chaining on(prefix, body) calls. dispatch walks the
 * prefixes in the order they were added and answers with the body of the first prefix the request
 * path (query included) starts with. Any other path gets a 404.
 */
package com.baidu.voicesearch.vip;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * MockWebServer 的应答表：按路径前缀给出应答体，其余路径 404。
 */
class VipServer extends Dispatcher {
    /**
     * Insertion order decides which body wins when two prefixes both match; putting the same
     * prefix again replaces the body but keeps its place.
     */
    private final Map<String, String> bodies = new LinkedHashMap<>();

    VipServer on(String pathPrefix, String body) {
        bodies.put(pathPrefix, body);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        for (Map.Entry<String, String> entry : bodies.entrySet()) {
            // getPath includes the query, so "/unsign?order=7" matches the prefix "/unsign".
            if (request.getPath().startsWith(entry.getKey())) {
                return new MockResponse().setBody(entry.getValue());
            }
        }
        return new MockResponse().setResponseCode(404);
    }
}
