/*
 * Checks the English lessons home against bot directives that helpers from
 * LearningEnglishLessonsTest push into the SDK, and against a MockWebServer serving a watch config
 * that bans bannedBot, and the bytes in zip for any /zips/ path. openHome starts the home from its
 * launch URL, and every controller built goes into controllers so tearDown can close them
 * together. The tests cover the grade page filled from a stage list and refreshed in place, its
 * units asked for again on a new intent and on each resume, its settings row opening the textbooks
 * page, a lesson resource downloaded, checked by MD5 and unpacked once, the bot's message popup,
 * and the disabled period in which the home shows nothing and the time notice starts.
 */
package com.baidu.voicesearch.recitewords;

import static com.baidu.voicesearch.TestPages.delivered;
import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.BOT;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.lastLink;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.push;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.queried;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatflow.http.ChatFlowConfigHttp;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.http.SkillControlHttpImpl;
import com.baidu.voicesearch.core.module.ModuleManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.operate.ui.activity.TimeControllerActivity;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishMainActivity;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishGradeDetailFragment;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The rules the lessons home rests on: a grade's units that the bot sends to the home, the grade
 * page's way back to the textbooks, the bot's message popup and the bot's disabled period.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningEnglishHomeRulesTest {
    /**
     * Bot id put in the watch config only by the disabled-period test.
     */
    private static final String RECITE_WORDS_BOT = "583a92e8-d25b-5b83-aa7a-203e08bd0612";

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Written only by the disabled-period test, before the config is fetched.
     */
    private String bannedBot = "";
    /**
     * Served for every /zips/ path; only the resource test sets it.
     */
    private byte[] zip;
    /**
     * Kept so tests can pause, resume and hand new intents to the home.
     */
    private ActivityController<LearningEnglishMainActivity> homeController;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v2/watch/config?key=watchconfig")) {
                    return new MockResponse().setBody("{\"status\":0,\"officiallyBannedList\":["
                            + "{\"botId\":\"" + bannedBot + "\",\"disabling\":true,"
                            + "\"intervalDisabled\":true,\"timeInterval\":\"00:00-23:59\"}]}");
                }
                if (request.getPath().startsWith("/zips/")) {
                    return new MockResponse().setBody(new Buffer().write(zip));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // The base URL points at the mock server so the app's requests built from it reach the
        // dispatcher.
        server.start();
        HttpConfig.setBaseUrl(server.url("/").toString());
        DuerSdkManager.init(app);
        DcsFramework.getInstance().clearSentEvents();
    }

    @After
    public void tearDown() throws Exception {
        // The activities are closed before the modules, SDK and server they use are torn down.
        LearningEnglishLessonsTest.close(controllers);
        ModuleManager.getInstance().onDestroy();
        ModuleManager.getInstance().unInjectActivity();
        DuerSdkManager.release();
        server.shutdown();
    }

    @Test
    public void unitsTheBotSendsToTheHomeOpenTheGradePageAndLaterListsRefreshIt() {
        LearningEnglishMainActivity home = openHome();
        // Five units with statuses 1, 2, 3, 4 and 0; row 0 of the list is the title, so Unit n
        // lands on row n.
        push("English.StageSetList", "{\"title\":\"四年级上册\",\"data\":["
                + unit("Unit 1", 1, "开始") + "," + unit("Unit 2", 2, "继续") + "," + unit("Unit 3", 3, "已通关") + ","
                + unit("Unit 4", 4, "未通过") + "," + unit("Unit 5", 0, "") + "]}");
        Fragment gradePage = shownFragment(home);
        assertTrue(gradePage instanceof LearningEnglishGradeDetailFragment);
        RecyclerView units = home.findViewById(R.id.rcv_grade_detail);
        assertEquals("四年级上册", rowText(units, 0, R.id.tv_grade_detail_title));
        // Statuses 1 and 0 keep the plain name colour, 2 and 4 take the continue colour and 3 the
        // success colour.
        assertEquals(color(R.color.learningenglish_grade_item_name_color), nameColor(units, 1));
        assertEquals(color(R.color.recitewords_grade_item_name_continue_color), nameColor(units, 2));
        assertEquals(color(R.color.recitewords_grade_item_name_success_color), nameColor(units, 3));
        assertEquals(color(R.color.recitewords_grade_item_name_continue_color), nameColor(units, 4));
        assertEquals(color(R.color.learningenglish_grade_item_name_color), nameColor(units, 5));
        // The status text is shown as sent.
        assertEquals("未通过", rowText(units, 4, R.id.tv_grade_item_status));

        // A second list while the grade page is up refreshes that same fragment instead of adding
        // another.
        push("English.StageSetList", "{\"title\":\"四年级下册\",\"data\":[" + unit("Unit 6", 1, "开始") + "]}");
        assertSame(gradePage, shownFragment(home));
        assertEquals("四年级下册", rowText(units, 0, R.id.tv_grade_detail_title));
        assertEquals("Unit 6", rowText(units, 1, R.id.tv_grade_item_name));
    }

    @Test
    public void aGradePickedWhileTheUnitsShowAndEachReturnToThemAskForItsUnits() {
        LearningEnglishMainActivity home = openHome();
        push("English.StageSetList", "{\"title\":\"四年级上册\",\"data\":[" + unit("Unit 1", 1, "开始") + "]}");
        Fragment gradePage = shownFragment(home);
        // Loading is hidden once units have arrived.
        assertEquals(View.GONE, home.findViewById(R.id.ll_loading_root).getVisibility());

        // The grades page covers the home; the grade picked there comes back to it as a new intent.
        homeController.pause();
        Intent picked = new Intent(app, LearningEnglishMainActivity.class).putExtra("gradeUrl", BOT + "stages?grade=4b");
        homeController.newIntent(delivered(picked));
        homeController.resume();
        idle();
        assertSame(gradePage, shownFragment(home));
        // The page shows loading again while it waits for the picked grade's units.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_loading_root).getVisibility());
        // The picked grade's link is what the page asks the bot for.
        assertEquals(BOT + "stages?grade=4b", lastLink());

        // Back from a unit's words, the page asks again, so the units show their new status.
        homeController.pause();
        // Clearing the sent events before resuming proves the resume itself sent the link again.
        DcsFramework.getInstance().clearSentEvents();
        homeController.resume();
        idle();
        assertEquals(BOT + "stages?grade=4b", lastLink());
    }

    @Test
    public void theGradePagesSettingsListTheTextbooksOfItsConfigLink() throws Exception {
        LearningEnglishMainActivity home = openHome();
        push("English.StageSetList", "{\"title\":\"四年级上册\",\"config_link\":\"" + BOT + "versions?from=grade\","
                + "\"data\":[" + unit("Unit 1", 1, "开始") + "]}");
        RecyclerView units = home.findViewById(R.id.rcv_grade_detail);
        // The settings icon sits on row 0, the title row.
        tap(rowView(units, 0, R.id.iv_gradle_detail_setting));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The textbooks page is the main fragment shown inside a SubActivity, chosen through this
        // extra.
        assertEquals(LearningEnglishMainFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        // The textbooks page covers the home, which stops listening.
        homeController.pause();
        ActivityController<SubActivity> textbooksController = Robolectric.buildActivity(SubActivity.class, delivered(intent)).setup();
        controllers.add(textbooksController);
        idle();
        SubActivity textbooksPage = textbooksController.get();
        // The textbooks page asks for the grade's config link.
        assertEquals(BOT + "versions?from=grade", lastLink());

        // Row 0 is the title and the textbooks follow from row 1.
        push("English.VersionList", "{\"title\":\"更换教材\",\"data\":[" + row("北师大版", BOT + "grade?version=bnu") + "]}");
        RecyclerView textbooks = textbooksPage.findViewById(R.id.rcv_select_textbook);
        assertEquals("更换教材", rowText(textbooks, 0, R.id.tv_select_textbook_title));
        assertEquals("北师大版", rowText(textbooks, 1, R.id.tv_textbook_item_name));
    }

    @Test
    public void theLessonResourceAListNamesIsFetchedCheckedByItsHashAndUnpackedOnce() throws Exception {
        // A zip with the single entry apple.mp3; its hash is computed from the exact bytes the
        // server will send.
        zip = zipOf("apple.mp3", "word audio");
        String hash = md5(zip);
        LearningEnglishMainActivity home = openHome();
        // Resources are unpacked under this folder, each into a folder named after the resource.
        File folder = home.getExternalFilesDir("recitewords");

        push("English.VersionList", versionList(resource("pep3a", hash)));
        File unpacked = new File(folder, "pep3a/apple.mp3");
        waitFor(unpacked);
        assertEquals("word audio", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        // The downloaded archive is deleted once unpacked.
        assertFalse(new File(folder, "pep3a.zip").exists());
        // Only one request has reached the server so far: the pep3a download.
        assertEquals(1, server.getRequestCount());

        // Same name and hash again: the files are already there, so no second download happens.
        push("English.VersionList", versionList(resource("pep3a", hash)));
        idle();
        assertEquals(1, server.getRequestCount());

        // A made-up hash the served bytes do not match: the archive is downloaded but not
        // unpacked.
        push("English.VersionList", versionList(resource("pep3b", "0123456789abcdef0123456789abcdef")));
        waitFor(new File(folder, "pep3b.zip"));
        // About half a second more, long enough for an unpack step to show if one ran.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        // The second request is the pep3b download.
        assertEquals(2, server.getRequestCount());
        assertFalse(new File(folder, "pep3b").exists());
        assertTrue(new File(folder, "pep3b.zip").exists());
    }

    @Test
    public void theBotsMessageShowsAsTheRemindPopup() {
        // The modules are started first; the popup's views come from the operate module, whose ids
        // are read below.
        startModules();
        openHome();
        push("English.Message", "{\"type\":\"Activity\",\"templateType\":\"DialogTemplate1\","
                + "\"ext\":[{\"tab\":\"title\",\"title\":\"今天已经背了20个单词\",\"color\":\"#FFFFFF\"}],"
                + "\"link\":[{\"type\":\"button\",\"title\":\"继续背\",\"url\":\"" + BOT + "continue\"}]}");

        // Robolectric keeps the latest popup window; its title and button come from the ext and
        // link entries of the message.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals("今天已经背了20个单词", ((TextView) popup.getContentView()
                .findViewById(com.baidu.voicesearch.operate.R.id.operate_popup_title)).getText().toString());
        assertEquals("继续背", ((TextView) popup.getContentView()
                .findViewById(com.baidu.voicesearch.operate.R.id.operate_button)).getText().toString());
    }

    @Test
    public void inTheBotsDisabledPeriodTheHomeAsksNothingAndShowsTheNotice() throws Exception {
        // Set before the config is fetched so the config bans this home's bot.
        bannedBot = RECITE_WORDS_BOT;
        startModules();
        ChatFlowConfigHttp.getHttp().getWatchConfig();
        // Polls up to 100 times at 50 ms until the banned list is parsed, idling the main looper
        // between tries.
        for (int i = 0; i < 100 && WatchConfig.getInstance().getWatchConfigBean().getBannedBeanList() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The static flag keeps its value across tests in the same process, so it is cleared
        // before the skill control read.
        SkillControlHttpImpl.hasGetSkillConfig = false;
        SkillControlHttpImpl.getHttp().getSkillControlConfig();

        LearningEnglishMainActivity home = openHome();
        // No fragment is added and the opening query is never sent to the bot.
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(queried("打开背单词"));
        // openHome already took the home's own intent, so the next one started is the notice.
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertNotNull("no time notice", notice);
        assertEquals(TimeControllerActivity.class.getName(), notice.getComponent().getClassName());
    }

    private void startModules() {
        // A bare activity hosts the modules and is closed in tearDown with the rest.
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(hostController);
        Activity host = hostController.get();
        ModuleManager.getInstance().injectActivity();
        ModuleManager.getInstance().onCreate(host);
        idle();
    }

    private LearningEnglishMainActivity openHome() {
        // Launched from the application context, so the app's shadow holds the started intent.
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/learningenglish/LearningEnglishMainActivity");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LearningEnglishMainActivity.class.getName(), intent.getComponent().getClassName());
        homeController = Robolectric.buildActivity(LearningEnglishMainActivity.class, delivered(intent)).setup();
        controllers.add(homeController);
        idle();
        return homeController.get();
    }

    private String resource(String name, String hash) {
        // The URL points at the mock server's /zips/ path, so the dispatcher answers it with zip.
        return "{\"name\":\"" + name + "\",\"url\":\"" + server.url("/zips/" + name + ".zip") + "\",\"md5\":\"" + hash + "\"}";
    }

    private static String versionList(String resource) {
        // A version list with one textbook row and the resource object attached.
        return "{\"title\":\"选择教材版本\",\"data\":[" + row("人教版", BOT + "grade?version=pep") + "],\"resource\":" + resource + "}";
    }

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream finishes the archive and writes its central directory, so the bytes
        // are read only after the try block.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, 32 characters for the 16-byte MD5;
        // for a Byte, %02x adds 256 to a negative value, so -1 gives ff.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The download and the unzip run off the main thread; their results come back through it.
     */
    private static void waitFor(File file) throws InterruptedException {
        // Up to 100 tries of 50 ms, about 5 s, idling the main looper so results posted back to it
        // can run.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("no " + file, file.exists());
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        // The first fragment the activity holds; with none, get(0) throws.
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static String unit(String name, int status, String statusText) {
        // Spaces in the name become underscores in the link, so Unit 1 links to BOT followed by
        // unit?name=Unit_1.
        return "{\"text\":\"" + name + "\",\"status\":" + status + ",\"status_text\":\"" + statusText
                + "\",\"link\":\"" + BOT + "unit?name=" + name.replace(' ', '_') + "\"}";
    }

    private int color(int id) {
        // The resolved colour int, compared with a text view's current colour.
        return app.getResources().getColor(id);
    }

    private static int nameColor(RecyclerView units, int position) {
        // Reads the current colour of the unit name on the given row.
        return ((TextView) rowView(units, position, R.id.tv_grade_item_name)).getCurrentTextColor();
    }
}
