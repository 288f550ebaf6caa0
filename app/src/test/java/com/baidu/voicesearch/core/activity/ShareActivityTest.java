/*
 * Follows the share page from opening to closing. ChatFlowStart.startWithActivity is asked to open
 * ShareActivity with ChatFlowShareFragment and a text argument. The intent it started on the
 * application is built into a live activity, and a share-app response is then delivered through
 * newIntent. The test registers on EventBus only after setup, collects each XTCShareResultEvent in
 * results, and unregisters in tearDown.
 */
package com.baidu.voicesearch.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.ui.fragment.ChatFlowShareFragment;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The share page as a chat card's share button opens it: the watch's share app answers with the
 * result, the page posts it as an XTCShareResultEvent and its share fragment closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Filled by the subscriber below; the test expects exactly one result with isSuccess set.
     */
    private final List<CommonEvent.XTCShareResultEvent> results = new ArrayList<>();

    @Subscribe
    public void onXTCShareResultEvent(CommonEvent.XTCShareResultEvent event) {
        results.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theShareAppsAnswerIsPostedAndClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("text", "小星星");
        // The application is passed as the context, so the started intent is read from the
        // application's shadow rather than from an activity's.
        ChatFlowStart.startWithActivity(app, ShareActivity.class, ChatFlowShareFragment.class.getName(), args);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, started).setup();
        assertFalse(controller.get().isFinishing());
        // Registering after setup means only events caused by the answer below are counted.
        EventBus.getDefault().register(this);

        Intent answer = new Intent();
        // KEY_TYPE set to TYPE_RESPONSE marks the intent as a share response. A BaseResponse with
        // CODE_SUCCESS and the strings t1 and c1 is written into the extras through toBundle.
        answer.putExtra(XTCCallbackImpl.KEY_TYPE, XTCCallbackImpl.TYPE_RESPONSE);
        Bundle extras = new Bundle();
        new BaseResponse(BaseResponse.CODE_SUCCESS, null, "t1", "c1").toBundle(extras);
        answer.putExtras(extras);
        // The answer goes to the running activity as a new intent. idleMainLooper then runs the
        // queued work, so the event is posted and finish is called before the asserts.
        controller.newIntent(answer);
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess);
        assertTrue(controller.get().isFinishing());
    }
}
