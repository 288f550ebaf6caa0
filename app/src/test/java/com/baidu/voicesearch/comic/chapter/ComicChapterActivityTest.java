/*
 * A Robolectric test of the comic chapter screen as the reader's chapter menu opens it. setUp
 * writes the comic id and the chapter and detail links into ComicConstants, as a list cover would.
 * It also turns off the first-read guide so the reader starts straight away. The test pushes a
 * chapter to the reader, opens the chapter screen from the reader's menu, and pushes the chapter
 * list and the details. It then picks a chapter and checks that the reader already open shows it.
 */
package com.baidu.voicesearch.comic.chapter;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.comic.ComicTests.COMIC_BOT;
import static com.baidu.voicesearch.comic.ComicTests.lastUrl;
import static com.baidu.voicesearch.comic.ComicTests.push;
import static com.baidu.voicesearch.comic.ComicTests.sentUrls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.detail.ComicDetailAdapter;
import com.baidu.voicesearch.comic.detail.ComicReadActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chapters of a comic, opened from the reader's menu: the chapter list and the comic's
 * details.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicChapterActivityTest {

    @Before
    public void setUp() {
        initSdkAndClearEvents();
        // first_read is set false so the reader opens without the guide that the first-read test
        // of ComicReadActivityTest steps through.
        SharePreferenceUtil.put("first_read", false);
        // as a cover of the comic list sets them
        ComicConstants.mComicId = 101;
        // These static links are what the chapter screen sends when it opens, as the two sentUrls
        // asserts check.
        ComicConstants.mChapterUrl = COMIC_BOT + "listChapters?comicId=101";
        ComicConstants.mChapterDetailUrl = COMIC_BOT + "detail?comicId=101";
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    /**
     * Builds three chapters with ids 5001 to 5003, names such as "第2话 出发2" and their own read
     * links. Chapter 3 gets labelType 1 and the others get 3.
     */
    static String chapterList() {
        StringBuilder chapters = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            chapters.append(i == 1 ? "" : ",").append("{\"id\":").append(5000 + i).append(",\"parent\":101,")
                    .append("\"name\":\"第").append(i).append("话 出发").append(i).append("\",\"chapter\":").append(i)
                    .append(",\"readUrl\":\"").append(COMIC_BOT).append("readComic?comicId=101&chapter=").append(i)
                    .append("\",\"labelType\":").append(i == 3 ? 1 : 3).append('}');
        }
        return "{\"data\":[" + chapters + "]}";
    }

    /**
     * Builds one chapter with the given number of pages, with image urls numbered by chapter and
     * page, so chapter(3, 1) holds the single image 3_1.jpg. The id is 5000 plus the chapter.
     */
    static String chapter(int chapter, int pages) {
        StringBuilder images = new StringBuilder();
        for (int i = 1; i <= pages; i++) {
            images.append(i == 1 ? "" : ",").append("{\"url\":\"http://images.test/").append(chapter).append('_')
                    .append(i).append(".jpg\",\"seq\":").append(i).append('}');
        }
        return "{\"data\":{\"parent\":101,\"id\":" + (5000 + chapter) + ",\"chapter\":" + chapter + ",\"name\":\"第"
                + chapter + "话\",\"imageList\":[" + images + "],\"suffix\":{\"suffixStatus\":3}}}";
    }

    @Test
    public void chaptersListAndDetailsComeFromTheirLinksAndAChapterOpensInTheReader() throws Exception {
        ComicReadActivity reader = start(ComicReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComicReadActivity.class), null);
        // The reader must hold a chapter before its menu opens the chapter screen.
        push("readComic", chapter(1, 2));
        tap(reader.findViewById(R.id.comic_detail_menu_chapter));
        Intent opened = shadowOf(reader).getNextStartedActivity();
        assertEquals(ComicChapterActivity.class.getName(), opened.getComponent().getClassName());

        // The chapter screen is started by hand from the captured intent, as the system would
        // start it.
        ComicChapterActivity chapters = start(ComicChapterActivity.class, opened, null);
        assertTrue(sentUrls().contains(COMIC_BOT + "listChapters?comicId=101"));
        assertTrue(sentUrls().contains(COMIC_BOT + "detail?comicId=101"));

        push("listChapters", chapterList());
        // With chapters 1 to 3 pushed, the update text names chapter 3.
        assertEquals("更新至3话", ((TextView) chapters.findViewById(R.id.comic_chapter_update)).getText().toString());
        RecyclerView list = chapters.findViewById(R.id.comic_chapter_recycler);
        layOut(list);
        // The row is expected to show "1 出发1", not the full name "第1话 出发1" sent in the list.
        assertEquals("1 出发1", rowText(list, 0, R.id.comic_chapter_name));
        // the chapter being read stands out
        assertEquals(chapters.getResources().getColor(R.color.comic_chapter_item_text_select),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comic_chapter_name))
                        .getCurrentTextColor());

        // The detail payload carries labelType 1, which the screen is expected to show as the
        // members-only text. The payload has no field for a reprint platform, and that title is
        // expected to stay hidden.
        push("detail", "{\"data\":{\"name\":\"猫的日记\",\"status\":\"连载中\",\"updateNotice\":\"每周五更新\","
                + "\"labelType\":1,\"privilege\":\"会员抢先看\",\"description\":\"一只猫\",\"author\":\"小明\"}}");
        assertEquals("猫的日记", ((TextView) chapters.findViewById(R.id.comic_name)).getText().toString());
        assertEquals("会员专享", ((TextView) chapters.findViewById(R.id.detail_vip_status)).getText().toString());
        assertEquals(View.GONE, chapters.findViewById(R.id.detail_reprint_platform_title).getVisibility());

        // Position 2 is chapter 3, whose readUrl ends in chapter=3.
        tap(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(COMIC_BOT + "readComic?comicId=101&chapter=3", lastUrl());
        // Picking a chapter closes the chapter screen, leaving the reader to load it.
        assertTrue(chapters.isFinishing());

        // the reader shows the chosen chapter in place of the one it held
        push("readComic", chapter(3, 1));
        // The reader's title switches to the new chapter.
        assertEquals("第3话", ((TextView) reader.findViewById(R.id.comic_detail_title)).getText().toString());
        RecyclerView pages = reader.findViewById(R.id.comic_detail_recycler);
        // getDataCount counts pages plus the closing item. Chapter 3 has one page, so 1 + 1 = 2,
        // and the two pages of chapter 1 are gone.
        assertEquals(2, ((ComicDetailAdapter) pages.getAdapter()).getDataCount());
        idle();
    }
}
