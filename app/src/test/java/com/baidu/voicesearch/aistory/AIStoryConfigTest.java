package com.baidu.voicesearch.aistory;

import static com.baidu.voicesearch.TestPages.lastJobEvent;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.text;
import static com.baidu.voicesearch.aistory.AIStoryTest.story;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.TestPages;
import com.baidu.voicesearch.aistory.create.CreateFragment;
import com.baidu.voicesearch.aistory.recommend.PicFragment;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The story part's settings come from the "aiStoryPlugin" block of the watch config: the banner at
 * the head of the square list and the story a rewrite link starts from. Every page reports to
 * watchEventStatistics.
 */
@RunWith(RobolectricTestRunner.class)
public class AIStoryConfigTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(app);
        DcsFramework.getInstance().clearSentEvents();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        DuerSdkManager.release();
    }

    @Test
    public void rewriteLinkAndBannerFollowTheWatchConfig() throws Exception {
        JSONObject config = new JSONObject(asset("watch_config.json"));
        config.put("aiStoryPlugin", new JSONObject()
                .put("bannerImgUrl", "http://img.test/banner.png")
                .put("bannerDestUrl", "http://img.test/banner_detail.png")
                .put("rewriteNames", new JSONArray().put("机器人船长"))
                .put("rewriteRoles", new JSONArray().put("船长"))
                .put("rewriteTypes", new JSONArray().put("科幻"))
                .put("rewriteResults", new JSONArray().put("找到新星球")));
        WatchConfig.getInstance().updateWatchConfig(config.toString());

        // the link the campaigns part opens for a story template
        LaunchpadUtils.dealwithLaunchUrl(app,
                "native://activity/com.baidu.voicesearch.aistory.AIStoryMainActivity?is_rewrite=1&templateId=42");
        Activity home = start(shadowOf(app).getNextStartedActivity());
        assertTrue(hasStatistic("dueros://YOUR_BOT_ID/watchEventStatistics?source=ai_diystory", "10001"));
        assertTrue(hasStatistic("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/characterStory/check/v2?hasDuModule=2", null));

        push("RenderCharacterStoryList", "{\"scene\":\"SQUARE\",\"list\":[" + story(1, "小熊的冒险", "豆豆") + "]}");
        RecyclerView feed = home.findViewById(R.id.feed_rv);
        layOut(feed);
        assertNotNull(feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_iv));
        assertEquals("小熊的冒险", rowText(feed, 1, R.id.title_tv));
        tap(feed.findViewHolderForAdapterPosition(0).itemView);
        Intent pic = shadowOf(home).getNextStartedActivity();
        assertEquals(PicFragment.class.getName(), pic.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        assertEquals("http://img.test/banner_detail.png",
                pic.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("img_url"));

        push("CharacterStoryCheck", "{\"status\":0,\"count\":-1}");
        Intent createIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateFragment.class.getName(), createIntent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Activity create = start(createIntent);
        assertEquals("机器人船长", text(create, R.id.name_input_tv));
        assertEquals("船长", text(create, R.id.role_input_tv));
        assertEquals("科幻", text(create, R.id.type_input_tv));
        assertEquals("找到新星球", text(create, R.id.result_input_tv));
        assertEquals(app.getString(R.string.aistory_change_name), text(create, R.id.name_title_tv));

        tap(create.findViewById(R.id.confirm_iv));
        assertTrue(lastJobEvent().payloadJson, lastJobEvent().payloadJson.contains("\"templateId\":42"));
        assertTrue(hasStatistic("dueros://YOUR_BOT_ID/watchEventStatistics?source=ai_diystory", "10021"));
    }

    private Activity start(Intent intent) {
        if (!SubActivity.class.getName().equals(intent.getComponent().getClassName())) {
            assertEquals(AIStoryMainActivity.class.getName(), intent.getComponent().getClassName());
        }
        return TestPages.start(intent, controllers);
    }

    private static boolean hasStatistic(String url, String eventId) {
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (url.equals(event.url) && (eventId == null
                    || event.payloadJson.contains("\"eventId\":\"" + eventId + "\""))) {
                return true;
            }
        }
        return false;
    }

    private String asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
