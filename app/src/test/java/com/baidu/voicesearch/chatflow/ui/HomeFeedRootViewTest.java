/*
 * Runs the home feed page under Robolectric, with the framework's event log and directive
 * injection in place of the cloud. Each test opens the page through ChatFlowStart and builds the
 * SubActivity from the recorded intent. It then finds the resource index request among the sent
 * events and answers with a RenderResourceList directive that echoes its dialogRequestId. The
 * first test checks the rows, the cached config and the event a tap sends. The second checks that
 * an empty first answer shows the empty layout in the list header.
 */
package com.baidu.voicesearch.chatflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.HomeFeedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The home feed page: the host's HomeFeedFragment inflates the chat-flow plugin's
 * homefeed_root_view, which asks the cloud for the resource index; the RenderResourceList answer
 * is shown and kept as the cached resource config, and a tap on a resource opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedRootViewTest {

    @Before
    public void setUp() {
        // The SDK must be initialised and connected before a page is built; tearDown releases it
        // after each test.
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        DcsFramework.getInstance().startConnect();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void resourceIndexIsShownCachedAndAnItemOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatFlowStart.startWithFragment(app, HomeFeedFragment.class.getName());
        Intent intent = shadowOf(app).getNextStartedActivity();
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().visible().get();
        // Idling runs the root view's start-up work, including sending the index request that the
        // loop below looks for.
        shadowOf(Looper.getMainLooper()).idle();

        HomeFeedRootView root = findRoot(activity.getWindow().getDecorView());
        assertNotNull("the plugin root view is inflated", root);

        // Keeps the last matching event, so the newest index request is the one answered.
        DcsFramework.SentEvent request = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.contains("/resource/index?")) {
                request = event;
            }
        }
        assertNotNull("the resource index is asked for", request);
        // The index request must end with the enable_query_block flag.
        assertTrue(request.url.endsWith("&enable_query_block=true"));

        // One "热门" group with displayItemCount 2, holding two resources that each have a query
        // link.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen_extended_card\",\"name\":\"RenderResourceList\","
                + "\"dialogRequestId\":\"" + request.dialogRequestId + "\"},\"payload\":{\"nextPageUrl\":\"\","
                + "\"list\":[{\"title\":\"热门\",\"templateType\":\"resource_title\",\"displayItemCount\":2,"
                + "\"list\":[{\"name\":\"恐龙百科\",\"linkUrl\":\"dueros://server.dueros.ai/query?q=恐龙\"},"
                + "{\"name\":\"儿歌串烧\",\"linkUrl\":\"dueros://server.dueros.ai/query?q=儿歌\"}]}]}}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The list needs a fixed 320 by 2000 measure and layout before findItem can see any rows,
        // since it only walks existing children.
        RecyclerView list = root.findViewById(R.id.rcv_home_feed_detail);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        View dinosaurs = findItem(list, "恐龙百科");
        assertNotNull("the resource is shown", dinosaurs);
        assertNotNull(findItem(list, "儿歌串烧"));
        // The cached config holds the answer's payload as sent. Its top-level list has the single
        // group, so the size is 1, not the two resources inside it.
        assertEquals(1, VoiceSearchConfig.getInstance().getVoiceSearchResourceResult().payload.list.size());

        // Clearing before the tap leaves only the events the click sends; the 900 ms real pause
        // comes before the click, as in the other tap tests.
        DcsFramework.getInstance().clearSentEvents();
        Thread.sleep(900);
        dinosaurs.performClick();
        boolean opened = false;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            // The url must match exactly. Any one matching event sets opened, and the |= keeps it
            // true once set.
            opened |= "dueros://server.dueros.ai/query?q=恐龙".equals(event.url);
        }
        assertTrue("the tap sends the resource's link", opened);
    }

    @Test
    public void anEmptyFirstIndexShowsTheEmptyPage() {
        Application app = RuntimeEnvironment.getApplication();
        ChatFlowStart.startWithFragment(app, HomeFeedFragment.class.getName());
        SubActivity activity = Robolectric.buildActivity(SubActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFeedRootView root = findRoot(activity.getWindow().getDecorView());
        // dialogId takes the last index request's id, so the empty answer goes to the newest
        // request.
        String dialogId = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.contains("/resource/index?")) {
                dialogId = event.dialogRequestId;
            }
        }

        // The answer is kept as the cached config, and an empty list falls back to that cache.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen_extended_card\",\"name\":\"RenderResourceList\","
                + "\"dialogRequestId\":\"" + dialogId + "\"},\"payload\":{\"nextPageUrl\":\"\",\"list\":[]}}}");
        // The list is empty, so no groups reach the adapter and only the header row is laid out
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = root.findViewById(R.id.rcv_home_feed_detail);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        // The header (first row) holds the loading, failed and empty layouts.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rl_loading_empty).getVisibility());
    }

    /**
     * Depth-first search for the first HomeFeedRootView, the start view included; returns null
     * when the tree has none.
     */
    private static HomeFeedRootView findRoot(View view) {
        if (view instanceof HomeFeedRootView) {
            return (HomeFeedRootView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                HomeFeedRootView found = findRoot(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Does not lay the list out itself, so the caller must measure and lay it out first. Returns
     * the first child whose name TextView equals name, or null.
     */
    private static View findItem(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView text = item.findViewById(R.id.tv_more_aggregation_name);
            if (text != null && name.equals(text.getText().toString())) {
                return item;
            }
        }
        return null;
    }
}
