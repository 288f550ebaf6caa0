/*
 * Serves the discovery tests' requests and holds the steps those tests share. Each request is
 * answered with the body registered under the first matching path prefix, in registration order,
 * or with 404 when none matches, and its path is recorded. Tests register bodies with on() before
 * requests arrive, and read the recorded paths through paths(), which copies them under the same
 * lock that dispatch holds. The static helpers lay a list out before reading its rows, and collect
 * sent link events after advancing the main looper.
 */
package com.baidu.voicesearch.discovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.TestPages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The discovery tests' server (answers by path prefix, else 404) and the steps they share.
 */
class DiscoveryServer extends Dispatcher {
    /**
     * Insertion order decides which prefix wins when several match: with "/a" registered before
     * "/ab", a request for "/abc" gets the "/a" body. Registering a prefix again replaces its body
     * but keeps its first position.
     */
    private final Map<String, String> bodies = new LinkedHashMap<>();
    final List<String> paths = new ArrayList<>();

    DiscoveryServer on(String pathPrefix, String body) {
        bodies.put(pathPrefix, body);
        return this;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        // Every request is recorded before matching, including those answered with 404.
        paths.add(request.getPath());
        for (Map.Entry<String, String> entry : bodies.entrySet()) {
            if (request.getPath().startsWith(entry.getKey())) {
                return new MockResponse().setBody(entry.getValue());
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * Returns a snapshot taken under the dispatch lock, so callers can iterate while the server
     * keeps recording.
     */
    synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    static void layOut(View view) {
        // Lays the view out at 320 wide by 2000 tall.
        TestPages.layOut(view, 320, 2000);
    }

    /**
     * The text of a row's view, with the list laid out tall enough to hold the row.
     */
    static String rowText(RecyclerView list, int position, int viewId) {
        // Layout comes first because findViewHolderForAdapterPosition only finds rows that layout
        // has bound.
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails with the position in the message instead of a NullPointerException on the next
        // line.
        assertTrue("no row " + position, holder != null);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The link clicks sent to the cloud after the pages' 200 ms delay, statistics left out.
     */
    static List<String> sentLinks() {
        // Advances 300 ms of main-looper time, past the 200 ms delay, so the delayed sends have
        // run before the events are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> urls = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            // Events without a URL are dropped, and so is anything whose URL contains
            // watchEventStatistics.
            if (event.url != null && !event.url.contains("watchEventStatistics")) {
                urls.add(event.url);
            }
        }
        return urls;
    }
}
