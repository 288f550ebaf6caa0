package com.baidu.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.baidu.voicesearch.utils.SharePreferenceUtil;

import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import com.baidu.voicesearch.core.utils.network.HttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class NewMainActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        HttpConfig.setBaseUrl(server.url("").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void launcherOpensWelcomeThenHomePager() {
        // The system permission dialog is answered "allow".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.STARTUP_PERMISSIONS);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView start = main.findViewById(R.id.welcome_start_button);
        assertTrue(start.isShown());

        start.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse((Boolean) SharePreferenceUtil.get("prefs_guide_key", true));
        ViewPager2 pager = main.findViewById(R.id.new_view_pager);
        assertNotNull(pager);
        assertTrue(pager.isShown());
        assertEquals(0, pager.getCurrentItem());
    }
}
