/*
 * Tests the unit page from tap to playback under Robolectric, with a MockWebServer serving the
 * unit's zip. Each test except the locked-unit one goes through openUnit, which opens the lessons
 * home, pushes a grade naming the zip's URL on this server and its MD5, taps the unit and starts
 * the page the tap asks for. Background work is awaited by polling: real-time sleeps of 100 ms
 * with the main looper idled between, for up to 50 rounds. The lessons fixture's setUp and
 * tearDown bracket every test.
 */
package com.baidu.voicesearch.recitewords;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.BOT;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.lastLink;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.push;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishMainActivity;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishUnitWordsFragment;
import com.baidu.voicesearch.vip.VipIntroduceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A unit of a grade, as the lessons home opens it: the unit's zip of word sounds is fetched from
 * the address the bot names, checked by its MD5 and unpacked, then the unit's link goes to the
 * bot, whose English.StageList fills the word list; a word's play button plays its sound.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitWordsTest {
    /**
     * The unit's link, which the page sends to the bot only after the zip is unpacked, so
     * waitForLink(UNIT) marks the end of the download and unzip.
     */
    static final String UNIT = BOT + "unit?id=1";

    /**
     * Another test class used as a fixture: its setUp, tearDown, openHome and start run the
     * lessons home and the bot for these tests.
     */
    final LearningEnglishLessonsTest lessons = new LearningEnglishLessonsTest();
    MockWebServer server;

    @Before
    public void setUp() throws Exception {
        lessons.setUp();
        server = new MockWebServer();
        server.start();
    }

    /**
     * The pages of a test leave (their players' listeners and subscriptions with them), so the
     * next test starts afresh.
     */
    @After
    public void tearDown() throws Exception {
        lessons.tearDown();
        // The player and audio focus are singletons that outlive the activities, so they are
        // stopped here to keep isPlaying from carrying into the next test's wait loop.
        LocalMediaPlayer.getInstance().stop();
        AudioFocusHelper.getInstance().release();
        server.shutdown();
    }

    @Test
    public void aUnitsZipIsFetchedCheckedAndUnpackedThenItsWordsAreListedAndPlayed() throws Exception {
        // The test's MD5 comes from these same bytes, so the page's hash check passes.
        byte[] zip = zip("apple.mp3", "ID3 apple");
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        Activity unitPage = openUnit(md5(zip));

        // Waits up to 5 s for the download request, which runs off the main thread.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/zip/unit1.zip", request.getPath());
        // A Range starting at byte 0 means the download begins from the first byte of the file.
        assertEquals("bytes=0-", request.getHeader("RANGE"));
        waitForLink(UNIT);
        // The zip unpacks into a folder named after the resource name "unit1" under the app's
        // external "recitewords" directory, and the downloaded unit1.zip beside it is removed.
        File folder = new File(unitPage.getExternalFilesDir("recitewords"), "unit1");
        assertTrue(new File(folder, "apple.mp3").isFile());
        assertFalse(new File(folder.getPath() + ".zip").exists());

        String audio = "http://audio.test/apple.mp3";
        // ShadowMediaPlayer only prepares data sources it has media info for; MediaInfo(1000, 0)
        // gives a 1000 ms duration and no preparation delay. Only apple's sound is registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Row 0 of the list holds the unit's title and icon_text, and the words follow from row 1,
        // as the asserts below check.
        push("English.StageList", "{\"title\":\"Unit 1 Hello\",\"icon_text\":\"开始学习\",\"default\":0,\"data\":["
                + word("apple", "苹果", audio, 11) + "," + word("banana", "香蕉", "http://audio.test/banana.mp3", 12) + "]}");
        assertEquals(View.GONE, unitPage.findViewById(R.id.ll_loading_root).getVisibility());
        RecyclerView words = unitPage.findViewById(R.id.rcv_unit);
        assertEquals("Unit 1 Hello", rowText(words, 0, R.id.tv_unit_title));
        assertEquals("开始学习", rowText(words, 0, R.id.tv_unit_status));
        assertEquals("apple", rowText(words, 1, R.id.tv_unit_word_en_name));
        assertEquals("苹果", rowText(words, 1, R.id.tv_unit_word_ch_name));
        assertEquals("香蕉", rowText(words, 2, R.id.tv_unit_word_ch_name));

        // Playback starts asynchronously, so the loop polls for up to 50 rounds of 100 ms before
        // asserting.
        tap(rowView(words, 1, R.id.iv_item_unit_voice_play));
        for (int i = 0; i < 50 && !LocalMediaPlayer.getInstance().isPlaying(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(LocalMediaPlayer.getInstance().isPlaying());
        ImageView playing = (ImageView) rowView(words, 1, R.id.iv_item_unit_voice_play);
        // Compares the resource id the drawable was built from.
        assertEquals(R.drawable.learningenglish_voice_play_small, drawableOf(playing));
    }

    @Test
    public void aFailedFetchOrAZipWhoseHashDiffersIsNotUnpackedAndRetryFetchesItAgain() throws Exception {
        byte[] zip = zip("apple.mp3", "ID3 apple");
        // Three responses are taken in order, one per fetch: an HTTP 500, then a zip with
        // different content whose MD5 cannot match, then the good zip.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("apple.mp3", "ID3 broken"))));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        Activity unitPage = openUnit(md5(zip));
        View failed = unitPage.findViewById(R.id.rl_loading_fail);
        File folder = new File(unitPage.getExternalFilesDir("recitewords"), "unit1");
        // Fetch 1 fails on the 500 and fetch 2 on the hash; each time the retry view shows, the
        // request count equals the fetch number, nothing is unpacked, the unit link is not sent,
        // and a tap on the retry view starts the next fetch.
        for (int fetch = 1; fetch <= 2; fetch++) {
            for (int i = 0; i < 50 && failed.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                idle();
            }
            assertEquals(View.VISIBLE, failed.getVisibility());
            assertEquals(fetch, server.getRequestCount());
            assertFalse(folder.exists());
            assertNotEquals(UNIT, lastLink());
            tap(failed);
        }
        // The third fetch passes its check, so the link goes out after exactly three requests.
        waitForLink(UNIT);
        assertEquals(3, server.getRequestCount());
        assertTrue(new File(folder, "apple.mp3").isFile());
    }

    @Test
    public void aZipAlreadyHereIsUnpackedWithoutFetching() throws Exception {
        byte[] zip = zip("apple.mp3", "ID3 apple");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("recitewords");
        dir.mkdirs();
        // The zip is written where a download would land, so the page finds it, checks its MD5 and
        // unpacks it.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "unit1.zip"))) {
            out.write(zip);
        }
        openUnit(md5(zip));
        waitForLink(UNIT);
        assertTrue(new File(dir, "unit1/apple.mp3").isFile());
        // Zero requests proves the local zip was used instead of fetching.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void anEmptyWordListEndsInTheRetryView() throws Exception {
        byte[] zip = zip("apple.mp3", "ID3 apple");
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        Activity unitPage = openUnit(md5(zip));
        waitForLink(UNIT);
        // An empty "data" array leaves the page with no words.
        push("English.StageList", "{\"title\":\"Unit 1 Hello\",\"icon_text\":\"开始学习\",\"default\":0,\"data\":[]}");
        // Advances the main looper clock by 8 s so that timed steps posted after the empty list
        // run before the views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, unitPage.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals(View.VISIBLE, unitPage.findViewById(R.id.rl_loading_fail).getVisibility());
    }

    @Test
    public void aLockedUnitAsksToBecomeAMemberAndLoadsNothing() throws Exception {
        LearningEnglishMainActivity home = lessons.openHome();
        // This unit has status 0, where openUnit passes 1; the page shows the membership prompt
        // for it.
        push("English.StageSetList", "{\"title\":\"三年级下册\",\"data\":[{\"text\":\"Unit 1 Hello\",\"status\":0,"
                + "\"link\":\"" + UNIT + "\",\"resource\":{\"name\":\"unit1\",\"url\":\"" + server.url("/zip/unit1.zip")
                + "\",\"md5\":\"0\"}}]}");
        tapRow((RecyclerView) home.findViewById(R.id.rcv_grade_detail), 1);
        Activity unitPage = start(SubActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, unitPage.findViewById(R.id.sv_vip_open_prompt).getVisibility());
        assertEquals(unitPage.getString(R.string.recitewords_vip_prompt),
                ((TextView) unitPage.findViewById(R.id.tv_vip_open_content)).getText().toString());
        // A short real-time wait plus an idle gives any background download time to reach the
        // server before asserting that none did.
        Thread.sleep(300);
        idle();
        assertEquals(0, server.getRequestCount());
        assertNotEquals(UNIT, lastLink());

        // The more-information link opens the membership introduction, named by the
        // DUER_SHOW_FRAGMENT extra.
        tap(unitPage.findViewById(R.id.tv_vip_more_information));
        Intent intent = shadowOf(unitPage).getNextStartedActivity();
        assertEquals(VipIntroduceFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
    }

    /**
     * Opens the lessons home, gets the grade's units from the bot (the first with its zip at the
     * test's server) and taps the first unit.
     */
    Activity openUnit(String md5) throws Exception {
        LearningEnglishMainActivity home = lessons.openHome();
        push("English.StageSetList", "{\"title\":\"三年级下册\",\"data\":[{\"text\":\"Unit 1 Hello\",\"status\":1,"
                + "\"link\":\"" + UNIT + "\",\"resource\":{\"name\":\"unit1\",\"url\":\"" + server.url("/zip/unit1.zip")
                + "\",\"md5\":\"" + md5 + "\"}}]}");
        // The one unit pushed sits at row 1 of the grade list.
        tapRow((RecyclerView) home.findViewById(R.id.rcv_grade_detail), 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The tap must open the unit words page; the intent is then built into a SubActivity,
        // since Robolectric does not start activities itself.
        assertEquals(LearningEnglishUnitWordsFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        return start(SubActivity.class, intent);
    }

    <T extends FragmentActivity> T start(Class<T> activityClass, Intent intent) {
        // Delegates to the fixture so unit pages are built by the same start routine as the
        // lessons pages.
        return lessons.start(activityClass, intent);
    }

    /**
     * Polls for up to about 5 s of real time, idling the main looper each round, then asserts so
     * that a timeout fails with both links shown.
     */
    static void waitForLink(String link) throws InterruptedException {
        for (int i = 0; i < 50 && !link.equals(lastLink()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(link, lastLink());
    }

    /**
     * Builds one StageList item; e.g. word("apple", "苹果", audio, 11) gives link BOT + "word?id=11"
     * and word_id 11. Values are pasted in unescaped, so they must hold no quotes or backslashes.
     */
    static String word(String text, String sense, String audio, long id) {
        return "{\"text\":\"" + text + "\",\"sense\":\"" + sense + "\",\"audio\":\"" + audio + "\",\"link\":\""
                + BOT + "word?id=" + id + "\",\"word_id\":" + id + "}";
    }

    static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in the try writes the zip's central directory, which must happen
        // before toByteArray or the archive would be incomplete.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Returns the digest as lowercase hex, two digits per byte, the form the page compares
     * against.
     */
    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Masking with 0xff makes a negative byte such as -1 format as "ff" rather than a
            // sign-extended "ffffffff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
