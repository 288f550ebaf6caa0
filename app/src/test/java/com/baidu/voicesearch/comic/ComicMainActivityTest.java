/*
 * Robolectric tests drive the comic list and its favourites view the way a user reaches them. They
 * push list directives through ComicTests.push, then check the rows that appear and the links the
 * screens send. Each test follows the same order: open the screen, check the request it sent, push
 * the reply, then tap rows and compare lastUrl or the started intent. setUp starts the SDK with no
 * recorded events and tearDown releases it, so sentUrls holds only what the current test sent.
 */
package com.baidu.voicesearch.comic;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.openFromMoreServices;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.comic.ComicTests.COMIC_BOT;
import static com.baidu.voicesearch.comic.ComicTests.lastUrl;
import static com.baidu.voicesearch.comic.ComicTests.push;
import static com.baidu.voicesearch.comic.ComicTests.sentUrls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.comic.detail.ComicReadActivity;
import com.baidu.voicesearch.comic.main.ComicMainFragment;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.discovery.comic.ComicSeekBar;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The comic list, entered through its row in the More services list.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicMainActivityTest {

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    /**
     * Builds the JSON of one list cover. parent goes into the read, chapter and detail links,
     * while id is the number the favourite links carry: cover(101, 7, ...) reads with comicId=101
     * but favourites with comicId=7. current 12 and pursueNum 12345 feed the "更新至12话" and "1.2万追番"
     * texts checked below.
     */
    public static String cover(int parent, int id, String name, boolean favorite) {
        return "{\"type\":0,\"parent\":" + parent + ",\"id\":" + id + ",\"name\":\"" + name + "\","
                + "\"description\":\"" + name + "的简介\",\"author\":\"作者\",\"current\":12,\"total\":30,"
                + "\"readUrl\":\"" + COMIC_BOT + "readComic?comicId=" + parent + "&chapter=1\","
                + "\"chapterUrl\":\"" + COMIC_BOT + "listChapters?comicId=" + parent + "\","
                + "\"detailUrl\":\"" + COMIC_BOT + "detail?comicId=" + parent + "\","
                + "\"favorite\":" + favorite + ",\"pursueNum\":12345}";
    }

    @Test
    public void listShowsTheComicsAndACoverOpensTheReader() throws Exception {
        ComicMainActivity activity = openFromMoreServices(ComicMainActivity.class, null);
        // Opening the list sends listComics before any data arrives, so the reply pushed next
        // answers that request.
        assertEquals(COMIC_BOT + "listComics", lastUrl());

        push("listComics", "{\"data\":[" + cover(101, 7, "猫的日记", false) + "," + cover(102, 8, "狗的日记", true) + "]}");
        // The loading view must already be gone when push returns, with no idling in between.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading_root).getVisibility());
        RecyclerView list = activity.findViewById(R.id.discovery_comic_recycler);
        // the header, two covers and the support row
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1 is the first cover, since position 0 is the header.
        assertEquals("猫的日记", rowText(list, 1, R.id.comic_cover_name));
        // pursueNum 12345 is expected in units of ten thousand with one decimal: 12345 / 10000 =
        // 1.2345, shown as 1.2.
        assertEquals("1.2万追番", rowText(list, 1, R.id.comic_cover_pursue));
        // The comic has not been read yet, so the update row is expected to show the new-chapter
        // text rather than a chapter count.
        assertEquals("有新番！", rowText(list, 1, R.id.comic_cover_update));

        tap(rowView(list, 1, R.id.comic_cover_favorite));
        // The favourite link carries the cover's id 7, not its parent 101.
        assertEquals(COMIC_BOT + "favorite?comicId=7", lastUrl());

        tap(list.findViewHolderForAdapterPosition(1).itemView);
        // With no saved progress, the cover's readUrl is sent as it stands, with chapter 1.
        assertEquals(COMIC_BOT + "readComic?comicId=101&chapter=1", lastUrl());
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicReadActivity.class.getName(), reader.getComponent().getClassName());
        // once read, the cover shows the latest chapter
        assertEquals("更新至12话", rowText(list, 1, R.id.comic_cover_update));
    }

    @Test
    public void favouritesDropAComicTakenOutAndShowTheEmptyRowWhenNoneIsLeft() throws Exception {
        // from_favorite set true is what opens ComicMainFragment as the favourites view in this
        // test.
        Bundle args = new Bundle();
        args.putBoolean("from_favorite", true);
        // as the comic user menu opens them
        SubActivity menu = start(SubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubActivity.class), null);
        // ComicStart asks for one more SubActivity, and startNext picks up that intent and starts
        // it, so the favourites screen is the second activity.
        ComicStart.startWithFragment(menu, ComicMainFragment.class.getName(), args);
        SubActivity favourites = ComicTests.startNext(menu);
        // Comic 101 is a favourite and comic 102 is not.
        push("listComics", "{\"data\":[" + cover(101, 7, "猫的日记", true) + "," + cover(102, 8, "狗的日记", false)
                + "]}");
        RecyclerView list = favourites.findViewById(R.id.discovery_comic_recycler);
        assertEquals("猫的日记", rowText(list, 1, R.id.comic_cover_name));

        tap(rowView(list, 1, R.id.comic_cover_favorite));
        // Unfavouriting sends nonFavorite with the id 7.
        assertEquals(COMIC_BOT + "nonFavorite?comicId=7", lastUrl());
        // The list is laid out again so positions are read after the removal has been bound.
        layOut(list);
        // Only the header and the empty row remain, so neither the removed comic nor comic 102,
        // sent with favorite false, has a row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("还没有收藏的漫画", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        // the full list asks for the comics again when it shows next
        assertTrue(ComicHelper.getRefreshMain());
    }

    @Test
    public void voteForMoreChaptersNeedsLoginAndCountsOnce() throws Exception {
        ComicMainActivity activity = openFromMoreServices(ComicMainActivity.class, null);
        // replace swaps the single closing brace of the cover JSON for a suffix object plus that
        // brace, so the suffix becomes one more field of the cover. The replacement text is not
        // scanned again, so its own braces stay as written.
        String voting = cover(101, 7, "猫的日记", false).replace("}", ",\"suffix\":{\"suffixStatus\":10,"
                + "\"jointly_update_url\":\"" + COMIC_BOT + "jointlyUpdate?comicId=101\","
                + "\"jointly_update_limit\":100,\"jointly_update_count\":40}}");
        push("listComics", "{\"data\":[" + voting + "]}");
        RecyclerView list = activity.findViewById(R.id.discovery_comic_recycler);
        ComicSeekBar progress = (ComicSeekBar) rowView(list, 1, R.id.comic_over_progress_bar);
        // jointly_update_limit 100 sets the bar's maximum and jointly_update_count 40 its
        // progress.
        assertEquals(100, progress.getMax());
        assertEquals(40, progress.getProgress());

        tap(rowView(list, 1, R.id.comic_cover_look_end));
        // Without an access token, the vote tap opens the login QR screen instead of voting.
        assertEquals("com.baidu.voicesearch.user.QrActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sentUrls().contains(COMIC_BOT + "jointlyUpdate?comicId=101"));

        // The token expires an hour from now, so it stays valid for the rest of the test.
        AccountManager.getInstance().setAccessToken("access", "refresh", "u1", System.currentTimeMillis() + 3600000L);
        tap(rowView(list, 1, R.id.comic_cover_look_end));
        tap(rowView(list, 1, R.id.comic_cover_look_end));
        // Two taps after login send the vote link only once.
        assertEquals(1, Collections.frequency(sentUrls(), COMIC_BOT + "jointlyUpdate?comicId=101"));
        // After the vote the list is asked for again, so listComics is the last link sent.
        assertEquals(COMIC_BOT + "listComics", lastUrl());
    }

    @Test
    public void aComicReadBeforeOpensAtTheSavedChapter() throws Exception {
        // Saves chapter 5 for comic 101 before the list opens; the third argument is not checked
        // here.
        ComicHelper.saveComicProgress(101, 5, 3);
        ComicMainActivity activity = openFromMoreServices(ComicMainActivity.class, null);
        push("listComics", "{\"data\":[" + cover(101, 7, "猫的日记", false) + "]}");
        RecyclerView list = activity.findViewById(R.id.discovery_comic_recycler);
        rowView(list, 1, R.id.comic_cover_name);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        // The saved chapter replaces chapter 1 of the cover's readUrl, giving comic 101 at chapter
        // 5.
        assertEquals(COMIC_BOT + "readComic?comicId=101&chapter=5", lastUrl());
    }
}
