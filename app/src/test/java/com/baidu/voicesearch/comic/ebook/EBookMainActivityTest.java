/*
 * Robolectric tests of the e-book screens reached from the More services list. They cover the
 * shelf, a chapter whose text is fetched over HTTP, the chapter list, the VIP guide and saved
 * progress. Each test gets a MockWebServer that serves the chapter texts, and readNovel points
 * each chapter's readUrl at it so the reader's request can be taken and checked. openBook runs the
 * shared first steps and leaves the reading screen open for each test to push a chapter into.
 */
package com.baidu.voicesearch.comic.ebook;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.openFromMoreServices;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.comic.ComicTests.lastUrl;
import static com.baidu.voicesearch.comic.ComicTests.push;
import static com.baidu.voicesearch.comic.ComicTests.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.ScreenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The e-books, entered through their row in the More services list: the shelf, a chapter read
 * from the text the novel bot names, the chapter list and the VIP guide of a chapter to buy.
 */
@RunWith(RobolectricTestRunner.class)
public class EBookMainActivityTest {
    private static final String BOT = "dueros://YOUR_BOT_ID/";

    /**
     * The text of each chapter, by its path on the test's server.
     */
    private static final Map<String, String> CHAPTERS = new HashMap<>();

    static {
        // A blank line separates the two lines of chapter 1; the first test expects them as two
        // rows with none between them.
        CHAPTERS.put("/novel/9/1.txt", "从前有一位小王子，\n\n他住在一颗小星球上。\n");
        CHAPTERS.put("/novel/9/2.txt", "第二章的第一行\n");
    }

    /**
     * The server is started in setUp and shut down in tearDown, so each test gets a fresh server
     * with no recorded requests.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        initSdkAndClearEvents();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths missing from CHAPTERS get a 404, so a request for any other chapter gets
                // no text.
                String text = CHAPTERS.get(request.getPath());
                return text == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(text);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        DuerSdkManager.release();
        server.shutdown();
    }

    /**
     * Builds one shelf entry with four chapters. templateUrl holds %d for the chapter number, and
     * readUrl starts at chapter 1.
     */
    static String novel(int id, String name) {
        return "{\"parent\":" + id + ",\"name\":\"" + name + "\",\"coverUrl\":\"http://images.test/" + id + ".jpg\","
                + "\"total\":4,\"readUrl\":\"" + BOT + "readNovel?bookId=" + id + "&chapter=1\","
                + "\"templateUrl\":\"" + BOT + "readNovel?bookId=" + id + "&chapter=%d\","
                + "\"chapterUrl\":\"" + BOT + "listChapters?bookId=" + id + "\"}";
    }

    /**
     * The chapter text lives on the test server at /novel/9/<chapter>.txt, and nextUrl names the
     * following chapter on the bot. leftChapters 2 is the count the VIP guide shows.
     */
    private String readNovel(int chapter, boolean needBuy) {
        return "{\"data\":{\"bookId\":9,\"chapter\":" + chapter + ",\"needBuy\":" + needBuy + ",\"leftChapters\":2,"
                + "\"readUrl\":\"" + server.url("/novel/9/" + chapter + ".txt") + "\","
                + "\"nextUrl\":\"" + BOT + "readNovel?bookId=9&chapter=" + (chapter + 1) + "\"}}";
    }

    /**
     * The reading screen of the first book on the shelf.
     */
    private SubActivity openBook() throws Exception {
        EBookMainActivity shelf = openFromMoreServices(EBookMainActivity.class, null);
        // Opening the shelf sends listNovels before any book is shown.
        assertEquals(BOT + "listNovels", lastUrl());
        push("listNovels", "{\"data\":[" + novel(9, "小王子") + "," + novel(10, "夏洛的网") + "]}");
        RecyclerView books = shelf.findViewById(R.id.ebook_list_recyclerview);
        assertEquals("小王子", rowText(books, 0, R.id.ebook_main_item_name));
        // A book with no saved progress shows 0%.
        assertEquals("0%", rowText(books, 0, R.id.ebook_main_item_progress));

        tap(books.findViewHolderForAdapterPosition(0).itemView);
        // With no saved progress, the book's readUrl at chapter 1 is sent.
        assertEquals(BOT + "readNovel?bookId=9&chapter=1", lastUrl());
        // The tap asked for the reading screen, which startNext starts and returns.
        return startNext(shelf);
    }

    @Test
    public void aBookOfTheShelfShowsTheTextOfItsChapter() throws Exception {
        SubActivity reader = openBook();
        push("readNovel", readNovel(1, false));

        // takeRequest blocks until the reader fetches the text, so the asserts after it run only
        // once the readUrl has been requested.
        RecordedRequest request = server.takeRequest();
        assertEquals("/novel/9/1.txt", request.getPath());
        final RecyclerView lines = reader.findViewById(R.id.ebook_read_recyclerview);
        // The rows are polled for through waitFor rather than checked at once, since the text
        // arrives over HTTP.
        waitFor(() -> lines.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, reader.findViewById(R.id.ebook_loading_container).getVisibility());
        layOut(lines);
        // The first two rows are the two lines of text, with the blank line between them giving no
        // row.
        assertEquals("从前有一位小王子，", rowText(lines, 0, R.id.ebook_read_view));
        assertEquals("他住在一颗小星球上。", rowText(lines, 1, R.id.ebook_read_view));
    }

    @Test
    public void chapterListMarksTheChapterReadAndOpensTheOneChosen() throws Exception {
        SubActivity reader = openBook();
        push("readNovel", readNovel(2, false));
        // Takes the chapter 2 text request off the server's queue; this test does not check it.
        server.takeRequest();

        tap(reader.findViewById(R.id.ebook_read_chapter_view));
        // The chapter button sends the book's chapterUrl.
        assertEquals(BOT + "listChapters?bookId=9", lastUrl());
        SubActivity chapters = startNext(reader);
        push("listChapters", "{\"data\":[{\"name\":\"第1章\",\"chapter\":1,\"readUrl\":\"" + BOT
                + "readNovel?bookId=9&chapter=1\"},{\"name\":\"第2章\",\"chapter\":2,\"readUrl\":\"" + BOT
                + "readNovel?bookId=9&chapter=2\"},{\"name\":\"第3章\",\"chapter\":3,\"labelType\":1,\"readUrl\":\""
                + BOT + "readNovel?bookId=9&chapter=3\"}]}");
        RecyclerView list = chapters.findViewById(R.id.ebook_chapter_recyclerview);
        layOut(list);
        // Row 1 is chapter 2, the one being read, and is drawn in 0xFFEE3700.
        assertEquals(0xFFEE3700, ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.ebook_chapter_text)).getCurrentTextColor());
        // Row 2 is chapter 3, which has labelType 1 and shows the VIP mark.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.ebook_chapter_vip).getVisibility());
        // the divider line drawn below a row has its own room: it does not cover the next row
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // The gap between two rows is expected to be exactly 1 dp, the room the divider takes.
        assertEquals(ScreenUtil.dp2px(chapters, 1.0F), second.getTop() - first.getBottom());

        tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(BOT + "readNovel?bookId=9&chapter=1", lastUrl());
        // Choosing a chapter sends its readUrl and closes the list.
        assertTrue(chapters.isFinishing());
        // The reader shows its loading view again while the chosen chapter loads.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ebook_loading_container).getVisibility());
    }

    @Test
    public void chapterToBuyOpensTheVipGuideInsteadOfTheText() throws Exception {
        SubActivity reader = openBook();
        push("readNovel", readNovel(3, true));
        // needBuy true closes the reader as soon as the chapter arrives.
        assertTrue(reader.isFinishing());
        // No request reaches the server, so the text of a chapter to buy is never fetched.
        assertEquals(0, server.getRequestCount());

        SubActivity guide = startNext(reader);
        // leftChapters 2 fills the guide's count.
        assertEquals("还有2章在等你哦！", ((TextView) guide.findViewById(R.id.ebook_vip_count)).getText().toString());
        tap(guide.findViewById(R.id.ebook_vip_open));
        // The main looper is advanced 200 ms so that work posted by the tap runs before lastUrl is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(lastUrl().startsWith("dueros://YOUR_SKILL_ID/buyXiaoduWatchVip?source=comic"));
        // resourceId is the book id 9.
        assertTrue(lastUrl().endsWith("resourceId=9"));
        // The guide closes itself after the tap.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aBookReadBeforeShowsItsShareAndOpensAtTheSavedChapter() throws Exception {
        // Saves chapter 2 for book 9; the third argument is not checked here.
        EBookHelper.saveEBookProgress(9, 2, 17);
        EBookMainActivity shelf = openFromMoreServices(EBookMainActivity.class, null);
        push("listNovels", "{\"data\":[" + novel(9, "小王子") + "]}");
        RecyclerView books = shelf.findViewById(R.id.ebook_list_recyclerview);
        // The expected 50% matches chapter 2 out of the 4 chapters that novel() gives each book.
        assertEquals("50%", rowText(books, 0, R.id.ebook_main_item_progress));

        tap(books.findViewHolderForAdapterPosition(0).itemView);
        // The link sent is the templateUrl with %d filled by the saved chapter 2, not chapter 1
        // from readUrl.
        assertEquals(BOT + "readNovel?bookId=9&chapter=2", lastUrl());
    }

    /**
     * Polls the condition up to 100 times, 50 ms apart (about five seconds), idling in between. It
     * then asserts the condition one last time, so a condition still false fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }
}
