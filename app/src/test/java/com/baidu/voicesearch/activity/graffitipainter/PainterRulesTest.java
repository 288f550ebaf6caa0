/*
 * Checks the rules of the graffiti painter pages, each opened through its link and fed by pushed
 * directives. The rules are how the join count reads, that the page closes on an empty or
 * malformed ExamplePhoto answer or on a missing activityId, that the award button leads to the QR
 * login when nobody is logged in, and that joining picks at most six works. Login is set through
 * AccountManager with a token expiring an hour ahead; the test without it expects the login page.
 * The ExamplePhoto payload carries its JSON as a string inside the data field, hence the doubly
 * escaped quotes.
 */
package com.baidu.voicesearch.activity.graffitipainter;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.activity.CampaignTestSupport.openLink;
import static com.baidu.voicesearch.activity.CampaignTestSupport.sent;
import static com.baidu.voicesearch.activity.CampaignTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the painter pages rest on: how the join count reads, when the page closes, the login
 * gate, and the six-work limit of joining.
 */
@RunWith(RobolectricTestRunner.class)
public class PainterRulesTest {
    /**
     * activityId 7 reappears in the join event and album requests checked below.
     */
    private static final String ENTRY = "native://activity/com.baidu.voicesearch.activity.graffitipainter.PainterMainActivity?activityId=7";

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    /**
     * Opens a fresh page for every count and pushes one answer into it. For 9999 the inner data
     * string reads {"joinCount":9999,"photos":[]}, and the method returns the text of join_num_tv
     * after that push.
     */
    private static String joinCountShown(long count) throws Exception {
        Activity main = openLink(ENTRY);
        push("ExamplePhoto", "{\"data\":\"{\\\"joinCount\\\":" + count + ",\\\"photos\\\":[]}\"}");
        return ((TextView) main.findViewById(R.id.join_num_tv)).getText().toString();
    }

    @Test
    public void joinCountsFromTenThousandReadInUnitsOfTenThousand() throws Exception {
        // Below 10000 the count shows in full. 10000 reads 1.0w, one decimal place in units of ten
        // thousand. 15000000, which would be 1500.0w, is capped at 999w+.
        assertEquals("已有9999人参与", joinCountShown(9999));
        assertEquals("已有1.0w人参与", joinCountShown(10000));
        assertEquals("已有999w+人参与", joinCountShown(15000000));
    }

    @Test
    public void anEmptyOrBrokenExampleAnswerClosesThePage() throws Exception {
        // Both an empty data string and a body that is a bare JSON string instead of an object
        // finish the activity.
        Activity empty = openLink(ENTRY);
        push("ExamplePhoto", "{\"data\":\"\"}");
        assertTrue(empty.isFinishing());

        Activity broken = openLink(ENTRY);
        push("ExamplePhoto", "\"none\"");
        assertTrue(broken.isFinishing());
    }

    @Test
    public void withoutLoginTheAwardButtonOpensTheQrLoginInstead() throws Exception {
        // Without activityId in the link the page finishes at once, so the login gate is tested on
        // a second page opened with ENTRY.
        Activity main = openLink("native://activity/com.baidu.voicesearch.activity.graffitipainter.PainterMainActivity");
        assertTrue("no activityId: the page closes", main.isFinishing());

        main = openLink(ENTRY);
        // With no token set, tapping award starts QrActivity and also finishes the painter page.
        tap(main.findViewById(R.id.award_iv));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.user.QrActivity", next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void atMostSixWorksCanBePicked() throws Exception {
        // A token valid for one hour from now, so tapping join opens the join page instead of the
        // QR login.
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
        Activity main = openLink(ENTRY);
        tap(main.findViewById(R.id.join_iv));
        Activity join = startNext(main);
        StringBuilder photos = new StringBuilder();
        // Seven works with figureId 1 to 7, all with activityStatus 0, the status that PainterTest
        // shows can be picked.
        for (int id = 1; id <= 7; id++) {
            photos.append(id > 1 ? "," : "").append("{\"figureId\":").append(id).append(",\"activityStatus\":0}");
        }
        push("RenderActivityAblumInfo", "{\"type\":4,\"photos\":[" + photos + "]}");
        RecyclerView gallery = join.findViewById(R.id.examples_rv);
        // Measuring at 320 by 4000 px and laying out again before every tap keeps a holder for
        // each of the seven positions in two columns.
        for (int position = 0; position < 7; position++) {
            // tall enough for all seven works in two columns
            gallery.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            gallery.layout(0, 0, 320, 4000);
            tap(gallery.findViewHolderForAdapterPosition(position).itemView);
        }
        // Done sends the join event. It lists only ids 1 to 6, so the seventh tap picked nothing.
        tap(join.findViewById(R.id.select_done_iv));
        DcsFramework.SentEvent joined = sent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/album/activity/join?activityId=7");
        assertTrue(joined.payloadJson, joined.payloadJson.contains("\"figureIds\":[1,2,3,4,5,6]"));
        // Album page 2 must not be requested during the picking and joining.
        assertNull(sent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/album/activity/join/ablum?activityId=7&type=4&page=2"));
    }
}
