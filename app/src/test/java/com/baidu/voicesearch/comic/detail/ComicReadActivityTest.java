/*
 * Robolectric tests of the comic reader. They cover showing a pushed chapter with captions and
 * spoken text, asking for the next chapter at the end, the like and the reading log. They also
 * cover the login needed for the next chapter, the VIP guide for a chapter to buy, and the
 * first-read guide. Most tests build the reader through openReader, which turns the guide off
 * first; the last test starts the reader without it so the guide shows. setUp sets mComicId to
 * 101, the id that the VIP link and the reading log are expected to carry.
 */
package com.baidu.voicesearch.comic.detail;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.comic.ComicTests.COMIC_BOT;
import static com.baidu.voicesearch.comic.ComicTests.lastUrl;
import static com.baidu.voicesearch.comic.ComicTests.push;
import static com.baidu.voicesearch.comic.ComicTests.sentUrls;
import static com.baidu.voicesearch.comic.ComicTests.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The comic reader, opened as a cover of the comic list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReadActivityTest {

    @Before
    public void setUp() {
        initSdkAndClearEvents();
        ComicConstants.mComicId = 101;
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    /**
     * Builds one chapter with one page per string in words, each page having an image and a tts
     * link numbered by chapter and page. nextUrl points at the following chapter, needBuy marks
     * the chapter as one to buy, and leftChapters 3 feeds the VIP guide's count.
     */
    static String chapter(int chapter, boolean needBuy, String... words) {
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            images.append(i == 0 ? "" : ",").append("{\"url\":\"http://images.test/").append(chapter).append('_')
                    .append(i + 1).append(".jpg\",\"seq\":").append(i + 1).append(",\"words\":\"").append(words[i])
                    .append("\",\"ttsUrl\":\"http://tts.test/").append(chapter).append('_').append(i + 1)
                    .append(".mp3\"}");
        }
        return "{\"data\":{\"parent\":101,\"id\":" + (5000 + chapter) + ",\"chapter\":" + chapter + ",\"name\":\"第"
                + chapter + "话\",\"nextUrl\":\"" + COMIC_BOT + "readComic?comicId=101&chapter=" + (chapter + 1) + "\","
                + "\"imageList\":[" + images + "],\"suffix\":{\"suffixStatus\":0,\"text\":\"明天见\"},"
                + "\"showText\":true,\"tts\":true,\"needBuy\":" + needBuy + ",\"leftChapters\":3}}";
    }

    static ActivityController<ComicReadActivity> openReader() {
        // Writing first_read false before the activity is built keeps the first-read guide from
        // opening.
        SharePreferenceUtil.put("first_read", false);
        ActivityController<ComicReadActivity> controller = Robolectric.buildActivity(ComicReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComicReadActivity.class)).setup();
        idle();
        return controller;
    }

    @Test
    public void readerShowsTheChapterItsCaptionsAndTheLikeAtItsEnd() throws Exception {
        // The token lasts an hour, so reaching the chapter end later loads the next chapter
        // instead of opening the login QR.
        AccountManager.getInstance().setAccessToken("access", "refresh", "u1", System.currentTimeMillis() + 3600000L);
        ActivityController<ComicReadActivity> reader = openReader();
        ComicReadActivity activity = reader.get();
        // The Java source "\\\\n" becomes the two characters backslash and n after JSON parsing.
        // The caption asserted below holds a real line break, so the reader must turn that pair
        // into a newline.
        push("readComic", chapter(1, false, "第一格", "第二格\\\\n第三句"));

        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals("第1话", ((TextView) activity.findViewById(R.id.comic_detail_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.comic_detail_recycler);
        layOut(list);
        // two pages and the chapter's closing item
        assertEquals(3, ((ComicDetailAdapter) list.getAdapter()).getDataCount());

        // the caption of the page that fills the screen once it is scrolled to, and its voice
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://tts.test/1_2.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // ShadowMediaPlayer needs media info for a source before it can play it. The second page's
        // tts link is registered as 1000 ms long with no prepare delay, and then the 300-pixel
        // scroll makes that page the one on screen.
        list.scrollBy(0, 300);
        layOut(list);
        idle();
        TextView caption = activity.findViewById(R.id.comic_detail_speak_tv);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("第二格\n第三句", caption.getText().toString());
        // Playback starts asynchronously, so the loop polls up to 50 times, 20 ms apart (about one
        // second), idling between tries.
        for (int i = 0; i < 50 && !LocalMediaPlayer.getInstance().isPlaying(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(LocalMediaPlayer.getInstance().isPlaying());
        // a tap on the caption shows its lines on a page of their own
        tap(caption);
        SubActivity text = startNext(activity);
        // The text page numbers each line of the caption, putting "1." and "2." before its two
        // lines.
        assertEquals("1.第二格\n2.第三句",
                ((TextView) text.findViewById(R.id.comic_detail_text_content)).getText().toString());

        // the end of the chapter asks for the next one
        list.scrollBy(0, 2000);
        layOut(list);
        assertEquals(COMIC_BOT + "readComic?comicId=101&chapter=2", lastUrl());
        // Position 2 is the closing item after the two pages.
        View like = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.comic_detail_like_img);
        tap(like);
        // The like link carries the chapter's own id, 5000 + 1 = 5001, not the comic id 101.
        assertEquals("dueros://YOUR_SKILL_ID/like?comicId=5001", lastUrl());

        // leaving reports the pages read
        reader.pause().stop().destroy();
        // Destroying the reader sends the log. needBuy is false, so both pages count as free and
        // none as charged.
        assertEquals("dueros://YOUR_SKILL_ID/log?comicId=101&chargedImages=0&freeImages=2", lastUrl());
    }

    @Test
    public void loadingTheNextChapterNeedsLoginElseOpensTheLoginQr() {
        // No token is set in this test, so the end of the chapter needs a login.
        ComicReadActivity activity = openReader().get();
        push("readComic", chapter(1, false, "第一格"));
        // The chapter has one page, so after layout and idling the end is reached without a
        // scroll, and the reader opens the QR screen.
        layOut(activity.findViewById(R.id.comic_detail_recycler));
        idle();

        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.user.QrActivity", qr.getComponent().getClassName());
        // The QR screen gets its arguments in a bundle extra, whose type is the login one.
        assertEquals("qr_type_login", qr.getBundleExtra(":duer:show_fragment_args").getString("duer_qr_type"));
        // The next chapter's link is not sent before login.
        assertFalse(sentUrls().contains(COMIC_BOT + "readComic?comicId=101&chapter=2"));
    }

    @Test
    public void chapterToBuyOpensTheVipGuideWhichAsksToRenew() throws Exception {
        ComicReadActivity activity = openReader().get();
        push("readComic", chapter(2, true, "第一格"));
        // needBuy true closes the reader as soon as the chapter arrives.
        assertTrue(activity.isFinishing());

        SubActivity guide = startNext(activity);
        // leftChapters 3 fills the guide's count.
        assertEquals("还有3话在等你哦！", ((TextView) guide.findViewById(R.id.comic_vip_count)).getText().toString());
        tap(guide.findViewById(R.id.comic_vip_open));
        // The main looper is advanced 200 ms so that work posted by the tap runs before lastUrl is
        // read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // resourceId is 101, the comic id set in setUp.
        assertEquals("dueros://cc33b657-eacb-2b9e-4f7c-e2fe002b1327/buyXiaoduWatchVip?source=comic&resourceId=101",
                lastUrl());
    }

    @Test
    public void firstReadShowsTheGuideAndHoldsBackUntilItsLastStep() throws Exception {
        // This test starts the reader without openReader, so first_read is not written and the
        // first-read guide shows.
        ComicReadActivity activity = start(ComicReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComicReadActivity.class), null);
        View step = activity.findViewById(R.id.comic_guide_btn);
        // Back is held while the guide is up, so the activity does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        tap(step);
        tap(step);
        // After two taps the guide image is still there.
        assertNotNull(activity.findViewById(R.id.comic_guide_img));
        tap(step);
        // The third tap removes the guide, after which back finishes the reader.
        assertNull(activity.findViewById(R.id.comic_guide_img));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
