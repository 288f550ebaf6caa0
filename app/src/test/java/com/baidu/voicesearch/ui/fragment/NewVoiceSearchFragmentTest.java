/*
 * Tests the voice page inside the home pager, started as the launcher does with startup
 * permissions granted and past the welcome page. Tests drive it by posting EventBus events,
 * queueing recognition text and pushing directive JSON through push, then read the chat list,
 * started intents and the framework's record of sent events. A static MockWebServer, started by
 * the first setUp and reused by every test, answers the two account routes and records requests in
 * a static list cleared per test. Work that runs on the wall clock, such as the mic's tap gap and
 * the call countdown, is awaited with real sleeps of 100 ms via sleepRealTime.
 */
package com.baidu.voicesearch.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.speech.SpeechEventManager;
import com.baidu.voicesearch.NewMainActivity;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.chatjump.music.AudioListFragment;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.event.CoreEvent;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The voice page: the mic, the recognised text and the answers from the voice cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class NewVoiceSearchFragmentTest {

    private ActivityController<NewMainActivity> controller;
    private NewMainActivity activity;

    /**
     * Shared by all tests; each setUp points HttpConfig at it again, since tearDown clears the
     * base URL.
     */
    private static MockWebServer server;
    /**
     * Copy-on-write because dispatcher threads add requests while awaitRequest iterates; iteration
     * sees a snapshot and never fails on a concurrent add.
     */
    private static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request);
                    // The page asks for user info at start; an empty loginInfo answer treats the
                    // user as logged out.
                    if (request.getPath().startsWith("/wechat/watch/user/info")) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"loginInfo\":{}}}");
                    }
                    if (request.getPath().equals("/v2/account/login/status")) {
                        return new MockResponse().setBody("{\"code\":0}");
                    }
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
        }
        HttpConfig.setBaseUrl(server.url("/").toString());
        // Requests of earlier tests are dropped so awaitRequest only finds this test's.
        requests.clear();
        // The home pager as the launcher opens it, past the welcome page; its first page is the voice page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.STARTUP_PERMISSIONS);
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        activity = controller.get();
        // Three seconds of looper time let timed startup steps run before the welcome check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View start = activity.findViewById(R.id.welcome_start_button);
        // The welcome page is only passed when its start button is showing; otherwise the pager is
        // already up.
        if (start != null && start.isShown()) {
            start.performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Answers still on the way reach the page first: the account sync lets no second request out
        // until its answer is back, and a later test's page sends one at start.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Waits up to 100 rounds of 100 ms real time for running calls to end.
        for (int i = 0; i < 100 && client.dispatcher().runningCallsCount() > 0; i++) {
            sleepRealTime();
        }
        ShadowLooper.idleMainLooper();
        // Closing the activity before releasing the SDK lets the page detach from it first.
        controller.close();
        DuerSdkManager.release();
        HttpConfig.setBaseUrl(null);
    }

    private NewVoiceSearchFragment page() {
        return find(activity.getSupportFragmentManager().getFragments());
    }

    /**
     * Searches depth-first through each fragment's child fragments and returns the first voice
     * page found, or null when there is none.
     */
    private static NewVoiceSearchFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof NewVoiceSearchFragment) {
                return (NewVoiceSearchFragment) fragment;
            }
            NewVoiceSearchFragment inner = find(fragment.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void micSendsTheSpokenQueryAndTheChatShowsIt() {
        // A non-final input event updates the partial-result text.
        EventBus.getDefault().post(new CoreEvent.DuerInputTextEvent("今天天", false));
        TextView partial = activity.findViewById(R.id.id_tv_PartialResult);
        assertEquals("今天天", partial.getText().toString());

        SpeechEventManager.putRecognitionText("今天天气怎么样");
        tapMic();

        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // The last event sent carries the recognised query.
        assertTrue(sent.get(sent.size() - 1).payloadJson.contains("今天天气怎么样"));
        RecyclerView chat = activity.findViewById(R.id.recycler_main);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speak_scroll_view).getVisibility());
        // The spoken query becomes the only chat item.
        assertEquals(1, chat.getAdapter().getItemCount());
    }

    @Test
    public void textCardAnswerShowsInTheChat() {
        push("ai.dueros.device_interface.screen", "RenderCard",
                "{\"type\":\"TextCard\",\"content\":\"北京今天晴\",\"token\":\"t-card\"}");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        RecyclerView chat = activity.findViewById(R.id.recycler_main);
        assertEquals(1, chat.getAdapter().getItemCount());
        // Measuring and laying out the list makes it create view holders; without this the holder
        // lookup returns null.
        chat.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 320, 360);
        TextView content = chat.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_content);
        assertEquals("北京今天晴", content.getText().toString());
    }

    @Test
    public void weatherAnswerShowsACardAndOpensTheWeatherScreen() {
        push("ai.dueros.device_interface.screen_extended_card", "RenderWeather",
                "{\"city\":\"杭州\",\"description\":\"杭州今天晴\",\"currentTemperature\":\"23℃\",\"weatherForecast\":[]}");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        RecyclerView chat = activity.findViewById(R.id.recycler_main);
        assertEquals(1, chat.getAdapter().getItemCount());
        // The weather screen is started through the application context, so the intent is read
        // from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.chatjump.WeatherActivity", started.getComponent().getClassName());
        // The weather JSON is passed as a fragment argument under WeatherJson.
        assertTrue(started.getBundleExtra(":duer:show_fragment_args").getString("WeatherJson").contains("杭州今天晴"));
    }

    @Test
    public void volumeDirectiveGetsAReplyInTheChat() {
        // The volume directive gets a reply item in the chat and shows the speaking view.
        push("ai.dueros.device_interface.speaker_controller", "SetVolume", "{\"volume\":30}");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        RecyclerView chat = activity.findViewById(R.id.recycler_main);
        assertEquals(1, chat.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speak_scroll_view).getVisibility());
    }

    @Test
    public void voiceListOfALoggedOutUserSwitchesToTheDefaultSpeakerOnce() {
        // At start the page has already asked for the voice list.
        assertEquals("dueros://speaker_hardware/speakerVoiceList", lastLink());

        push("ai.dueros.device_interface.screen_extended_card", "RenderVoiceList",
                "{\"currentVoice\":\"101\",\"voiceList\":[]}");
        // For a logged-out user whose current voice is 101, the page asks to switch to speaker
        // 103.
        assertEquals("dueros://speaker_hardware/setVoice?speaker=103", lastLink());

        // After clearing, a second identical list sends no link, so the switch happens only once.
        DcsFramework.getInstance().clearSentEvents();
        push("ai.dueros.device_interface.screen_extended_card", "RenderVoiceList",
                "{\"currentVoice\":\"101\",\"voiceList\":[]}");
        assertEquals(null, lastLink());
    }

    @Test
    public void hideNextAsrResultKeepsOnlyTheNextQueryOffTheScreen() {
        // The directive hides only the next query: the first spoken query adds no chat item, the
        // second adds one.
        push("ai.dueros.device_interface.thirdparty.watch", "HideNextAsrResult", "{}");
        SpeechEventManager.putRecognitionText("我的密码是一二三");
        tapMic();
        RecyclerView chat = activity.findViewById(R.id.recycler_main);
        assertEquals(0, chat.getAdapter().getItemCount());

        SpeechEventManager.putRecognitionText("讲个故事");
        tapMic();
        assertEquals(1, chat.getAdapter().getItemCount());
    }

    @Test
    public void setIndicatorClosesTheListeningView() {
        View listening = activity.findViewById(R.id.listening_view);
        // Set visible by hand so the directive's effect can be seen.
        listening.setVisibility(View.VISIBLE);

        push("ai.dueros.device_interface.notifications", "SetIndicator", "{}");

        assertEquals(View.GONE, listening.getVisibility());
    }

    @Test
    public void bannersAdvanceOnTheirOwnUpToTheLastOne() {
        ViewPager banners = activity.findViewById(R.id.home_banner_view_pager);
        int last = banners.getAdapter().getCount() - 1;
        // Starting one page before the last, 5 s of looper time must bring the pager to the last
        // page.
        banners.setCurrentItem(last - 1, false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(last, banners.getCurrentItem());
    }

    /**
     * The mic takes no second tap within 800 ms of wall-clock time.
     */
    private void tapMic() {
        // Nine sleeps of 100 ms give 900 ms of real time, past the mic's 800 ms gap.
        for (int i = 0; i < 9; i++) {
            sleepRealTime();
        }
        activity.findViewById(R.id.float_btn_main).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the url of the latest sent event that has one, or null when none has, as after
     * clearing.
     */
    private static String lastLink() {
        String link = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null) {
                link = event.url;
            }
        }
        return link;
    }

    @Test
    public void loginOnThePageIsReportedWithTheDirectivesOfItsReply() {
        RecordedRequest userInfo = awaitRequest("/wechat/watch/user/info");
        // The start-up user info request asks for login info.
        assertTrue(userInfo.getPath().contains("withLoginInfo=1"));

        // The login event makes the page send LoginSucceeded with the token; its dialogRequestId
        // ties the reply directives to it.
        EventBus.getDefault().post(new CommonEvent.LoginSuccessEvent("login-token"));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        String dialogRequestId = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if ("LoginSucceeded".equals(event.name)) {
                dialogRequestId = event.dialogRequestId;
                assertTrue(event.payloadJson.contains("login-token"));
            }
        }
        assertNotNull(dialogRequestId);

        // A directive carrying that dialogRequestId counts as part of the login's reply.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.notifications\",\"name\":\"SetIndicator\",\"messageId\":\"m9\","
                + "\"dialogRequestId\":\"" + dialogRequestId + "\"},\"payload\":{}}}");
        // The page then posts the login status with the token and the reply's directives in the
        // body.
        RecordedRequest status = awaitRequest("/v2/account/login/status");
        assertEquals("POST", status.getMethod());
        String body = status.getBody().readUtf8();
        assertTrue(body.contains("loginToken=login-token"));
        assertTrue(body.contains("SetIndicator"));
    }

    /**
     * Polls up to 100 rounds of 100 ms real time, idling the looper each round, and returns the
     * first recorded request whose path starts with the given prefix; on timeout it fails listing
     * every request seen.
     */
    private static RecordedRequest awaitRequest(String path) {
        for (int i = 0; i < 100; i++) {
            for (RecordedRequest request : requests) {
                if (request.getPath().startsWith(path)) {
                    return request;
                }
            }
            sleepRealTime();
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no request to " + path + " in " + requests);
    }

    @Test
    public void songAnswerOpensTheMusicScreenWithTheStreamToPlay() {
        // The Play and RenderPlayerInfo directives share token t1 and audioItemId a1, which lets
        // the page pair the stream with its title.
        push("ai.dueros.device_interface.audio_player", "Play",
                "{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"audioItemId\":\"a1\",\"stream\":"
                        + "{\"url\":\"http://music.test/song.mp3\",\"token\":\"t1\"}}}");
        push("ai.dueros.device_interface.screen_extended_card", "RenderPlayerInfo",
                "{\"token\":\"t1\",\"audioItemId\":\"a1\",\"content\":{\"title\":\"小星星\"},\"controls\":[]}");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // The music screen gets the joined info as a serializable fragment argument.
        Intent music = shadowOf(activity).getNextStartedActivity();
        assertNotNull(music);
        assertEquals("com.baidu.voicesearch.chatjump.MusicActivity", music.getComponent().getClassName());
        RenderPlayerInfoPayload info = (RenderPlayerInfoPayload) music
                .getBundleExtra(":duer:show_fragment_args").getSerializable("music_info");
        assertEquals("http://music.test/song.mp3", info.getUrl());
        assertEquals("小星星", info.getContent().getTitle());
    }

    @Test
    public void playlistAnswerFillsTheOpenAudioList() {
        // The audio list page must be open before the list arrives for it to be filled.
        AudioListFragment.startFragment(activity, "a1");
        SubActivity listPage = openNextPage();

        push("ai.dueros.device_interface.screen_extended_card", "RenderAudioList",
                "{\"token\":\"list-token\",\"title\":\"播放列表\",\"nextPageUrl\":\"\",\"audioItems\":["
                        + "{\"audioItemId\":\"a1\",\"title\":\"小星星\",\"titleSubtext1\":\"儿歌\"}]}");

        RecyclerView list = listPage.findViewById(R.id.audio_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 640);
        // The first audio item sits at position 1 of the list.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        // The row shows the title and its first subtitle joined by "-".
        assertEquals("小星星-儿歌", ((TextView) first.findViewById(R.id.music_name_item)).getText().toString());
    }

    @Test
    public void callByNameOfAContactRingsDownThenCallsTheNumber() {
        // Registers the test contacts provider under the contacts authority so the name lookup has
        // data to search.
        Robolectric.setupContentProvider(TestContactsProvider.class, "com.android.contacts");
        // Granted so the page may place the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        push("ai.dueros.device_interface.extensions.telephone", "PhonecallByName",
                "{\"candidateCallees\":[{\"contactName\":\"小明\"}]}");

        SubActivity callPage = openNextPage();
        TextView name = callPage.findViewById(R.id.tv_contact);
        assertEquals("即将呼叫小明", name.getText().toString());
        // The cancel ring counts down 5 s of wall-clock time before the call goes out.
        Intent call = null;
        // Polls up to 80 rounds, each 100 ms of real time and 100 ms of looper time, until the
        // call intent is started.
        for (int i = 0; i < 80 && call == null; i++) {
            sleepRealTime();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            call = shadowOf(callPage).getNextStartedActivity();
        }
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    @Test
    public void callByNameNobodyHasTellsTheContactIsMissing() {
        // No contacts provider is registered here, so the name is not found.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        push("ai.dueros.device_interface.extensions.telephone", "PhonecallByName",
                "{\"candidateCallees\":[{\"contactName\":\"小红\"}]}");

        SubActivity page = openNextPage();
        TextView text = page.findViewById(R.id.tv_contact);
        assertEquals("没有找到联系人 小红", text.getText().toString());
    }

    /**
     * Turns an interrupt into an AssertionError so callers need no throws clause.
     */
    private static void sleepRealTime() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles first so a page started by the last step has been requested, then builds that page
     * from its intent and idles again so it settles.
     */
    private SubActivity openNextPage() {
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        SubActivity page = Robolectric.buildActivity(SubActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * Wraps a payload in a directive envelope whose messageId and dialogRequestId derive from the
     * name, e.g. "SetVolume" gives "m-SetVolume" and "d-SetVolume", then idles the main looper so
     * handlers run before the caller asserts.
     */
    private static void push(String namespace, String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + namespace
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\",\"dialogRequestId\":\"d-"
                + name + "\"},\"payload\":" + payload + "}}");
        ShadowLooper.idleMainLooper();
    }
}
