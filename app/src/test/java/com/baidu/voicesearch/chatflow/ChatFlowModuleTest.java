/*
 * Exercises the chat-flow part through two entry points. In the first test, a canned watch config
 * is queued on a mock server handed to TestPages.serve, and the startup manager's init issues the
 * request. The test then polls until the raw config stored by WatchConfig equals the queued body,
 * and only then reads the parsed chat-flow settings. In the second test, module injection must
 * happen before the ChatListAdapter is built. The RecyclerView is measured and laid out by hand so
 * that a view holder exists at position 0.
 */
package com.baidu.voicesearch.chatflow;

import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.chatflow.data.WeatherData;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.module.ModuleManager;
import com.baidu.voicesearch.startup.StartupManager;
import com.baidu.voicesearch.ui.adapters.ChatListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The chat-flow part's config and module: the start task's watch config request feeds the
 * chat-flow settings; the module, injected into the host, draws the chat cards of the voice page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFlowModuleTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own server, shut down in
     * tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        serve(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void watchConfigFromTheServerFeedsTheChatFlowSettings() throws Exception {
        String config = "{\"status\":0,\"socialFunction\":true,\"chatflowPlugin\":{\"lingjiFreeTimes\":5,"
                + "\"qryBlkOpenVipTts\":\"开通会员，想问就问\"},\"emoticonInterventionList\":[{\"interveneText\":"
                + "\"哈哈，嘻嘻\",\"imageUrlPrefix\":\"https://img.example/\",\"imageUrlSuffix\":[\"smile.gif\"]}]}";
        // The body is enqueued before init so the first request the server receives gets it;
        // takeRequest then blocks until that request arrives.
        server.enqueue(new MockResponse().setBody(config));

        StartupManager.getInstance().init();

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/v2/watch/config?key=watchconfig/"));
        long end = System.currentTimeMillis() + 5000;
        // Covers work the test cannot see into: each pass advances main-looper tasks by 100 ms of
        // fake time and gives other threads 20 ms of real sleep. After about 5 s of wall clock the
        // loop gives up, and the assertEquals below reports the mismatch.
        while (!config.equals(WatchConfig.getInstance().getRawWatchConfig()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(config, WatchConfig.getInstance().getRawWatchConfig());
        // Each expected value traces to the config above: lingjiFreeTimes 5, the qryBlkOpenVipTts
        // string, and the first emoticon entry, whose single suffix "smile.gif" lands in
        // imageUrlSuffixList.
        assertEquals(5, ChatFlowConfig.getLingjiFreeTimes());
        assertEquals("开通会员，想问就问", ChatFlowConfig.getChatFlowBean().getChatFlowPluginBean().qryBlkOpenVipTts);
        assertEquals("哈哈，嘻嘻", ChatFlowConfig.getEmoticonInterventionList().get(0).interveneText);
        assertEquals("smile.gif", ChatFlowConfig.getEmoticonInterventionList().get(0).imageUrlSuffixList.get(0));
    }

    @Test
    public void injectedModuleDrawsTheChatCards() {
        // As the main activity injects the modules when it is created.
        ModuleManager.getInstance().injectActivity();

        WeatherData weather = new WeatherData(1);
        weather.setWeatherStatus("12月15日 | 晴");
        weather.setDateCity("北京");
        weather.setTemperature("-3~6");
        weather.setResId(-1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        list.setAdapter(new ChatListAdapter(Collections.singletonList(weather)));
        activity.setContentView(list, new FrameLayout.LayoutParams(320, 640));
        // measure(0, 0) passes UNSPECIFIED specs; the explicit layout to 320 by 640 is what binds
        // the first child, so findViewHolderForAdapterPosition(0) returns a holder.
        list.measure(0, 0);
        list.layout(0, 0, 320, 640);

        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // The holder's type is the chat-flow module's weather holder, and the two text checks show
        // that the city and temperature set on the data reached the card's views.
        assertTrue(holder instanceof com.baidu.voicesearch.chatflow.adapters.impls.WeatherViewAdapterImpl.WeatherViewHolder);
        assertEquals("北京", ((TextView) holder.itemView.findViewById(R.id.item_date_city)).getText().toString());
        assertEquals("-3~6", ((TextView) holder.itemView.findViewById(R.id.item_temperature)).getText().toString());
    }
}
