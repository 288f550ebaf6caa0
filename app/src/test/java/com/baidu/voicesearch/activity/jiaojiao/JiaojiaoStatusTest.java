/*
 * Checks which view the jiaojiao main activity shows for each status in a pushed
 * RenderActivityStatus directive, and that it finishes on a status of 0 or on an answer that is
 * not an object. The logged-in tests set an access token valid for an hour before they open the
 * link. Without a token, the entry starts the QR login and sends no status request. Each case
 * opens a fresh activity for its single push.
 */
package com.baidu.voicesearch.activity.jiaojiao;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.activity.CampaignTestSupport.openLink;
import static com.baidu.voicesearch.activity.CampaignTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which page the jiaojiao status answer picks, and the ways the entry ends before any page.
 */
@RunWith(RobolectricTestRunner.class)
public class JiaojiaoStatusTest {
    private static final String ENTRY = "native://activity/com.baidu.voicesearch.activity.jiaojiao.JiaojiaoMainActivity";
    /**
     * The main page sends this prefix followed by its query; JiaojiaoTest checks the query begins
     * with a version parameter.
     */
    private static final String STATUS = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/operation/jiaojiao/activity/finish/status";

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    private static void logIn() {
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
    }

    @Test
    public void eachStatusShowsItsPage() throws Exception {
        logIn();
        Activity vip = openLink(ENTRY);
        push("RenderActivityStatus", "{\"status\":1}");
        // findViewById returns null for a view that is not in the current layout, so the presence
        // of bg_iv and the absence of know_tv tell the status-1 page from the others.
        assertNotNull(vip.findViewById(R.id.bg_iv));
        assertNull(vip.findViewById(R.id.know_tv));

        Activity step1 = openLink(ENTRY);
        push("RenderActivityStatus", "{\"status\":2}");
        // Status 2 gives the step-one page, identified by its title string from resources.
        assertEquals(step1.getString(R.string.activity_step1_title),
                ((TextView) step1.findViewById(R.id.title_tv)).getText().toString());

        Activity inCheck = openLink(ENTRY);
        push("RenderActivityStatus", "{\"status\":3}");
        assertNotNull(inCheck.findViewById(R.id.know_tv));
        // Status 3 shows know_tv and leaves the activity open; status 5 below also shows know_tv.
        assertFalse(inCheck.isFinishing());

        Activity success = openLink(ENTRY);
        push("RenderActivityStatus", "{\"status\":5}");
        assertNotNull(success.findViewById(R.id.know_tv));
    }

    @Test
    public void anUnknownStatusOrABrokenAnswerEndsTheEntry() throws Exception {
        logIn();
        Activity unknown = openLink(ENTRY);
        // Status 0 matches no page and finishes the activity, and so does a bare JSON string as
        // the answer.
        push("RenderActivityStatus", "{\"status\":0}");
        assertTrue(unknown.isFinishing());

        Activity broken = openLink(ENTRY);
        push("RenderActivityStatus", "\"none\"");
        assertTrue(broken.isFinishing());
    }

    @Test
    public void aUserWhoIsNotLoggedInIsSentToTheQrLoginAndNoStatusIsAsked() throws Exception {
        // No token is set in this test, so the QR login starts as soon as the link opens the page.
        Activity main = openLink(ENTRY);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.user.QrActivity", login.getComponent().getClassName());
        assertNull(sent(STATUS));
    }
}
