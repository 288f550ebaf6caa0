package com.baidu.voicesearch.recitewords;

import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.BOT;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.idle;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.lastLink;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.push;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.queried;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.rowText;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.rowView;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.tap;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.tapRow;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.UNIT;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.drawableOf;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.md5;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.waitForLink;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.word;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.speech.SpeechEventManager;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishWordsDetailActivity;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishWordsDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Reciting a unit's words, opened from the unit's word list: the page plays the word (from the
 * unit's zip), the start cue, then records the child; the bot's English.WordResult marks the
 * word and the page moves on to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class ReciteTest {
    static final String RECORD_FINISH = "dueros://583a92e8-d25b-5b83-aa7a-203e08bd0612/recite?action=recordFinish";

    final UnitWordsTest unitWords = new UnitWordsTest();
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        unitWords.setUp();
        // Every sound plays for 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    @After
    public void tearDown() throws Exception {
        unitWords.tearDown();
    }

    @Test
    public void theChildRecitesEachWordAndTheBotsResultMarksItThenThePageMovesOn() throws Exception {
        LearningEnglishWordsDetailActivity page = openRecite(1);
        assertEquals(BOT + "word?id=11", lastLink());
        RecyclerView words = page.findViewById(R.id.rcv_words_detail);
        assertEquals("apple", rowText(words, 0, R.id.tv_item_words_en_name));
        assertEquals("1/2", rowText(words, 0, R.id.tv_index_of_words));

        // The word from the unit's zip, the start cue, then the page listens to the child.
        View listening = page.findViewById(R.id.rl_wave_layout_listening);
        for (int i = 0; i < 40 && listening.getVisibility() != View.VISIBLE; i++) {
            play(50);
        }
        assertEquals(View.VISIBLE, listening.getVisibility());
        File sound = new File(page.getExternalFilesDir("recitewords/unit1"), "apple.mp3");
        assertEquals(DataSource.toDataSource(sound.getPath()), played.get(0));
        SpeechEventManager.putRecognitionText("apple");
        tap(page.findViewById(R.id.anim_layout_listening));
        assertTrue(sent("ListenStarted", "apple"));
        assertEquals(View.GONE, page.findViewById(R.id.rl_wave_layout_listening).getVisibility());
        play(1000);

        push("English.Listen", "{\"word_id\":11}");
        push("English.WordResult", "{\"effect_sound\":\"http://audio.test/3star.mp3\",\"effect_resource\":\"3star_1\","
                + "\"next_word\":12,\"data\":{\"text\":\"apple\",\"sense\":\"苹果\",\"word_id\":11,\"status\":1,"
                + "\"score_rank\":3,\"link\":\"" + BOT + "word?id=11\"}}");
        play(200);
        ImageView score = page.findViewById(R.id.iv_word_detail_score);
        assertEquals(View.VISIBLE, score.getVisibility());
        assertEquals(R.drawable.recitewords_the_best, drawableOf(score));
        assertEquals(View.VISIBLE, rowView(words, 0, R.id.ll_word_score).getVisibility());
        assertEquals(R.drawable.recitewords_rank_two_select, drawableOf((ImageView) rowView(words, 0, R.id.iv_word_score_three)));

        // A second after the effect sound the next word comes.
        play(2000);
        assertTrue(queried(BOT + "word?id=12"));
        assertEquals("banana", rowText(words, 1, R.id.tv_item_words_en_name));

        // The volume keys raise the sound and show its level.
        AudioManager audio = (AudioManager) page.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        tap(rowView(words, 1, R.id.iv_word_voice_volume));
        View volumeKeys = page.findViewById(R.id.volume_container);
        assertEquals(View.VISIBLE, volumeKeys.getVisibility());
        tap(page.findViewById(R.id.volume_plus));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, ((ProgressBar) page.findViewById(R.id.volume_progress_bar)).getProgress());

        // Leaving the page tells the bot the recording is over.
        Fragment recite = page.getSupportFragmentManager().findFragmentById(com.baidu.voicesearch.core.R.id.main_content);
        page.getSupportFragmentManager().beginTransaction().remove(recite).commitNow();
        assertTrue(queried(RECORD_FINISH));
    }

    /**
     * Opens the unit of {@link UnitWordsTest}, its words apple and banana, and taps the word in
     * the given row (1: apple, 2: banana).
     */
    LearningEnglishWordsDetailActivity openRecite(int row) throws Exception {
        byte[] zip = zip("apple.mp3", "ID3 apple");
        unitWords.server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        Activity unitPage = unitWords.openUnit(md5(zip));
        waitForLink(UNIT);
        push("English.StageList", "{\"title\":\"Unit 1 Hello\",\"icon_text\":\"开始学习\",\"default\":0,\"data\":["
                + word("apple", "苹果", "http://audio.test/apple.mp3", 11) + ","
                + word("banana", "香蕉", "http://audio.test/banana.mp3", 12) + "]}");
        tapRow((RecyclerView) unitPage.findViewById(R.id.rcv_unit), row);
        Intent intent = shadowOf(unitPage).getNextStartedActivity();
        assertEquals(LearningEnglishWordsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(LearningEnglishWordsDetailFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        LearningEnglishWordsDetailActivity page = unitWords.start(LearningEnglishWordsDetailActivity.class, intent);
        RecyclerView words = page.findViewById(R.id.rcv_words_detail);
        LearningEnglishLessonsTest.layOut(words);
        idle();
        return page;
    }

    static boolean sent(String name, String text) {
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (name.equals(event.name) && event.payloadJson.contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the sounds play for the given time: the player prepares on its own thread.
     */
    static void play(long millis) throws InterruptedException {
        for (long time = 0; time < millis; time += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
