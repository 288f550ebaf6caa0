package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.TestPages;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryMainActivity;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryLearnResultFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Opens dictionary pages as the program opens them and talks to the DCS stand-in for them.
 */
class DictionaryPages {
    static final String BOT = "dueros://b2c637d0-7466-66ee-c67e-6637737ae740/";

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Taps the dictionary row of the More services list and opens the activity it starts.
     */
    Activity openFromMoreServices() throws Exception {
        return TestPages.openFromMoreServices(DictionaryMainActivity.class, controllers);
    }

    /**
     * Opens the dictionary as a member or not, taps the menu row at the position (its name checked)
     * and opens the page it starts.
     */
    Activity openMenuItem(boolean member, int position, String name) throws Exception {
        Activity home = openFromMoreServices();
        push("DuerWatchDictionaryMembershipsInfo", "{\"is_vip\":" + member + "}");
        RecyclerView menu = home.findViewById(R.id.dictionary_recycler_view);
        assertEquals(name, rowText(menu, position, R.id.dictionary_item_name));
        tap(menu.findViewHolderForAdapterPosition(position).itemView);
        return next(home);
    }

    /**
     * Starts the next activity that the given one asked for.
     */
    Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    Activity startFragment(String fragmentName, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT, fragmentName)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS, args);
        return start(intent);
    }

    Activity start(Intent intent) {
        return TestPages.start(intent, controllers);
    }

    /**
     * Taps the button of the lesson result page and opens the VIP guide it starts.
     */
    Activity openVipGuide() throws Exception {
        Activity result = startFragment(DictionaryLearnResultFragment.class.getName(), null);
        tap(result.findViewById(R.id.dictionary_result_button));
        Intent intent = shadowOf(result).getNextStartedActivity();
        assertEquals(VipGuideActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /**
     * What the lesson page leaves for its result page.
     */
    static void leaveLessonResult() {
        List<DictionaryLessonWordPayload.WordContent> words = new ArrayList<>();
        for (String name : new String[] {"日", "月", "水"}) {
            DictionaryLessonWordPayload.WordContent word = new DictionaryLessonWordPayload.WordContent();
            word.setName(name);
            words.add(word);
        }
        DictionaryConstant.sWordContentList = words;
        DictionaryConstant.sDictionaryWordName = "第一课";
        DictionaryConstant.sDictionaryScore = "0";
    }

    /**
     * The recogniser's final text, as the screen module hands it on.
     */
    static void recognised(String text) {
        push("ai.dueros.device_interface.screen", "RenderVoiceInputText",
                "{\"text\":\"" + text + "\",\"type\":\"FINAL\"}");
    }

    /**
     * Lets the main thread run, then waits 10 ms, until the condition holds; fails after 500 rounds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static List<String> sentUrls() {
        List<String> urls = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && !event.url.contains("watchEventStatistics")) {
                urls.add(event.url);
            }
        }
        return urls;
    }

    static String lastUrl() {
        List<String> urls = sentUrls();
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }
}
