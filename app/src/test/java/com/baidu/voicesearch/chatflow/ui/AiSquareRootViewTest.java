/*
 * Builds AiSquareRootView inside a bare activity, calls onPluginViewCreate, then posts a
 * DcsLoginEvent on EventBus. After that, each test expects a square index request among the
 * framework's sent events. Each test takes the dialogRequestId of the last such request and copies
 * it into the header of a pushed RenderAiSquare directive. Rows are read only after an explicit
 * measure and layout at 320 by 2000. The three tests differ in the payload: one with a userInfo of
 * duId 0 and an interact entry, one without userInfo, and one whose userInfo has a duId of 88.
 */
package com.baidu.voicesearch.chatflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.aisquare.AISquareAdapter;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLoginEvent;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AI square plugin view: once the voice cloud is ready it asks for the square, shows the
 * RenderAiSquare works, and a like is sent as a content interaction.
 */
@RunWith(RobolectricTestRunner.class)
public class AiSquareRootViewTest {

    /**
     * The SDK is set up and connected before each test's view sends its request; tearDown releases
     * it afterwards.
     */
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
    public void squareWorksAreShownAndALikeIsSent() throws Exception {
        // A guest DuDu number lets the user like works.
        SharePreferenceUtil.put("guest-dudu_id", 1001L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiSquareRootView square = new AiSquareRootView(activity);
        activity.setContentView(square, new FrameLayout.LayoutParams(320, 2000));
        // onPluginViewCreate runs before the login event is posted, and the request is looked for
        // only after both steps and a looper idle.
        square.onPluginViewCreate(activity);
        EventBus.getDefault().post(new DcsLoginEvent());
        ShadowLooper.idleMainLooper();

        // Keeps the last index request, so if the view asked more than once, the pushed directive
        // answers the latest one.
        DcsFramework.SentEvent request = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.contains("/ai/square/index?")) {
                request = event;
            }
        }
        assertNotNull("the square is asked for", request);
        // The header copies the request's dialogRequestId. The list holds one work, id 7, with
        // fanCount 12 and one interact entry; its fans text is expected to start with 12.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.thirdparty.child_watch\",\"name\":\"RenderAiSquare\","
                + "\"dialogRequestId\":\"" + request.dialogRequestId + "\"},\"payload\":{\"nextPage\":\"\",\"userInfo\":{\"duId\":0},\"list\":[{"
                + "\"id\":7,\"type\":2,\"name\":\"小画家\",\"duId\":\"88\",\"fanCount\":12,"
                + "\"photo\":{\"originImage\":\"https://img.example/7.png\"},"
                + "\"interact\":[{\"id\":1,\"account\":3,\"status\":2}]}]}}}");
        ShadowLooper.idleMainLooper();

        RecyclerView list = square.findViewById(R.id.ai_square_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        // Finds the work by its nickname rather than taking position 0, because other rows can
        // come first; the third test shows a login panel in the same list.
        View work = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nickname_tv);
            if (name != null && "小画家".equals(name.getText().toString())) {
                work = list.getChildAt(i);
            }
        }
        assertNotNull("the work is shown", work);
        assertEquals("12 粉丝", ((TextView) work.findViewById(R.id.fans_tv)).getText().toString());

        DcsFramework.getInstance().clearSentEvents();
        Thread.sleep(900);
        work.findViewById(R.id.like_iv).performClick();
        // The like is recognised as an interact request whose URL carries resourceID=7, the work's
        // id, and optType=1. Events were cleared just before the click, so only requests made by
        // the click are scanned.
        boolean liked = false;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            liked |= event.url != null && event.url.contains("/resource/content/interact?")
                    && event.url.contains("resourceID=7") && event.url.contains("optType=1");
        }
        assertTrue(DcsFramework.getInstance().getSentEvents().toString(), liked);
    }

    @Test
    public void squareWithoutUserInfoIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiSquareRootView square = new AiSquareRootView(activity);
        activity.setContentView(square, new FrameLayout.LayoutParams(320, 2000));
        square.onPluginViewCreate(activity);
        EventBus.getDefault().post(new DcsLoginEvent());
        ShadowLooper.idleMainLooper();
        String dialogId = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.contains("/ai/square/index?")) {
                dialogId = event.dialogRequestId;
            }
        }

        // A user with no DuDu account gets the works without userInfo.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.thirdparty.child_watch\",\"name\":\"RenderAiSquare\","
                + "\"dialogRequestId\":\"" + dialogId + "\"},\"payload\":{\"nextPage\":\"\",\"list\":[{"
                + "\"id\":7,\"type\":2,\"name\":\"小画家\",\"duId\":\"88\",\"fanCount\":12,"
                + "\"photo\":{\"originImage\":\"https://img.example/7.png\"}}]}}}");
        ShadowLooper.idleMainLooper();

        RecyclerView list = square.findViewById(R.id.ai_square_rv);
        // The payload has one work, and one data entry is expected in the adapter.
        assertEquals(1, ((AISquareAdapter) list.getAdapter()).getDataCount());
    }

    @Test
    public void theLoginPanelHeadsTheSquareAndAUserWithADuDuGetsTheInfoPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiSquareRootView square = new AiSquareRootView(activity);
        activity.setContentView(square, new FrameLayout.LayoutParams(320, 2000));
        square.onPluginViewCreate(activity);
        EventBus.getDefault().post(new DcsLoginEvent());
        ShadowLooper.idleMainLooper();
        // Laid out before any directive arrives, to show that the login panel with its guest
        // button is already a visible part of the list.
        RecyclerView list = square.findViewById(R.id.ai_square_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        View guest = list.findViewById(R.id.chatflow_dudu_guest_btn);
        assertNotNull("the login panel is in the list", guest);
        assertTrue(guest.isShown());

        String dialogId = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.contains("/ai/square/index?")) {
                dialogId = event.dialogRequestId;
            }
        }
        // This payload's userInfo has duId 88 and followCount 5; after another measure and layout,
        // the info panel is expected to be shown and its follow text to end in 5.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.thirdparty.child_watch\",\"name\":\"RenderAiSquare\","
                + "\"dialogRequestId\":\"" + dialogId + "\"},\"payload\":{\"nextPage\":\"\","
                + "\"userInfo\":{\"duId\":88,\"name\":\"小明\",\"followCount\":5},\"list\":[{"
                + "\"id\":7,\"type\":2,\"name\":\"小画家\",\"duId\":\"88\",\"fanCount\":12,"
                + "\"photo\":{\"originImage\":\"https://img.example/7.png\"}}]}}}");
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        assertTrue(list.findViewById(R.id.chatflow_dudu_info_view).isShown());
        assertEquals("关注 5", ((TextView) list.findViewById(R.id.chatflow_center_interest)).getText().toString());
    }
}
