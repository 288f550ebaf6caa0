/*
 * Covers looking a character up. The voice page takes a recognised word, and the pushed
 * DuerWatchDictionary answer decides the next page: a word list when ret_array holds several
 * entries, the detail page when it holds one. Tapping a list row sends a TextInput query and opens
 * the word handling page, which fills from the next push. Detail rows show meanings, word groups
 * and sentences, and the voice output module is checked for the pinyin it read. entry and answer
 * build the pushed JSON, and lastQuery finds the query that was sent.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.text;
import static com.baidu.voicesearch.dictionary.DictionaryPages.recognised;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryVoiceMainActivity;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryWordHandleActivity;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryGeneralWordFragment;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryWordDetailFragment;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Looking a character up: by voice from the home menu, by text from a list, and its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class DictionaryLookupTest {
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
    public void spokenWordWithSeveralEntriesOpensTheWordList() throws Exception {
        Activity voice = openVoicePage();
        // The recognised text becomes the list's title, so the list shows ming rather than a
        // character.
        recognised("ming");
        // Two entries in ret_array send the page to the general word list, with one row per entry
        // in order.
        push("DuerWatchDictionary", answer(entry("明", "míng", "亮"), entry("名", "míng", "名字")));

        Activity list = pages.next(voice);
        assertEquals(DictionaryGeneralWordFragment.class.getName(),
                list.getIntent().getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        assertEquals("ming", text(list, R.id.tv_general_word_title));
        RecyclerView words = list.findViewById(R.id.rcv_general_word);
        layOut(words);
        assertEquals(2, words.getAdapter().getItemCount());
        assertEquals("明", rowText(words, 0, R.id.tv_word_name));
        assertEquals("名", rowText(words, 1, R.id.tv_word_name));
    }

    @Test
    public void wordTappedInTheListIsQueriedAndItsDetailShown() throws Exception {
        Activity voice = openVoicePage();
        recognised("ming");
        push("DuerWatchDictionary", answer(entry("明", "míng", "亮"), entry("名", "míng", "名字")));
        Activity list = pages.next(voice);
        RecyclerView words = list.findViewById(R.id.rcv_general_word);
        layOut(words);
        // The second row, 名, is tapped, and the query sent for it must carry that character.
        tap(words.findViewHolderForAdapterPosition(1).itemView);

        Activity handle = pages.next(list);
        assertEquals(DictionaryWordHandleActivity.class.getName(), handle.getComponentName().getClassName());
        DcsFramework.SentEvent query = lastQuery();
        assertTrue(query.payloadJson, query.payloadJson.contains("名"));

        // The word page fills from this push, not from the list's earlier data.
        push("DuerWatchDictionary", answer(entry("名", "míng", "人的名字")));
        assertEquals("名", text(handle, R.id.tv_word_one));
        assertTrue(text(handle, R.id.tv_pinyin_one).contains("míng"));
    }

    @Test
    public void wordDetailShowsPinyinMeaningsAndGroupsAndReadsThePinyin() throws Exception {
        Activity voice = openVoicePage();
        recognised("ming");
        // A single entry opens the detail page directly. definition becomes the 释义 row, the names
        // in zuci_array become the 组词 row, and the loading view is gone once data arrives.
        push("DuerWatchDictionary", answer("{\"name\":[\"明\"],\"pinyin\":[\"míng\"],\"definition\":[\"亮，光明\"],"
                + "\"zuci_array\":{\"ret_array\":[{\"name\":[\"明天\"]},{\"name\":[\"光明\"]}],\"ret_num\":2}}"));

        Activity detail = pages.next(voice);
        assertEquals(DictionaryWordDetailFragment.class.getName(),
                detail.getIntent().getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals("明", text(detail, R.id.tv_word_one));
        assertTrue(text(detail, R.id.tv_pinyin_one).contains("míng"));
        RecyclerView rows = detail.findViewById(R.id.rcv_word_detail);
        layOut(rows);
        assertEquals("释义", rowText(rows, 0, R.id.tv_item_detail_title));
        assertTrue(rowText(rows, 0, R.id.tv_item_detail_content).contains("亮，光明"));
        assertEquals("组词", rowText(rows, 1, R.id.tv_item_detail_title));
        assertTrue(rowText(rows, 1, R.id.tv_item_detail_content).contains("明天"));
        // The detail page reads the pinyin aloud. The voice output module keeps the last text it
        // was given, here the pinyin in brackets.
        VoiceOutputDeviceModule voiceOutput = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk()
                .getDeviceModule("ai.dueros.device_interface.voice_output");
        assertEquals("[míng]", voiceOutput.getLastText());
    }

    @Test
    public void wordWithAnEmptyAddedMeaningListAndUnnamedGroupsShowsItsDefinition() throws Exception {
        Activity voice = openVoicePage();
        recognised("ming");
        // An empty add_mean and a group whose name list is empty must not stop the definition and
        // group rows from showing.
        push("DuerWatchDictionary", answer("{\"name\":[\"明\"],\"pinyin\":[\"míng\"],\"definition\":[\"亮，光明\"],"
                + "\"add_mean\":[],\"zuci_array\":{\"ret_array\":[{\"name\":[]}],\"ret_num\":1}}"));

        RecyclerView rows = pages.next(voice).findViewById(R.id.rcv_word_detail);
        layOut(rows);
        assertEquals("释义", rowText(rows, 0, R.id.tv_item_detail_title));
        assertTrue(rowText(rows, 0, R.id.tv_item_detail_content).contains("亮，光明"));
        assertEquals("组词", rowText(rows, 1, R.id.tv_item_detail_title));
    }

    @Test
    public void memberSeesEverySentenceAndNoBuyPromptOnTheDetailRows() throws Exception {
        // Unlike openVoicePage, this opens the entry with the flag true. All four sentences then
        // appear numbered, the fourth as 4.灯很明, and no row shows the buy prompt.
        Activity voice = pages.openMenuItem(true, 2, "语音查字");
        recognised("ming");
        push("DuerWatchDictionary", answer("{\"name\":[\"明\"],\"pinyin\":[\"míng\"],\"definition\":[\"亮\"],"
                + "\"zaoju\":[{\"name\":[\"天亮了\"]},{\"name\":[\"月光明亮\"]},{\"name\":[\"明天见\"]},"
                + "{\"name\":[\"灯很明\"]}]}"));

        RecyclerView rows = pages.next(voice).findViewById(R.id.rcv_word_detail);
        layOut(rows);
        assertEquals("造句", rowText(rows, 1, R.id.tv_item_detail_title));
        assertTrue(rowText(rows, 1, R.id.tv_item_detail_content).contains("4.灯很明"));
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            assertFalse(rowView(rows, i, R.id.tv_vip_prompt).isShown());
        }
    }

    @Test
    public void lostConnectionIsShownOnTheListeningPanelUntilItComesBack() throws Exception {
        // Granting the audio permission first lets the float button start listening. Ending the
        // connection then puts the error text on the listening panel.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity voice = openVoicePage();
        tap(voice.findViewById(R.id.float_btn_main));
        DcsFramework.getInstance().endConnect();
        idle();
        assertEquals(voice.getString(R.string.du_error12), text(voice, R.id.id_tv_PartialResult));

        // Reconnecting clears that text and hides the listening view.
        DcsFramework.getInstance().startConnect();
        idle();
        assertEquals("", text(voice, R.id.id_tv_PartialResult));
        assertEquals(View.GONE, voice.findViewById(R.id.listening_view).getVisibility());
    }

    private Activity openVoicePage() throws Exception {
        // Opens the voice page from the menu with the flag false and checks that the right
        // activity came up.
        Activity voice = pages.openMenuItem(false, 2, "语音查字");
        assertEquals(DictionaryVoiceMainActivity.class.getName(), voice.getComponentName().getClassName());
        return voice;
    }

    private static DcsFramework.SentEvent lastQuery() {
        // The loop keeps overwriting, so the latest TextInput wins. The method returns null when
        // no TextInput was sent.
        DcsFramework.SentEvent last = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if ("TextInput".equals(event.name)) {
                last = event;
            }
        }
        return last;
    }

    static String entry(String name, String pinyin, String definition) {
        return "{\"name\":[\"" + name + "\"],\"pinyin\":[\"" + pinyin + "\"],\"definition\":[\"" + definition + "\"]}";
    }

    /**
     * ret_num is the number of entries passed in, so it matches the length of ret_array.
     */
    static String answer(String... entries) {
        return "{\"errno\":0,\"data\":{\"ret_array\":[" + String.join(",", entries) + "],\"ret_num\":"
                + entries.length + "}}";
    }
}
