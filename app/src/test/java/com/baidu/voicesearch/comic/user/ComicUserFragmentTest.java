/*
 * Drives the comic user menu under Robolectric. openMenu opens the comic main page from More
 * services, answers its listComics request with one cover, taps that cover's switch image, and
 * returns the SubActivity that startNext brings up from main. Each test then taps menu entries and
 * checks three things: the page started next, the uninstall dialog's effects, and the events this
 * test collected. setUp prepares the SDK and registers the test on the default EventBus, so
 * onUninstall receives UninstallComicEvent posts. tearDown unregisters and releases the SDK, so no
 * subscriber or SDK state carries into the next test.
 */
package com.baidu.voicesearch.comic.user;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.openFromMoreServices;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.comic.ComicTests.push;
import static com.baidu.voicesearch.comic.ComicTests.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.comic.ComicMainActivity;
import com.baidu.voicesearch.comic.ComicMainActivityTest;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic user menu, opened from the comic list's header.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicUserFragmentTest {
    /**
     * JUnit builds a new instance for each test method, so this count starts at zero in every
     * test.
     */
    private final List<Object> uninstallEvents = new ArrayList<>();

    @Before
    public void setUp() {
        initSdkAndClearEvents();
        // Without this registration the @Subscribe method never runs, uninstallEvents stays empty
        // and the uninstall assertion fails.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus lives for the whole process, so an instance left registered would
        // keep receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        DuerSdkManager.release();
    }

    @Subscribe
    public void onUninstall(CommonEvent.UninstallComicEvent event) {
        uninstallEvents.add(event);
    }

    private SubActivity openMenu() throws Exception {
        ComicMainActivity main = openFromMoreServices(ComicMainActivity.class, null);
        // This cover carries false as its last argument; in the favourites test only the cover
        // passed true is listed.
        push("listComics", "{\"data\":[" + ComicMainActivityTest.cover(101, 7, "猫的日记", false) + "]}");
        RecyclerView list = main.findViewById(R.id.discovery_comic_recycler);
        // Tapping the switch image on row 0 is what starts the menu activity that startNext
        // returns.
        tap(rowView(list, 0, R.id.comic_cover_switch_img));
        return startNext(main);
    }

    @Test
    public void menuOpensTheFavouritesAndUninstallsTheComics() throws Exception {
        SubActivity menu = openMenu();

        tap(menu.findViewById(R.id.user_favorite));
        SubActivity favourites = startNext(menu);
        // Two covers are answered, but only 102, passed true, is listed: header at row 0 plus 狗的日记
        // at row 1 gives the count of 2.
        push("listComics", "{\"data\":[" + ComicMainActivityTest.cover(101, 7, "猫的日记", false) + ","
                + ComicMainActivityTest.cover(102, 8, "狗的日记", true) + "]}");
        RecyclerView list = favourites.findViewById(R.id.discovery_comic_recycler);
        assertEquals("我的收藏", rowText(list, 0, R.id.comic_cover_title));
        // the header and the one favourite
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("狗的日记", rowText(list, 1, R.id.comic_cover_name));

        // Uninstall is tapped on the menu page, which stays alive behind the favourites page it
        // started.
        tap(menu.findViewById(R.id.user_uninstall));
        // The dialog is looked up by the tag "comic"; if it were not shown, getView on the null
        // result would end the test with a NullPointerException.
        ComicBanFragment dialog = (ComicBanFragment) menu.getSupportFragmentManager().findFragmentByTag("comic");
        tap(dialog.getView().findViewById(R.id.comic_dialog_ok));
        // Confirming stores true under duer_comic_function_status, posts exactly one
        // UninstallComicEvent, finishes the menu and relaunches ComicMainActivity with
        // comic_is_uninstall set.
        assertTrue((boolean) SharePreferenceUtil.get("duer_comic_function_status", false));
        assertEquals(1, uninstallEvents.size());
        assertTrue(menu.isFinishing());
        Intent relaunch = shadowOf(menu).getNextStartedActivity();
        assertEquals(ComicMainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("comic_is_uninstall", false));
        // Started with that extra, the main page finishes itself straight away.
        assertTrue(start(ComicMainActivity.class, relaunch, null).isFinishing());
    }

    @Test
    public void feedbackOpensTheUserSupportChat() throws Exception {
        SubActivity menu = openMenu();
        tap(menu.findViewById(R.id.user_feedback));
        SubActivity feedback = startNext(menu);
        tap(feedback.findViewById(R.id.comic_cover_end_support));
        // idle runs the queued main-looper work, so the support activity has been started before
        // the shadow is read.
        idle();
        Intent support = shadowOf(feedback).getNextStartedActivity();
        // The support page is matched by its class name as a string rather than through a class
        // reference.
        assertEquals("com.baidu.voicesearch.user.UserSupportActivity", support.getComponent().getClassName());
        assertTrue(feedback.isFinishing());
        // The feedback entry's label on the menu still reads 意见反馈 after the feedback page has
        // closed.
        assertEquals("意见反馈", ((TextView) menu.findViewById(R.id.user_feedback)).getText().toString());
    }
}
