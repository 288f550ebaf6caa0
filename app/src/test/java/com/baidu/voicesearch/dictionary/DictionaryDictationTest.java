/*
 * Drives the dictation flow from start to finish under Robolectric. A menu entry opens the lesson
 * list, and a pushed lesson list fills it. Tapping a row requests that lesson's words, and the
 * pushed words fill the dictation page. The result page is then started straight from its fragment
 * arguments and one word is marked. Pressing done must both send the score link and post a
 * WordStatusEvent, which the subscriber collects into statuses. Each request is checked through
 * lastUrl, and each push is JSON built by the lesson-words test's helpers.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.text;
import static com.baidu.voicesearch.dictionary.DictionaryLessonWordsTest.lessonList;
import static com.baidu.voicesearch.dictionary.DictionaryLessonWordsTest.lessonWords;
import static com.baidu.voicesearch.dictionary.DictionaryPages.BOT;
import static com.baidu.voicesearch.dictionary.DictionaryPages.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryDictationResultFragment;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Dictation for members: pick a lesson, its words are read out, then the child marks the wrong
 * ones and gets a score that is reported back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class DictionaryDictationTest {
    private final DictionaryPages pages = new DictionaryPages();
    /**
     * Only onWordStatus fills this, from the default EventBus. The test expects exactly one event
     * after done, so any event posted earlier would break the count.
     */
    private final List<DictionaryEvent.WordStatusEvent> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        initSdkAndClearEvents();
        // Registration comes after the SDK is set up and its events cleared. tearDown unregisters
        // before release, so this instance stops collecting once the test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DuerSdkManager.release();
    }

    @Subscribe
    public void onWordStatus(DictionaryEvent.WordStatusEvent event) {
        statuses.add(event);
    }

    @Test
    public void memberDictatesALessonAndTheMarkedWordsGiveTheScore() throws Exception {
        // The request goes out as soon as the page opens, before anything is pushed, so lastUrl
        // can be checked right away.
        Activity lessons = pages.openMenuItem(true, 1, "听写");
        assertEquals(BOT + "lessonlist?grade=5", lastUrl());
        push("DuerWatchDictionaryLessonList", lessonList());
        RecyclerView list = lessons.findViewById(R.id.dictionary_words_recycler);
        layOut(list);
        assertEquals("第一课 天地人", rowText(list, 0, R.id.dictionary_dictation_name));
        // Tapping a row sends the linkUrl from the pushed list, which is lesson=1 for the first
        // row.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(BOT + "lessonwords?lesson=1", lastUrl());

        Activity dictation = pages.next(lessons);
        push("DuerWatchDictionaryLessonWords", lessonWords("日", "月", "水"));
        assertEquals("第一课 天地人", text(dictation, R.id.dictation_word_name));
        assertEquals("本课共有3个字词，准备好纸笔开始默写吧", text(dictation, R.id.dictation_tips));
        // Three words were pushed, so the counter starts at 1/3 and the tip quotes the same count.
        assertEquals("1/3", text(dictation, R.id.dictionary_display_tab));

        // the words have been read: the page hands them to the result page as it does at the end
        ArrayList<DictionaryLessonWordPayload.WordContent> read = new ArrayList<>();
        for (String name : new String[] {"日", "月", "水"}) {
            DictionaryLessonWordPayload.WordContent word = new DictionaryLessonWordPayload.WordContent();
            word.setName(name);
            read.add(word);
        }
        Activity result = pages.startFragment(DictionaryDictationResultFragment.class.getName(),
                DictionaryDictationResultFragment.createArguments(read, "60"));
        RecyclerView marks = result.findViewById(R.id.dictation_result_recycler);
        layOut(marks);
        assertEquals("月", rowText(marks, 1, R.id.dictation_result_word));
        // Tapping the second row marks 月. With one of the three words marked, the expected score
        // is 90, and it is reported both in the upload link and in the event.
        tap(marks.findViewHolderForAdapterPosition(1).itemView);
        tap(result.findViewById(R.id.dictionary_result_done));
        // Advances the main looper's clock by two seconds, so work that done posts with a delay
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The score fills the pushed uploadScore template, which gives lesson=1&score=90.
        assertEquals(BOT + "lessonwords?lesson=1&score=90", lastUrl());
        assertEquals(1, statuses.size());
        assertEquals("90", statuses.get(0).score);
        assertEquals(View.VISIBLE, result.findViewById(R.id.dictation_score).getVisibility());
        assertEquals("90分", text(result, R.id.dictionary_score_number));
    }
}
