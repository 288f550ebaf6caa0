/*
 * Walks through the textbook new-words flow. It opens the lesson list, pages through one lesson's
 * five words with done, sees the group review launched after the fifth word, then the result page
 * after mastering. The lesson row's status reads 未学习, changes to 学习中 when tapped and to 已学习 after
 * the mastered request. lessonList and lessonWords build the JSON that gets pushed, and the
 * dictation test reuses both, so their shape serves two flows.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.text;
import static com.baidu.voicesearch.dictionary.DictionaryPages.BOT;
import static com.baidu.voicesearch.dictionary.DictionaryPages.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryLearnResultFragment;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryWordGroupFragment;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The textbook's new words: the grade's lessons, then one lesson's words one at a time, a group
 * review after every five words and the result at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class DictionaryLessonWordsTest {
    /**
     * With five words the counter runs from 1/5 to 5/5, and the fifth done opens the group review.
     */
    static final String WORDS = "日,月,水,火,山";
    private final DictionaryPages pages = new DictionaryPages();

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void lessonWordsOneAtATimeWithAGroupReviewAndTheResult() throws Exception {
        Activity lessons = pages.openMenuItem(false, 0, "课本生字");
        // This entry's request carries auto_progress=1, which the request from the dictation entry
        // does not.
        assertEquals(BOT + "lessonlist?grade=5&auto_progress=1", lastUrl());
        push("DuerWatchDictionaryLessonList", lessonList());
        RecyclerView list = lessons.findViewById(R.id.dictionary_words_recycler);
        layOut(list);
        assertEquals("第一课 天地人", rowText(list, 0, R.id.dictionary_new_word_name));
        assertEquals("未学习", rowText(list, 0, R.id.dictionary_new_word_status));
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(BOT + "lessonwords?lesson=1", lastUrl());
        assertEquals("学习中", rowText(list, 0, R.id.dictionary_new_word_status));

        Activity words = pages.next(lessons);
        push("DuerWatchDictionaryLessonWords", lessonWords(WORDS.split(",")));
        assertEquals("第一课 ··· 1/5", text(words, R.id.dictionary_word_detail_name));

        // Four taps move from word 1 to word 5. Each tap fills the togglePage template, and the
        // last one gives index=4, so the index counts from zero.
        for (int i = 0; i < 4; i++) {
            tap(words.findViewById(R.id.dictionary_button_done));
        }
        assertEquals("第一课 ··· 5/5", text(words, R.id.dictionary_word_detail_name));
        assertEquals(BOT + "lessonwords?lesson=1&index=4", lastUrl());
        // The fifth done does not page on. It starts the group review as a new activity, which is
        // read from the shadow's started intents.
        tap(words.findViewById(R.id.dictionary_button_done));
        Intent group = shadowOf(words).getNextStartedActivity();
        assertEquals(DictionaryWordGroupFragment.class.getName(), group.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));

        // Done on the review sends the mastered link exactly as pushed and opens the learn result
        // page. The lesson list row, still alive, now reads 已学习.
        tap(words.findViewById(R.id.dictionary_button_done));
        assertEquals(BOT + "lessonwords?lesson=1&action=mastered", lastUrl());
        Intent result = shadowOf(words).getNextStartedActivity();
        assertEquals(DictionaryLearnResultFragment.class.getName(), result.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        assertEquals("已学习", rowText(list, 0, R.id.dictionary_new_word_status));
        // The result intent is actually started, so the test can check that its report names the
        // lesson and its list holds all five words.
        Activity learned = pages.start(result);
        assertTrue(text(learned, R.id.dictionary_learn_result_report).contains("第一课 天地人"));
        assertEquals(5, ((RecyclerView) learned.findViewById(R.id.dictionary_learn_result_recycler))
                .getAdapter().getItemCount());
    }

    /**
     * Every field is a one-item array. The second lesson leaves out score, and only the first row
     * is ever tapped.
     */
    static String lessonList() {
        return "{\"data\":{\"result\":[{\"display_name\":[\"第一课 天地人\"],\"learning\":[\"未学习\"],"
                + "\"linkUrl\":[\"" + BOT + "lessonwords?lesson=1\"],\"score\":[\"0\"]},"
                + "{\"display_name\":[\"第二课 金木水火土\"],\"learning\":[\"未学习\"],"
                + "\"linkUrl\":[\"" + BOT + "lessonwords?lesson=2\"]}]}}";
    }

    /**
     * Each name becomes a word with one pinyin and a definition built from the name, and the
     * lesson starts at index 0. The togglePage and uploadScore links are percent-encoded templates
     * that get filled with index or score, as the lastUrl checks show. mastered is a plain link.
     */
    static String lessonWords(String... names) {
        List<String> words = new ArrayList<>();
        for (String name : names) {
            words.add("{\"name\":\"" + name + "\",\"mean_list\":[{\"pinyin\":[\"py\"],\"definition\":[\"" + name
                    + "的意思\"]}]}");
        }
        return "{\"data\":{\"index\":0,\"result\":[" + String.join(",", words) + "]},\"linkUrl\":{"
                + "\"mastered\":\"" + BOT + "lessonwords?lesson=1&action=mastered\","
                + "\"togglePage\":\"" + BOT + "lessonwords%3Flesson%3D1%26index%3D%24%7Bindex%7D\","
                + "\"uploadScore\":\"" + BOT + "lessonwords%3Flesson%3D1%26score%3D%24%7Bscore%7D\"}}";
    }
}
