/*
 * Covers the word recite page, entered from the unit page set up by UnitWordsTest. openRecite
 * serves a zipped sound from UnitWordsTest's mock server, pushes a stage list of apple and banana,
 * taps a row and starts the page that tap opens. Robolectric's media player treats every source as
 * 300 ms long and appends each source it is asked about to played, so tests can check which sounds
 * played and in what order. playUntil advances the main looper until a condition holds. unitWords
 * owns setup, teardown, the server and the controllers, and UnitResultTest reuses them through
 * this class.
 */
package com.baidu.voicesearch.recitewords;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.BOT;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.lastLink;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.push;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.queried;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.tapRow;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.UNIT;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.drawableOf;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.md5;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.waitForLink;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.word;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.speech.SpeechEventManager;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishWordsDetailActivity;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishWordsDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Reciting a unit's words, opened from the unit's word list: the page plays the word (from the
 * unit's zip), the start cue, then records the child; the bot's English.WordResult marks the
 * word and the page moves on to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class ReciteTest {
    /**
     * Query the page must send when it is left after listening; the members-only test checks that
     * it is absent.
     */
    static final String RECORD_FINISH = "dueros://583a92e8-d25b-5b83-aa7a-203e08bd0612/recite?action=recordFinish";

    /**
     * Plain instance used as a delegate, so its setUp and tearDown are called by hand, and its
     * server, start and controllers serve this class.
     */
    final UnitWordsTest unitWords = new UnitWordsTest();
    /**
     * Each data source the shadow media player was asked about, in order, so played.get(0) is the
     * first sound of a test; JUnit builds a new instance per test, so it starts empty each time.
     */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        unitWords.setUp();
        // Every sound plays for 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            // Recorded when the player asks for the source's info, which it does as it prepares
            // that source.
            played.add(dataSource);
            // Duration 300 ms and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    @After
    public void tearDown() throws Exception {
        unitWords.tearDown();
    }

    @Test
    public void theChildRecitesEachWordAndTheBotsResultMarksItThenThePageMovesOn() throws Exception {
        // openRecite(1) taps apple, so the page starts on word 11 and sends its link.
        LearningEnglishWordsDetailActivity page = openRecite(1);
        assertEquals(BOT + "word?id=11", lastLink());
        RecyclerView words = page.findViewById(R.id.rcv_words_detail);
        assertEquals("apple", rowText(words, 0, R.id.tv_item_words_en_name));
        // Index text for position 1 of 2 words.
        assertEquals("1/2", rowText(words, 0, R.id.tv_index_of_words));

        // The word from the unit's zip, the start cue, then the page listens to the child.
        View listening = page.findViewById(R.id.rl_wave_layout_listening);
        // Waits through the word sound and the start cue, 300 ms each, until the listening layer
        // shows.
        playUntil(() -> listening.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, listening.getVisibility());
        File sound = new File(page.getExternalFilesDir("recitewords/unit1"), "apple.mp3");
        // The first sound prepared is the file unpacked from the unit zip under recitewords/unit1,
        // not the word's http link.
        assertEquals(DataSource.toDataSource(sound.getPath()), played.get(0));
        // Queues the text the speech recognizer will report, so the event checked next can carry
        // apple.
        SpeechEventManager.putRecognitionText("apple");
        // Tapping the listening animation ends listening: the event goes out with the recognized
        // text, and the wave layer hides.
        tap(page.findViewById(R.id.anim_layout_listening));
        assertTrue(sent("ListenStarted", "apple"));
        assertEquals(View.GONE, page.findViewById(R.id.rl_wave_layout_listening).getVisibility());
        // The stop cue plays to its end.
        playUntil(() -> LocalMediaPlayer.getInstance().getPlayState() == IMediaPlayer.PlayState.COMPLETED);

        push("English.Listen", "{\"word_id\":11}");
        // Result for word 11 with score_rank 3 and next_word 12; no file for its effect_resource
        // exists under recitewords/score in this test, so the effect sound is expected from its
        // URL.
        push("English.WordResult", "{\"effect_sound\":\"http://audio.test/3star.mp3\",\"effect_resource\":\"3star_1\","
                + "\"next_word\":12,\"data\":{\"text\":\"apple\",\"sense\":\"苹果\",\"word_id\":11,\"status\":1,"
                + "\"score_rank\":3,\"link\":\"" + BOT + "word?id=11\"}}");
        ImageView score = page.findViewById(R.id.iv_word_detail_score);
        playUntil(() -> score.getVisibility() == View.VISIBLE);
        assertTrue(played.contains(DataSource.toDataSource("http://audio.test/3star.mp3")));
        assertEquals(View.VISIBLE, score.getVisibility());
        // Rank 3 shows the best-score image in the header and the row's score stars, with the
        // third one drawn selected.
        assertEquals(R.drawable.recitewords_the_best, drawableOf(score));
        assertEquals(View.VISIBLE, rowView(words, 0, R.id.ll_word_score).getVisibility());
        assertEquals(R.drawable.recitewords_rank_two_select, drawableOf((ImageView) rowView(words, 0, R.id.iv_word_score_three)));

        // A second after the effect sound the next word comes.
        playUntil(() -> queried(BOT + "word?id=12"));
        assertTrue(queried(BOT + "word?id=12"));
        // Row 1 now holds banana, the second word.
        assertEquals("banana", rowText(words, 1, R.id.tv_item_words_en_name));

        // The volume keys raise the sound and show its level.
        AudioManager audio = (AudioManager) page.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 5, so one plus step shows as 6 on both the stream and the progress
        // bar.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The row's volume icon opens the volume keys.
        tap(rowView(words, 1, R.id.iv_word_voice_volume));
        View volumeKeys = page.findViewById(R.id.volume_container);
        assertEquals(View.VISIBLE, volumeKeys.getVisibility());
        tap(page.findViewById(R.id.volume_plus));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, ((ProgressBar) page.findViewById(R.id.volume_progress_bar)).getProgress());

        // Leaving the page tells the bot the recording is over, and the unit's list asks for its words again.
        leave(page);
        assertTrue(queried(RECORD_FINISH));
        // The unit page's query of UNIT comes only after the looper has run, so it is polled for.
        playUntil(() -> queried(UNIT));
        assertTrue(queried(UNIT));
    }

    @Test
    public void theScoreSoundOfAResultComesFromTheLessonsSoundsWhenThere() throws Exception {
        // A file named after effect_resource with .mp3, under recitewords/score; only its
        // existence matters, not its bytes.
        File score = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("recitewords/score"), "3star_1.mp3");
        score.getParentFile().mkdirs();
        Files.write(score.toPath(), "ID3 3star".getBytes(StandardCharsets.UTF_8));
        openRecite(1);
        push("English.WordResult", "{\"effect_sound\":\"http://audio.test/3star.mp3\",\"effect_resource\":\"3star_1\","
                + "\"next_word\":12,\"data\":{\"text\":\"apple\",\"word_id\":11,\"status\":1,\"score_rank\":3}}");
        // The local score file is played instead of the effect_sound URL, which must never be
        // prepared.
        playUntil(() -> played.contains(DataSource.toDataSource(score.getPath())));
        assertTrue(played.contains(DataSource.toDataSource(score.getPath())));
        assertFalse(played.contains(DataSource.toDataSource("http://audio.test/3star.mp3")));
    }

    @Test
    public void aMembersOnlyWordShowsTheBotsTipOffersMembershipAndLeavingSendsNoFinish() throws Exception {
        LearningEnglishWordsDetailActivity page = openRecite(1);
        // A PurchaseMember directive shows the membership prompt with the tip as its content.
        push("English.PurchaseMember", "{\"tip\":\"开通会员，继续闯关\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.sv_vip_open_prompt).getVisibility());
        assertEquals("开通会员，继续闯关", ((TextView) page.findViewById(R.id.tv_vip_open_content)).getText().toString());

        // Becoming a member goes to the main page, which asks the cloud for the member offer.
        tap(page.findViewById(R.id.btn_vip_open));
        assertEquals(Intent.ACTION_VOICE_ASSIST, shadowOf(page).getNextStartedActivity().getAction());
        // The link ending in ?source=recite_words is sent later from the main looper, so it is
        // polled for.
        playUntil(() -> lastLink().endsWith("?source=recite_words"));
        assertTrue(lastLink().endsWith("?source=recite_words"));

        leave(page);
        // Unlike the first test, no listening took place here, and leaving sends no RECORD_FINISH.
        assertFalse(queried(RECORD_FINISH));
    }

    @Test
    public void aResultForAnotherWordAsksToReadAgainAndOpenBotOpensTheLessonsAgain() throws Exception {
        LearningEnglishWordsDetailActivity page = openRecite(1);
        RecyclerView words = page.findViewById(R.id.rcv_words_detail);
        // A result for word 12 while the page is on word 11 is not applied: the voice output
        // speaks the read-again prompt, apple stays in row 0 and its score row stays hidden.
        push("English.WordResult", "{\"next_word\":12,\"data\":{\"text\":\"banana\",\"word_id\":12,\"status\":1,"
                + "\"score_rank\":3,\"link\":\"" + BOT + "word?id=12\"}}");
        VoiceOutputDeviceModule voiceOutput = (VoiceOutputDeviceModule)
                DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.voice_output");
        assertEquals("请再读一次", voiceOutput.getLastText());
        assertEquals("apple", rowText(words, 0, R.id.tv_item_words_en_name));
        assertEquals(View.GONE, rowView(words, 0, R.id.ll_word_score).getVisibility());

        // Cleared so queried only sees what OpenBot sends.
        DcsFramework.getInstance().clearSentEvents();
        push("English.OpenBot", "{}");
        // OpenBot sends the recitewords_open_bot string as a text query.
        assertTrue(queried(page.getString(R.string.recitewords_open_bot)));
    }

    @Test
    public void theNextUnitFromTheReportFetchesItsZipThenTheBotsStageListFillsThePage() throws Exception {
        // A one-file zip served once by the mock server; its md5 goes into the resource, so the
        // download matches the checksum.
        byte[] zip = zip("cat.mp3", "ID3 cat");
        unitWords.server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        Bundle args = new Bundle();
        // The resource is built from JSON: folder name, the mock server's zip URL and the md5 of
        // the zip.
        args.putSerializable("unitWordsResource", new Gson().fromJson("{\"name\":\"unit2\",\"url\":\""
                + unitWords.server.url("/zip/unit2.zip") + "\",\"md5\":\"" + md5(zip) + "\"}", UnitWordsResource.class));
        args.putString("folderName", "unit2");
        args.putString("unitResultOperatorLink", BOT + "unit?id=2");
        Application app = RuntimeEnvironment.getApplication();
        // Opens the page as the report's button does, with the next unit's link as
        // unitResultOperatorLink and no tapped word.
        StartupUtil.startWithActivity(app, LearningEnglishWordsDetailActivity.class,
                LearningEnglishWordsDetailFragment.class.getName(), args);
        LearningEnglishWordsDetailActivity page = unitWords.start(LearningEnglishWordsDetailActivity.class,
                shadowOf(app).getNextStartedActivity());
        // The page stays loading while the zip downloads and the stage list is awaited.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_loading_root).getVisibility());

        waitForLink(BOT + "unit?id=2");
        // Once the unit link has been sent, the zip is already unpacked under recitewords/unit2.
        assertTrue(new File(page.getExternalFilesDir("recitewords"), "unit2/cat.mp3").isFile());
        push("English.StageList", "{\"title\":\"Unit 2 Pets\",\"data\":["
                + word("cat", "猫", "http://audio.test/cat.mp3", 21) + "," + word("dog", "狗", "http://audio.test/dog.mp3", 22) + "]}");
        assertEquals(View.GONE, page.findViewById(R.id.ll_loading_root).getVisibility());
        RecyclerView words = page.findViewById(R.id.rcv_words_detail);
        assertEquals("cat", rowText(words, 0, R.id.tv_item_words_en_name));
        assertEquals("1/2", rowText(words, 0, R.id.tv_index_of_words));
        // With no word tapped, the page starts on the first word and sends its link.
        assertEquals(BOT + "word?id=21", lastLink());
    }

    @Test
    public void retryAfterTheNextUnitTimesOutSendsItsLinkAgain() throws Exception {
        Bundle args = new Bundle();
        // Only the next unit's link is given; no resource is passed and nothing is queued on the
        // mock server.
        args.putString("unitResultOperatorLink", BOT + "unit?id=2");
        Application app = RuntimeEnvironment.getApplication();
        StartupUtil.startWithActivity(app, LearningEnglishWordsDetailActivity.class,
                LearningEnglishWordsDetailFragment.class.getName(), args);
        LearningEnglishWordsDetailActivity page = unitWords.start(LearningEnglishWordsDetailActivity.class,
                shadowOf(app).getNextStartedActivity());
        waitForLink(BOT + "unit?id=2");
        // With no StageList answer, 8 s of main-looper time makes the page show its failure layer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        View failed = page.findViewById(R.id.rl_loading_fail);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // Cleared so waitForLink has to see a fresh send of the same link after the tap.
        DcsFramework.getInstance().clearSentEvents();
        tap(failed);
        waitForLink(BOT + "unit?id=2");
    }

    /**
     * The page leaves as Android lets it: paused, stopped and destroyed.
     */
    void leave(Activity page) {
        // Looks through every controller in the shared list and runs pause, stop and destroy only
        // on the one that owns this page.
        for (ActivityController<?> controller : unitWords.lessons.controllers) {
            if (controller.get() == page) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Opens the unit of {@link UnitWordsTest}, its words apple and banana, and taps the word in
     * the given row (1: apple, 2: banana).
     */
    LearningEnglishWordsDetailActivity openRecite(int row) throws Exception {
        // The zip with apple.mp3 is queued on the mock server before the unit page starts, and its
        // md5 is handed to openUnit.
        byte[] zip = zip("apple.mp3", "ID3 apple");
        unitWords.server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        Activity unitPage = unitWords.openUnit(md5(zip));
        waitForLink(UNIT);
        // Stage list for the unit: apple (id 11) at row 1 and banana (id 12) at row 2, with the
        // title at row 0.
        push("English.StageList", "{\"title\":\"Unit 1 Hello\",\"icon_text\":\"开始学习\",\"default\":0,\"data\":["
                + word("apple", "苹果", "http://audio.test/apple.mp3", 11) + ","
                + word("banana", "香蕉", "http://audio.test/banana.mp3", 12) + "]}");
        tapRow((RecyclerView) unitPage.findViewById(R.id.rcv_unit), row);
        Intent intent = shadowOf(unitPage).getNextStartedActivity();
        assertEquals(LearningEnglishWordsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(LearningEnglishWordsDetailFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        LearningEnglishWordsDetailActivity page = unitWords.start(LearningEnglishWordsDetailActivity.class, intent);
        RecyclerView words = page.findViewById(R.id.rcv_words_detail);
        // Lays out the word list and drains the looper, so rows exist and the first word's link
        // has been sent before the caller reads them.
        layOut(words);
        idle();
        return page;
    }

    static boolean sent(String name, String text) {
        // Like queried, but for any event name: true for the first sent event with that name whose
        // payload JSON holds the text in double quotes.
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (name.equals(event.name) && event.payloadJson.contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the sounds play until the page has done what is awaited, or 10 s have passed: the player
     * prepares on its own thread.
     */
    static void playUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 400 rounds, each a 10 ms real sleep so the player thread can work plus 25
        // ms of main-looper time, for 10 s in all; a 300 ms sound takes about 12 rounds. It
        // returns without failing when time runs out, so callers assert the condition afterwards.
        for (int step = 0; step < 400 && !done.getAsBoolean(); step++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }
}
