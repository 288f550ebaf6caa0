/*
 * Drives one visit to the dictionary home. The test opens the home from the More services list and
 * checks that it first sends a membership request while its loading view is up. It then pushes a
 * non-member answer and checks the menu and where the VIP row leads. The shared DictionaryPages
 * helper starts each activity and reads the sent event URLs. The SDK is set up with a cleared
 * event list before the test and released after it.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.dictionary.DictionaryPages.BOT;
import static com.baidu.voicesearch.dictionary.DictionaryPages.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryGuideFragment;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The dictionary home, entered through its row in the More services list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class DictionaryMainActivityTest {
    /**
     * One helper per test instance; it keeps the controllers of the activities it starts for this
     * test.
     */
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
    public void homeAsksForMembershipShowsTheMenuAndSendsNonMembersToTheGuide() throws Exception {
        Activity home = pages.openFromMoreServices();
        // Opening the home must send the membership query at once. lastUrl skips statistics
        // events, so this is the latest URL that is not a statistics report.
        assertEquals(BOT + "membershipsInfo", lastUrl());
        // The loading view stays up until the membership answer comes back.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_loading_root).getVisibility());

        // Pushes the membership directive with is_vip false; only after this does the home hide
        // its loading view and fill the menu.
        push("DuerWatchDictionaryMembershipsInfo", "{\"is_vip\":false}");
        assertEquals(View.GONE, home.findViewById(R.id.ll_loading_root).getVisibility());
        RecyclerView menu = home.findViewById(R.id.dictionary_recycler_view);
        // Six menu rows: row 0 is the textbook characters entry, and row 1 is dictation, which
        // carries the VIP mark.
        assertEquals(6, menu.getAdapter().getItemCount());
        assertEquals("课本生字", rowText(menu, 0, R.id.dictionary_item_name));
        assertEquals("听写", rowText(menu, 1, R.id.dictionary_item_name));
        assertEquals(View.VISIBLE, rowView(menu, 1, R.id.dictionary_item_vip).getVisibility());

        // A non-member tapping the VIP row is sent to a page showing DictionaryGuideFragment
        // instead of the dictation, and next starts the intent that the tap asked for.
        tap(menu.findViewHolderForAdapterPosition(1).itemView);
        Activity guide = pages.next(home);
        assertEquals(DictionaryGuideFragment.class.getName(),
                guide.getIntent().getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        assertNotNull(guide.findViewById(R.id.get_vip_button));
    }
}
