/*
 * Tests the disabled-period notice with Robolectric and a MockWebServer. The dispatcher serves a
 * watch config that bans whichever bot id disabledBot holds, plus one campaign detail. Each test
 * first runs openHome, which starts the modules on a bare host activity, fetches that config and
 * waits for it, then reads the skill control config; only after that does the test open a feature
 * and check which activity starts. The first test opens the dictionary and expects the notice
 * instead of its fragments. The second bans the campaign bot, walks from the detail page to the
 * router page to the notice, and checks that closing the notice finishes both pages and starts the
 * home by its voice-assist action.
 */
package com.baidu.voicesearch.operate;

import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.voicesearch.chatflow.http.ChatFlowConfigHttp;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.http.SkillControlHttpImpl;
import com.baidu.voicesearch.core.module.ModuleManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryMainActivity;
import com.baidu.voicesearch.operate.ui.activity.ActivityDetailActivity;
import com.baidu.voicesearch.operate.ui.activity.OperateRouterActivity;
import com.baidu.voicesearch.operate.ui.activity.TimeControllerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Time notice: the watch config marks a bot of the app as in its disabled period, and opening that
 * feature shows the time notice page instead of the feature.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeNoticeTest {
    /**
     * Bot id banned by default; the first test relies on it, the second replaces it before
     * openHome.
     */
    private static final String DICTIONARY_BOT = "b2c637d0-7466-66ee-c67e-6637737ae740";

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Volatile because the dispatcher reads it on the server's own threads while the test thread
     * may change it before the config is fetched.
     */
    private volatile String disabledBot = DICTIONARY_BOT;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // One banned entry with the interval 00:00-23:59, so the disabled period covers
                // nearly the whole day and holds whenever the test runs; the bot id is read at
                // each request, so it follows disabledBot.
                if (request.getPath().startsWith("/v2/watch/config?key=watchconfig")) {
                    return new MockResponse().setBody("{\"status\":0,\"officiallyBannedList\":["
                            + "{\"botId\":\"" + disabledBot + "\",\"disabling\":true,"
                            + "\"intervalDisabled\":true,\"timeInterval\":\"00:00-23:59\"}]}");
                }
                // The server timestamp 1600000000000 lies between the start 1500000000000 and the
                // end 1700000000000, so by these numbers campaign 20 is running when the detail
                // page loads it.
                if (request.getPath().startsWith("/v2/activity/detail")) {
                    return new MockResponse().setBody("{\"timestamp\":1600000000000,\"data\":"
                            + "{\"id\":20,\"name\":\"零元购\",\"startTime\":1500000000000,\"endTime\":1700000000000}}");
                }
                // Any other path gets 404, so only the two requests above carry data.
                return new MockResponse().setResponseCode(404);
            }
        });
        serve(server);
        DuerSdkManager.init(app);
    }

    @After
    public void tearDown() throws Exception {
        // Undoes what openHome started on the module manager, then releases the SDK that setUp
        // initialised, and stops the server last.
        ModuleManager.getInstance().onDestroy();
        ModuleManager.getInstance().unInjectActivity();
        DuerSdkManager.release();
        server.shutdown();
    }

    /**
     * The home page: its modules, the watch config from the server, then the skill control read.
     */
    private Activity openHome() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleManager.getInstance().injectActivity();
        ModuleManager.getInstance().onCreate(home);
        ChatFlowConfigHttp.getHttp().getWatchConfig();
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper so the config callback
        // can land; it stops early once the raw config names the banned bot, and running out of
        // tries is not itself a failure, the later assertions catch it.
        for (int i = 0; i < 100 && !WatchConfig.getInstance().getRawWatchConfig().contains(disabledBot); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The static flag keeps its value across tests in the same process, so it is cleared
        // before each skill control read.
        SkillControlHttpImpl.hasGetSkillConfig = false;
        SkillControlHttpImpl.getHttp().getSkillControlConfig();
        return home;
    }

    @Test
    public void featureInItsDisabledPeriodOpensTheTimeNotice() throws Exception {
        Activity home = openHome();

        // The launch URL starts the page through the application context, which is why the app's
        // shadow holds the intent.
        LaunchpadUtils.dealwithLaunchUrl(home, "native://activity/dictionary/DictionaryMainActivity");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DictionaryMainActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity dictionary = Robolectric.buildActivity(DictionaryMainActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // No fragment is added, so the page shows nothing of the dictionary while its bot is
        // banned.
        assertTrue(dictionary.getSupportFragmentManager().getFragments().isEmpty());

        Intent notice = shadowOf(app).getNextStartedActivity();
        assertNotNull("no time notice", notice);
        assertEquals(TimeControllerActivity.class.getName(), notice.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(TimeControllerActivity.class, notice).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("现在是禁用时间，休息一下吧",
                ((TextView) page.findViewById(R.id.tv_remind_content)).getText().toString());
        assertEquals("知道了", ((TextView) page.findViewById(R.id.tv_remind_prompt)).getText().toString());
    }

    @Test
    public void closingTheNoticeClosesTheCampaignPagesAndGoesHome() throws Exception {
        // Must be set before openHome, since the config fetched there is what carries the banned
        // id.
        disabledBot = DisableTimeManager.BotIdType.BOT_ID_ACTIVITY.getBotId();
        openHome();
        // Id 20 matches the campaign the mock detail endpoint returns.
        Intent intent = new Intent(app, ActivityDetailActivity.class).putExtra("activityId", "20");
        Activity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OperateRouterActivity.class.getName(), next.getComponent().getClassName());
        Activity router = Robolectric.buildActivity(OperateRouterActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        // Other activities may have been started first, so the queue is scanned for the notice
        // instead of taking its head.
        Intent notice = nextStarted(TimeControllerActivity.class.getName());
        assertNotNull("no time notice", notice);
        ActivityController<TimeControllerActivity> page = Robolectric.buildActivity(TimeControllerActivity.class, notice).setup();
        ShadowLooper.idleMainLooper();
        // While the notice is up, the router page under it is still open.
        assertFalse(router.isFinishing());

        // A tap anywhere closes the notice; the system then destroys its page.
        ((View) page.get().findViewById(R.id.tv_remind_content).getParent()).performClick();
        assertTrue(page.get().isFinishing());
        // Robolectric drives no lifecycle after finish, so the page is paused, stopped and
        // destroyed here as the system would before the campaign pages are checked.
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(router.isFinishing());
        assertTrue(detail.isFinishing());
        // The home is recognised by its voice-assist action, not by a class name.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(Intent.ACTION_VOICE_ASSIST, home.getAction());
    }

    /**
     * Drains the application's started-activity queue until an intent naming className turns up;
     * intents before it, and ones without a component, are consumed and lost, and null comes back
     * once the queue runs out.
     */
    private Intent nextStarted(String className) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
