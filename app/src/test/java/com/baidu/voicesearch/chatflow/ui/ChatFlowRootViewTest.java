/*
 * Drives the chat-flow page end to end under Robolectric, with the framework's sent-event log and
 * directive injection standing in for the cloud. The test opens the page through ChatFlowStart and
 * reads the favourites request from the log. It answers with a RenderResourceList directive that
 * echoes the request's dialogRequestId, then taps an item and repeats the same request-and-answer
 * round on the detail page. After each push the main looper is idled so the answers reach the
 * views. Every test needs setUp's init and connect before a page is built, and tearDown's release
 * afterwards.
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.adapters.VoiceSearchResourceDetailAdapter;
import com.baidu.voicesearch.chatflow.ui.fragment.VoiceSearchResourceDetailFragment;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.bean.VoiceSearchResourceBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ChatFlowFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The chat-flow page: the host's ChatFlowFragment inflates chatflow_root_view, which asks for the
 * favourites; a resource marked for a new page opens the resource detail page, which asks for the
 * resource's own link and lists what comes back; follow answers from the cloud are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFlowRootViewTest {

    @Before
    public void setUp() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        DcsFramework.getInstance().startConnect();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void favouritesOpenTheResourceDetailAndFollowAnswersShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ChatFlowStart only fires an intent, which the shadow application records; the next line
        // builds a SubActivity from that recorded intent and runs it through setup and visible.
        ChatFlowStart.startWithFragment(app, ChatFlowFragment.class.getName());
        SubActivity page = Robolectric.buildActivity(SubActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();
        // Idling the main looper runs posted start-up work, including the root view's favourites
        // request, before the event log is read.
        shadowOf(Looper.getMainLooper()).idle();
        ChatFlowRootView root = find(page.getWindow().getDecorView(), ChatFlowRootView.class);
        assertNotNull("the plugin root view is inflated", root);

        // lastSent keeps the newest match, so if the favourites were asked for more than once, the
        // latest dialogRequestId is the one answered.
        DcsFramework.SentEvent request = lastSent("/resource/favorite_v2?");
        assertNotNull("the favourites are asked for", request);
        // The first item has linkToNewPage set and a detail link. The second carries author id 42,
        // which the follow check at the end looks for. The third is a plain query link.
        DcsFramework.getInstance().pushDirective(resourceList(request.dialogRequestId,
                "{\"name\":\"恐龙故事\",\"linkToNewPage\":true,\"linkUrl\":\"dueros://resource/detail?id=7\"},"
                        + "{\"name\":\"睡前儿歌\",\"author\":{\"authorInfo\":{\"id\":42,\"name\":\"小明\"}},\"linkUrl\":\"dueros://server.dueros.ai/query?q=儿歌\"},"
                        + "{\"name\":\"古诗\",\"linkUrl\":\"dueros://server.dueros.ai/query?q=古诗\"}"));
        // idleFor moves the fake clock one second ahead, so posts delayed up to that point also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = root.findViewById(R.id.rcv_voicesearch_resource_detail);
        View story = item(list, "恐龙故事");
        assertNotNull("the favourite is shown", story);

        // A real 900 ms pause precedes the tap; idling the looper does not move the wall clock, so
        // this is how real time passes before clicking.
        Thread.sleep(900);
        story.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        // The tap must start a new activity, and its ":duer:show_fragment" extra must name the
        // resource detail fragment for the SubActivity to host.
        assertEquals(VoiceSearchResourceDetailFragment.class.getName(), detail.getStringExtra(":duer:show_fragment"));
        // Clearing the log means the lookup below can only match requests sent by the detail page.
        DcsFramework.getInstance().clearSentEvents();
        SubActivity detailPage = Robolectric.buildActivity(SubActivity.class, detail).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The request is matched by the first item's linkUrl, showing that the detail page asks
        // for that exact link.
        DcsFramework.SentEvent detailRequest = lastSent("dueros://resource/detail?id=7");
        assertNotNull("the detail page asks for the resource's link", detailRequest);
        DcsFramework.getInstance().pushDirective(resourceList(detailRequest.dialogRequestId,
                "{\"name\":\"霸王龙\",\"linkUrl\":\"dueros://server.dueros.ai/query?q=霸王龙\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Takes the first RecyclerView in a depth-first walk of the detail page's view tree.
        RecyclerView detailList = find(detailPage.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull("the detail lists the resource's items", item(detailList, "霸王龙"));

        // FollowAuthor has no dialogRequestId and names author 42.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen_extended_card\",\"name\":\"FollowAuthor\"},"
                + "\"payload\":{\"authorID\":42}}}");
        shadowOf(Looper.getMainLooper()).idle();
        boolean followed = false;
        // The favourites list's adapter is read, not the detail list's, so the follow must reach
        // the first page while the detail page is open. If several beans match, the last one
        // decides; if none does, followed stays false.
        for (VoiceSearchResourceBean.ResourceItemBean bean : ((VoiceSearchResourceDetailAdapter) list.getAdapter()).getAllData()) {
            if (bean.author != null && bean.author.authorInfo != null && bean.author.authorInfo.id == 42) {
                followed = bean.isFollowed;
            }
        }
        assertTrue("the author's resources show as followed", followed);
    }

    /**
     * Wraps items in one "resource_title" group. Items are pasted in verbatim, so they must be
     * comma-separated JSON objects without the outer brackets.
     */
    private static String resourceList(String dialogRequestId, String items) {
        return "{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.screen_extended_card\","
                + "\"name\":\"RenderResourceList\",\"dialogRequestId\":\"" + dialogRequestId + "\"},"
                + "\"payload\":{\"nextPageUrl\":\"\",\"list\":[{\"title\":\"我的收藏\","
                + "\"templateType\":\"resource_title\",\"list\":[" + items + "]}]}}}";
    }

    /**
     * Scans the whole sent-event log and returns the last event whose url contains urlPart,
     * skipping null urls; returns null when nothing matches.
     */
    private static DcsFramework.SentEvent lastSent(String urlPart) {
        DcsFramework.SentEvent found = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.contains(urlPart)) {
                found = event;
            }
        }
        return found;
    }

    /**
     * Lays the list out at exactly 320 by 2000 pixels so RecyclerView binds its rows, then returns
     * the first row whose name TextView equals name. Rows below 2000 pixels are not children, so
     * the search returns null for them.
     */
    private static View item(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView text = item.findViewById(R.id.tv_more_aggregation_name);
            if (text != null && name.equals(text.getText().toString())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the start view
     * included, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
