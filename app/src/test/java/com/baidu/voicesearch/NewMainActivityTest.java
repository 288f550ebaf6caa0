/*
 * Robolectric test of a first start. GuideActivity, with permissions granted, starts
 * NewMainActivity and finishes. The welcome button then leads to the home ViewPager2, and from
 * there the voice page banner leads through the More services list to the comic page. The test
 * ends by checking the comic list link that was sent. Every HTTP call goes to a local server, and
 * the pages started through TestPages are closed after the test.
 */
package com.baidu.voicesearch;

import static com.baidu.voicesearch.TestPages.destroyAll;
import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.lastJobEvent;
import static com.baidu.voicesearch.TestPages.openRow;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.comic.ComicTests.COMIC_BOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.voicesearch.comic.ComicMainActivity;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.bean.VoiceConfigBean;
import com.baidu.voicesearch.ui.fragment.MoreServicesHomeFragment;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class NewMainActivityTest {

    /**
     * Started in setUp and shut down in tearDown, one server for each test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Collects the pages that the TestPages helpers start, so tearDown can close them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets a 404, so the screens must start without any server data.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Points the base URL at the local server before any activity is built, so requests made
        // during start-up reach it.
        HttpConfig.setBaseUrl(server.url("").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Closes the pages last-started first, before the server is stopped.
        destroyAll(controllers);
        server.shutdown();
    }

    @Test
    public void launcherOpensWelcomeThenHomePager() throws Exception {
        // The system permission dialog is answered "allow".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.STARTUP_PERMISSIONS);
        // setup runs create, start and resume; with the permissions granted, GuideActivity should
        // start NewMainActivity and finish itself.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Built from the intent that GuideActivity sent, so it receives the same extras.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        // idleFor moves the clock forward 3 s, so posts delayed up to 3 s run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView start = main.findViewById(R.id.welcome_start_button);
        assertTrue(start.isShown());

        start.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The default is true, so reading false proves the tap wrote the preference.
        assertFalse((Boolean) SharePreferenceUtil.get("prefs_guide_key", true));
        ViewPager2 pager = main.findViewById(R.id.new_view_pager);
        assertNotNull(pager);
        assertTrue(pager.isShown());
        // The pager opens on its first page.
        assertEquals(0, pager.getCurrentItem());

        // The voice page's banner "更多服务" opens the More services list; a row there opens its feature.
        List<String> names = new ArrayList<>();
        for (VoiceConfigBean.BannerBean banner : WatchConfig.getInstance().getBannerList()) {
            names.add(banner.name);
        }
        ViewPager banners = main.findViewById(R.id.home_banner_view_pager);
        // If the banner is missing, indexOf gives -1, the search below finds no view, and
        // moreServices stays null.
        banners.setCurrentItem(names.indexOf("更多服务"));
        idle();
        View moreServices = null;
        // Pages are found by their text because a ViewPager holds only the pages it keeps, and not
        // in position order.
        for (int i = 0; i < banners.getChildCount(); i++) {
            TextView name = banners.getChildAt(i).findViewById(R.id.banner_name);
            if ("更多服务".equals(name.getText().toString())) {
                moreServices = banners.getChildAt(i);
            }
        }
        // tap first waits and moves the clock past the double-tap guard.
        tap(moreServices);
        Intent services = shadowOf(main).getNextStartedActivity();
        // The list is a fragment that SubActivity hosts, named by this extra.
        assertEquals(MoreServicesHomeFragment.class.getName(), services.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        // start opens SubActivity with a delivered copy of the intent; openRow taps the comic row
        // and opens that page.
        openRow(start(SubActivity.class, services, controllers), ComicMainActivity.class, controllers);
        // lastJobEvent skips the statistics reports, so this is the page's own request.
        assertEquals(COMIC_BOT + "listComics", lastJobEvent().url);
    }
}
