/*
 * Runs the festival activity against the framework's recorded events and pushed directives.
 * Creating the page sends the count request. A pushed AIToolCountIndex directive fills the header,
 * the rule and the rows. A click on the claim button sends the batch-add request, and a pushed
 * BatchAddUserAIToolUseCount directive changes the row. Each push is followed by idling the main
 * looper. Each row read is preceded by an explicit measure and layout, because the RecyclerView is
 * never laid out by a real frame here.
 */
package com.baidu.voicesearch.chatflow.funchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The fun-life festival page: it asks for the AI tool counts, shows the AIToolCountIndex answer,
 * sends a claim, and a successful BatchAddUserAIToolUseCount answer updates the tool rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FunLifeFestivalActivityTest {

    /**
     * Both pushed directives carry this namespace and differ only by header name.
     */
    private static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.child_watch";

    @Before
    public void setUp() {
        // The SDK is set up and connected before the activity is built, because the page's count
        // request is expected right after creation.
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        DcsFramework.getInstance().startConnect();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void countsAreShownAndAClaimUpdatesTheRows() throws Exception {
        FunLifeFestivalActivity activity = Robolectric.buildActivity(FunLifeFestivalActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Requests are seen only as sent events with URLs, so lastSent matches them by a URL
        // fragment.
        assertNotNull("the tool counts are asked for", lastSent("/aigc/tool/count/index?"));

        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NAMESPACE + "\","
                + "\"name\":\"AIToolCountIndex\"},\"payload\":{\"code\":0,\"data\":{\"ruleDescription\":\"每天可领一次\","
                + "\"leftCount\":3,\"receiveStatus\":1,\"receiveCount\":5,\"typeList\":[21],\"receiveCountList\":[5],"
                + "\"receiveList\":[{\"type\":21,\"name\":\"AI画画\",\"count\":2,\"status\":1}]}}}}");
        ShadowLooper.idleMainLooper();

        // Expected texts trace from the directive: leftCount 3 ends the header text,
        // ruleDescription becomes the rule line, and the receiveList entry with count 2 shows in
        // the first row as "2/50".
        assertEquals("当前剩余：3", ((TextView) activity.findViewById(R.id.tv_festival_header)).getText().toString());
        assertEquals("每天可领一次", ((TextView) activity.findViewById(R.id.tv_activity_rule)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.rv_fun_life);
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 640);
        assertEquals("AI画画：", text(rows, R.id.tv_item_name));
        assertEquals("2/50", text(rows, R.id.tv_remained_time));

        // Cleared so that lastSent can only find the claim produced by the click, not the count
        // request sent during creation.
        DcsFramework.getInstance().clearSentEvents();
        activity.findViewById(R.id.iv_mutural_equity_status).performClick();
        DcsFramework.SentEvent claim = lastSent("/aigc/tool/count/add/batch?");
        assertNotNull("the claim is sent", claim);
        // The claim is expected to carry type 1, which matches receiveType 1 in the answer pushed
        // next.
        assertTrue(claim.payloadJson, claim.payloadJson.contains("\"type\":1"));

        // Its res entry for type 21 with count 7 is expected to turn the first row's "2/50" into
        // "7/50".
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NAMESPACE + "\","
                + "\"name\":\"BatchAddUserAIToolUseCount\"},\"payload\":{\"code\":0,\"Data\":{\"receiveType\":1,"
                + "\"res\":[{\"type\":21,\"count\":7}]}}}}");
        ShadowLooper.idleMainLooper();
        // Measured and laid out again, so that the changed data is bound into the children before
        // the text is read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 640);
        assertEquals("7/50", text(rows, R.id.tv_remained_time));
    }

    /**
     * Reads the first laid-out row only; with no children, getChildAt(0) returns null and the
     * lookup throws.
     */
    private static String text(RecyclerView rows, int id) {
        TextView view = rows.getChildAt(0).findViewById(id);
        return view.getText().toString();
    }

    /**
     * Overwrites the match on each hit while scanning, so it returns the last matching event, or
     * null when none matched; events with a null url are skipped.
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
}
