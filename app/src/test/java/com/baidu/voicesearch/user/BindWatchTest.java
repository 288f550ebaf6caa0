/*
 * Robolectric test of the flow that binds the watch to a smart screen. It runs with
 * ShadowVoiceSurfaceView so that views drawing on a SurfaceView get a surface. DcsFramework
 * records the events it sends, and lastTo picks the matching one out of that record. Opening the
 * bind page should send a waiting event. Its button opens the code-input fragment, where three key
 * taps and the finish key should send a matching event that carries the typed code.
 */
package com.baidu.voicesearch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.user.bind.UserBindInputFragment;
import com.baidu.voicesearch.xueba.NoImageHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Binding the watch to a smart screen: the page reports the watch as waiting, and a code typed on
 * the keypad is sent for matching.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class BindWatchTest {

    @Before
    public void setUp() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        NoImageHost.install();
    }

    /**
     * found is overwritten on every hit, so the last match in list order wins; the method returns
     * null when no event's url ends with the path.
     */
    private static DcsFramework.SentEvent lastTo(String path) {
        DcsFramework.SentEvent found = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.endsWith(path)) {
                found = event;
            }
        }
        return found;
    }

    @Test
    public void bindPageReportsWaitingAndSendsTheTypedCode() {
        // DcsFramework is shared across tests, so clearing it keeps earlier events out of lastTo.
        DcsFramework.getInstance().clearSentEvents();
        UserStart.startWithActivity(RuntimeEnvironment.getApplication(), UserBindShowActivity.class.getName(), null, null);
        UserBindShowActivity page = Robolectric.buildActivity(UserBindShowActivity.class, UserServer.nextStarted()).setup().get();
        assertTrue(lastTo("/prismWatchWaiting") != null);

        page.findViewById(R.id.user_password_bind_btn).performClick();
        Intent input = UserServer.nextStarted();
        assertEquals(UserBindInputFragment.class.getName(), input.getStringExtra(":duer:show_fragment"));
        SubActivity inputPage = Robolectric.buildActivity(SubActivity.class, input).setup().get();
        GridView keypad = inputPage.findViewById(R.id.user_num_grid_view);
        // Keys: 1 2 3 / 4 5 6 / 7 8 9 / (empty) 0 完成
        for (int position : new int[]{0, 10, 6}) {
            // Positions 0, 10 and 6 are the keys 1, 0 and 7 in the layout above, so the typed code
            // is 107.
            keypad.performItemClick(null, position, position);
        }
        // Position 11 is 完成, which submits the code typed so far.
        keypad.performItemClick(null, 11, 11);
        DcsFramework.SentEvent matching = lastTo("/prismWatchMatching");
        assertTrue(matching != null);
        assertTrue(matching.payloadJson, matching.payloadJson.contains("\"code\":\"107\""));
    }
}
