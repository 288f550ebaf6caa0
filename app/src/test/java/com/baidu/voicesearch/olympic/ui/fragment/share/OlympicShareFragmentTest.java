/*
 * Tests sharing from the main page when an external share app is installed. setUp registers a fake
 * activity in Robolectric's package manager with an ACTION_SHARE filter, so the share intent
 * resolves to it. The share icon starts ShareActivity, which starts the share app with text, image
 * path and a link back to the main activity, and reports status 0. The app's reply reaches the
 * same ShareActivity as a new intent; ShareActivity then reports status 1 and finishes.
 */
package com.baidu.voicesearch.olympic.ui.fragment.share;

import static com.baidu.voicesearch.TestPages.destroyAll;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.olympic.OlympicMainActivity;
import com.baidu.voicesearch.olympic.R;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing from the main page on a watch with the vendor's share app: the share goes to that app
 * with the text, the image and the link back to the Olympics page, and the result the app sends
 * back is reported to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class OlympicShareFragmentTest {
    /**
     * Statistics URL for both share events. In the payload, status 0 follows opening the share app
     * and status 1 follows its success reply.
     */
    private static final String STATISTICS = "dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=share";

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        initSdkAndClearEvents();
        // The vendor's share app is installed.
        ComponentName shareApp = new ComponentName("com.example.watch.chat", "com.example.watch.chat.ShareActivity");
        // The component is added first and then its ACTION_SHARE filter with CATEGORY_DEFAULT.
        // Implicit startActivity intents resolve only to filters that carry the default category.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(shareApp);
        IntentFilter filter = new IntentFilter(XTCShareManager.ACTION_SHARE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(shareApp, filter);
    }

    @After
    public void tearDown() {
        destroyAll(controllers);
        DuerSdkManager.release();
    }

    @Test
    public void shareGoesToTheShareAppAndItsResultIsReported() throws Exception {
        ActivityController<OlympicMainActivity> main = Robolectric.buildActivity(OlympicMainActivity.class).setup();
        controllers.add(main);
        View share = main.get().findViewById(R.id.olympic_china_share_iv);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();

        // The click only records the intent. ShareActivity is built from it by hand, and the main
        // looper is idled so that ShareActivity's queued work runs.
        Intent toShareActivity = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<ShareActivity> shareController =
                Robolectric.buildActivity(ShareActivity.class, toShareActivity).setup();
        controllers.add(shareController);
        ShareActivity shareActivity = shareController.get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent shared = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(XTCShareManager.ACTION_SHARE, shared.getAction());
        assertEquals(main.get().getString(R.string.olympic_game_share_title),
                shared.getStringExtra(XTCShareManager.EXTRA_TEXT));
        // The image path must name a non-empty file. File.length returns 0 for a missing file, so
        // this also proves the file exists.
        assertTrue(new java.io.File(shared.getStringExtra(XTCShareManager.EXTRA_IMAGE_PATH)).length() > 0);
        // The ext info must hold the native link back to the main activity. The message argument
        // prints the whole string if the check fails.
        assertTrue(shared.getStringExtra(XTCShareManager.EXTRA_EXT_INFO),
                shared.getStringExtra(XTCShareManager.EXTRA_EXT_INFO)
                        .contains("native://activity/com.baidu.voicesearch.olympic.OlympicMainActivity"));
        DcsFramework.SentEvent opened = lastEvent();
        assertEquals(STATISTICS, opened.url);
        assertTrue(opened.payloadJson, opened.payloadJson.contains("\"status\":0"));

        // The share app answers: shared.
        Bundle result = new Bundle();
        // Builds the reply the share app would send: the response-type key plus a success
        // BaseResponse written into the same bundle.
        result.putInt(XTCCallbackImpl.KEY_TYPE, XTCCallbackImpl.TYPE_RESPONSE);
        new BaseResponse(BaseResponse.CODE_SUCCESS, null, "t1", "c1").toBundle(result);
        // newIntent hands the reply to the ShareActivity already running instead of creating a new
        // one.
        shareController.newIntent(new Intent().putExtras(result));
        shadowOf(Looper.getMainLooper()).idle();

        DcsFramework.SentEvent reported = lastEvent();
        assertEquals(STATISTICS, reported.url);
        assertTrue(reported.payloadJson, reported.payloadJson.contains("\"status\":1"));
        assertTrue(shareActivity.isFinishing());
    }

    /**
     * Throws IndexOutOfBoundsException if no event has been recorded.
     */
    private static DcsFramework.SentEvent lastEvent() {
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        return events.get(events.size() - 1);
    }
}
