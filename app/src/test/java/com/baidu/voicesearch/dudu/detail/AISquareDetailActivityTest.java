package com.baidu.voicesearch.dudu.detail;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.directive;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.nextSub;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.openLink;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.sent;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.sentLinks;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dudu.DuDuMainActivity;
import com.baidu.voicesearch.dudu.DuDuTestSupport;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * An AI square item's detail page as the square and the profile pages open it.
 */
@RunWith(RobolectricTestRunner.class)
public class AISquareDetailActivityTest {

    /**
     * Prefix of the interact links; the final follow-status check compares a whole link built on
     * this same prefix.
     */
    private static final String BOT = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb";
    /**
     * Item 1001 by author 77, not liked, collected, with 5 likes and 2 collects; the counts
     * asserted after each tap start from these values.
     */
    private static final String DETAIL = "native://activity/com.baidu.voicesearch.dudu.detail.AISquareDetailActivity"
            + "?type=1&figure_id=1001&du_id=77&name=%E5%B0%8F%E7%BA%A2&create_time=0"
            + "&is_like=0&is_collect=1&like_num=5&collect_num=2";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        serve(server);
        DuDuTestSupport.connect();
    }

    @After
    public void tearDown() throws Exception {
        DuDuTestSupport.release();
        server.shutdown();
    }

    private static String text(AISquareDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * The interact link is expected one place before the newest sent link, so this reads the entry
     * at size minus two and fails if fewer than two were sent.
     */
    private static String lastLinkButOne() {
        return sentLinks().get(sentLinks().size() - 2);
    }

    @Test
    public void likeCollectAndFollowAreSentForTheItem() throws Exception {
        // A stored guest DuDu id lets the interactions go out; the test without it shows a tap
        // opening the DuDu entry instead.
        SharePreferenceUtil.put("guest-dudu_id", 42L);
        AISquareDetailActivity detail = openLink(DETAIL, AISquareDetailActivity.class);
        assertEquals("由AI绘画创作", text(detail, R.id.from_tv));
        assertEquals("小红", text(detail, R.id.nickname_tv));
        // Opening the page asks at once for the follow status of author 77, taken from the du_id
        // parameter.
        assertEquals(77, sent("/du/number/author/status").getJSONObject("params").getLong("authorID"));
        View follow = detail.findViewById(R.id.follow_iv);
        // The follow control stays hidden until a status directive arrives.
        assertEquals(View.GONE, follow.getVisibility());

        // followStatus 2 makes the follow control visible, and tapping it later sends unfollow, so
        // the page treats 2 as already followed.
        directive("FollowDuNumberAuthorStatus", "{\"followStatus\":2}");
        assertEquals(View.VISIBLE, follow.getVisibility());

        tap(detail.findViewById(R.id.like_iv));
        assertTrue(lastLinkButOne(), lastLinkButOne().startsWith(BOT + "/resource/content/interact?"));
        // interactID 1 with optType 1 marks a like of resource 1001 by author 77; scene 1008 is
        // the same for like and collect.
        assertTrue(lastLinkButOne(), lastLinkButOne().endsWith("&resourceID=1001&authorID=77&interactID=1&scene=1008&optType=1"));
        // The like count moves locally from 5 to 6, and the statistics event reports interact 1.
        assertEquals("6", text(detail, R.id.like_num_tv));
        assertEquals(1, sent("/watchEventStatistics?source=ai_square_like").getJSONObject("params").getInt("interact"));

        tap(detail.findViewById(R.id.collect_iv));
        // The item opened as collected, so this tap uncollects it: interactID and optType become
        // 2, and the count drops from 2 to 1.
        assertTrue(lastLinkButOne(), lastLinkButOne().endsWith("&interactID=2&scene=1008&optType=2"));
        assertEquals("1", text(detail, R.id.collect_num_tv));
        assertEquals("1001_1_0", SharePreferenceUtil.get("dudu_aisquare_status_key", ""));

        tap(follow);
        assertEquals(77, sent("/du/number/author/unfollow").getJSONObject("params").getLong("authorID"));
        // The unfollow reply makes the page ask for the follow status again, so the newest link is
        // the bare status link.
        directive("UnfollowDuNumberAuthor", "{}");
        assertEquals("the status is asked again", BOT + "/du/number/author/status", sentLinks().get(sentLinks().size() - 1));
    }

    @Test
    public void withoutDuDuNumberALikeOpensTheDuDuEntryInstead() {
        // No stored id here: the tap is refused on the page, so no link is sent and the count
        // stays at 5.
        AISquareDetailActivity detail = openLink(DETAIL, AISquareDetailActivity.class);
        int before = sentLinks().size();
        tap(detail.findViewById(R.id.like_iv));
        assertEquals(before, sentLinks().size());
        assertEquals("5", text(detail, R.id.like_num_tv));
        // The DuDu entry is started through the application context, so it is read from the app's
        // shadow.
        assertEquals(DuDuMainActivity.class.getName(),
                shadowOf(DuDuTestSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storyIsReadAloudAndReadAgainOnTap() throws Exception {
        // Type 6 carries the story text in the content parameter, and the page reads it aloud as
        // soon as it opens.
        AISquareDetailActivity detail = openLink("native://activity/com.baidu.voicesearch.dudu.detail.AISquareDetailActivity"
                + "?type=6&figure_id=1002&du_id=77&content=%E4%BB%8E%E5%89%8D%E6%9C%89%E5%BA%A7%E5%B1%B1", AISquareDetailActivity.class);
        assertEquals("由看图讲故事创作", text(detail, R.id.from_tv));
        assertEquals("从前有座山", text(detail, R.id.content_tv));
        // The voice output module keeps the last text spoken; SpeechFinished as the newest event
        // shows that speech ran to its end.
        VoiceOutputDeviceModule voice = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk()
                .getDeviceModule(VoiceOutputDeviceModule.NAMESPACE);
        assertEquals("从前有座山", voice.getLastText());
        assertEquals("SpeechFinished", lastEventName());

        // Clearing events first means the SpeechFinished found after the click can only come from
        // the replay.
        DcsFramework.getInstance().clearSentEvents();
        detail.findViewById(R.id.play_iv).performClick();
        assertEquals("SpeechFinished", lastEventName());
    }

    /**
     * Asserts that events exist, so an empty list fails with an assertion rather than an index
     * error.
     */
    private static String lastEventName() {
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        assertTrue(events.size() > 0);
        return events.get(events.size() - 1).name;
    }

    @Test
    public void chatCardShowsItsQueriesAndAnswers() throws Exception {
        // Two rounds, each a query with one text answer of type 1; the JSON is URL-encoded into
        // the chat_bean parameter.
        String chat = "{\"chatList\":[{\"query\":\"天为什么是蓝的\",\"answer\":[{\"type\":1,\"content\":\"因为散射\"}]},"
                + "{\"query\":\"海呢\",\"answer\":[{\"type\":1,\"content\":\"也一样\"}]}]}";
        AISquareDetailActivity detail = openLink("native://activity/com.baidu.voicesearch.dudu.detail.AISquareDetailActivity"
                + "?type=10&figure_id=1003&du_id=77&chat_bean=" + URLEncoder.encode(chat, "UTF-8"), AISquareDetailActivity.class);
        assertEquals("来自妙趣对话", text(detail, R.id.from_tv));
        RecyclerView chats = detail.findViewById(R.id.chat_content_rv);
        // One row per chat round; each row nests its own list of answers.
        assertEquals(2, chats.getAdapter().getItemCount());
        View first = chats.getChildAt(0);
        assertEquals("天为什么是蓝的", ((TextView) first.findViewById(R.id.mine_text_tv)).getText().toString());
        RecyclerView answers = first.findViewById(R.id.ai_answer_rv);
        assertEquals("因为散射", ((TextView) answers.getChildAt(0).findViewById(R.id.txt_tv)).getText().toString());
    }

    @Test
    public void unknownTypeClosesThePage() {
        // Type 8 with no other parameters makes the page finish during setup.
        AISquareDetailActivity detail = openLink(
                "native://activity/com.baidu.voicesearch.dudu.detail.AISquareDetailActivity?type=8", AISquareDetailActivity.class);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void pictureIsUploadedAndSavedAsBackground() throws Exception {
        final byte[] png = png();
        // The dispatcher answers only the picture path and the upload path; any other request gets
        // a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/pics/r.png")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
                }
                if (request.getPath().equals("/v2/watch/media/upload")) {
                    // data.src in the upload reply is the URL the page then saves as the
                    // background, as the last assertion checks.
                    return new MockResponse().setBody("{\"data\":{\"src\":\"http://media.test/s.jpg\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        String picture = server.url("/pics/r.png").toString();
        // auth_header is passed on to the picture request as its Authorization header, as the
        // assertion on the recorded request shows.
        AISquareDetailActivity detail = openLink(DETAIL + "&auth_header=Bearer%20t1&img_url="
                + URLEncoder.encode(picture, "UTF-8"), AISquareDetailActivity.class);
        // Tapping the picture opens AIPicFragment in a SubActivity; the viewer then fetches the
        // image from the mock server.
        tap(detail.findViewById(R.id.pic_iv));
        SubActivity viewer = nextSub(detail, AIPicFragment.class);

        RecordedRequest image = takeRequest("/pics/r.png");
        assertEquals("Bearer t1", image.getHeader("Authorization"));
        ImageView pic = viewer.findViewById(R.id.pic_iv);
        // The image loads off the main thread, so this polls for up to 10 s, idling the main
        // looper, until a bitmap is shown and the add tap has something to upload.
        long end = System.currentTimeMillis() + 10_000;
        while (!(pic.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        tap(viewer.findViewById(R.id.add_tv));
        RecordedRequest upload = takeRequest("/v2/watch/media/upload");
        assertEquals("POST", upload.getMethod());
        JSONObject body = new JSONObject(upload.getBody().readUtf8());
        // The upload body is JSON with the picture sent as JPEG; only a non-empty content field is
        // checked.
        assertEquals("jpeg", body.getString("format"));
        assertTrue(body.getString("content").length() > 0);

        // The save link is sent only after the upload reply arrives asynchronously, so this polls
        // again for up to 10 s.
        end = System.currentTimeMillis() + 10_000;
        while (!sentLinks().contains("dueros://YOUR_BOT_ID/du/number/backgroud/image/save") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("http://media.test/s.jpg", sent("/du/number/backgroud/image/save").getJSONObject("params").getString("url"));
    }

    /**
     * Skips recorded requests for other paths until one for the given path arrives; each wait
     * lasts up to 10 s, and a null means nothing came in time.
     */
    private RecordedRequest takeRequest(String path) throws InterruptedException {
        while (true) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            if (request == null) {
                throw new AssertionError("no request to " + path);
            }
            if (request.getPath().equals(path)) {
                return request;
            }
        }
    }

    /**
     * An 8x8 solid red PNG, so the viewer decodes a real bitmap.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
