/*
 * Tests the radical lookup pages against a local MockWebServer. Its dispatcher answers the
 * radicals list path and the radical search path and records every request. It can be switched to
 * fail every call or to hold back the search answer. One test walks the whole path from the
 * dictionary menu; the others start a single fragment directly with its arguments. Those tests
 * check the retry views on failure and that words arriving while the page is paused show on
 * resume. serve(server) runs before the SDK is set up, and tearDown releases the SDK and shuts the
 * server.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.dictionary.DictionaryPages.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryRadicalWordsActivity;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryRadicalsResultFragment;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryRadicalsWordsResultFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Looking a character up by its radical: stroke count, then the radicals with that count from the
 * server, then the characters of one radical grouped by stroke count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class DictionaryRadicalsTest {
    private final DictionaryPages pages = new DictionaryPages();
    /**
     * Filled on the server's dispatcher thread and read on the test thread, hence a copy-on-write
     * list. In the full walk, index 0 is the radicals request and index 1 the search.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    /**
     * Volatile because the dispatcher thread reads what the test thread writes. While it is true,
     * every path answers 500 before any path is matched.
     */
    private volatile boolean serverDown;
    /**
     * A latch of count 0 lets the search answer at once. A test swaps in a count-1 latch to hold
     * the answer until it counts down. The wait is capped at 10 seconds, after which the answer is
     * sent anyway.
     */
    private volatile CountDownLatch wordsHeld = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recorded before the failure check, so failed calls are counted too; the retry
                // test expects 2 requests because of this.
                requests.add(request);
                String path = request.getRequestUrl().encodedPath();
                if (serverDown) {
                    return new MockResponse().setResponseCode(500);
                }
                if ("/v2/dictionary/radicals".equals(path)) {
                    // Two radicals, 氵 and 扌, each name wrapped in a one-element array; the radical
                    // list shows them in this order.
                    return new MockResponse().setBody("{\"errno\":0,\"data\":[{\"name\":[\"氵\"]},{\"name\":[\"扌\"]}]}");
                }
                if ("/v2/dictionary/radicals/search".equals(path)) {
                    try {
                        // Blocks only this dispatcher thread, not the app's main looper, so the
                        // test can pause the page while the answer is held.
                        wordsHeld.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and still goes on to send the normal answer.
                        Thread.currentThread().interrupt();
                    }
                    return new MockResponse().setBody("{\"errno\":0,\"data\":{\"ret_array\":["
                            + word("江", "6", "jiāng") + "," + word("河", "8", "hé") + "]}}");
                }
                // Any path other than the two above gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        serve(server);
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() throws Exception {
        DuerSdkManager.release();
        server.shutdown();
    }

    @Test
    public void strokeCountThenRadicalListsItsCharacters() throws Exception {
        // Menu row 3, opened as a non-member; openMenuItem checks the row's name, so a shifted
        // menu fails here.
        Activity strokes = pages.openMenuItem(false, 3, "部首查字");
        RecyclerView strokeGrid = strokes.findViewById(R.id.rcv_radicals_strokes);
        // Grid rows exist as view holders only after a layout pass, so the grid is laid out before
        // row 2 is read.
        layOut(strokeGrid);
        // Position 2 is labelled 3画, and tapping it must lead to a radicals request with
        // strokes=3.
        assertEquals("3画", rowText(strokeGrid, 2, R.id.tv_radicals_name));
        tap(strokeGrid.findViewHolderForAdapterPosition(2).itemView);

        Activity radicals = pages.next(strokes);
        // The request runs on the HTTP client's own threads, so the test polls until the server
        // has recorded it.
        waitFor(() -> requests.size() >= 1);
        assertEquals("3", requests.get(0).getRequestUrl().queryParameter("strokes"));
        RecyclerView radicalList = radicals.findViewById(R.id.rcv_radicals);
        waitFor(() -> radicalList.getAdapter().getItemCount() == 2);
        assertEquals("氵", rowText(radicalList, 0, R.id.tv_radicals_name));
        tap(radicalList.findViewHolderForAdapterPosition(0).itemView);

        Activity words = pages.next(radicals);
        // The radical tap starts its own activity class, not a SubActivity hosting a fragment.
        assertEquals(DictionaryRadicalWordsActivity.class.getName(), words.getComponentName().getClassName());
        waitFor(() -> requests.size() >= 2);
        assertEquals("氵", requests.get(1).getRequestUrl().queryParameter("radical"));
        RecyclerView groups = words.findViewById(R.id.rcv_radicals_words);
        // The adapter may still be unset while the search is in flight, so both null and empty are
        // waited out.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        layOut(groups);
        // The search answer is shown in groups. Group 0 is titled 常用字 and holds 江 first, with its
        // pinyin taken from mean_list.
        assertEquals("常用字", rowText(groups, 0, R.id.tv_radicals_words_item_title));
        RecyclerView common = groups.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.rcv_radicals_words_item);
        layOut(common);
        assertEquals("江", rowText(common, 0, R.id.tv_radicals_item_word_name));
        assertEquals("jiāng", rowText(common, 0, R.id.tv_radicals_item_word_pinyin));
    }

    @Test
    public void failedRadicalsRequestShowsTheRetryViewAndRetryLoadsThem() throws Exception {
        // Set before the page starts, so its first radicals request gets a 500.
        serverDown = true;
        Bundle args = new Bundle();
        args.putInt("strokes_number", 3);
        Activity radicals = pages.startFragment(
                DictionaryRadicalsResultFragment.class.getName(), args);
        View fail = radicals.findViewById(R.id.rl_loading_fail);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        // After the failure, the loading view is hidden and only the fail view shows.
        assertEquals(View.GONE, radicals.findViewById(R.id.ll_loading_root).getVisibility());

        // The server is restored before the tap, so the retry succeeds. The count of 2 requests is
        // the failed call plus the retry.
        serverDown = false;
        tap(fail);
        RecyclerView radicalList = radicals.findViewById(R.id.rcv_radicals);
        waitFor(() -> radicalList.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, fail.getVisibility());
        assertEquals(2, requests.size());
    }

    @Test
    public void failedWordsRequestShowsTheRetryView() throws Exception {
        // The words page fails the same way; here only the fail view and the hidden loading view
        // are checked.
        serverDown = true;
        Bundle args = new Bundle();
        args.putString("radical", "氵");
        args.putInt("strokes_number", 3);
        Activity words = pages.startFragment(
                DictionaryRadicalsWordsResultFragment.class.getName(), args);
        View fail = words.findViewById(R.id.rl_loading_words_fail);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, words.findViewById(R.id.ll_loading_root).getVisibility());
    }

    @Test
    public void wordsThatArriveWhileThePageIsPausedAreShown() throws Exception {
        Bundle args = new Bundle();
        args.putString("radical", "氵");
        args.putInt("strokes_number", 3);
        // Built by hand instead of with startFragment, so the test holds the controller and can
        // pause and resume it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT, DictionaryRadicalsWordsResultFragment.class.getName())
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS, args);
        // The server answers only once the page is paused.
        wordsHeld = new CountDownLatch(1);
        // setup takes the page to resumed, which sends the search request; the latch holds its
        // answer.
        ActivityController<SubActivity> controller = Robolectric.buildActivity(SubActivity.class, intent).setup();
        // The page is paused first and the answer released after, so the answer arrives while the
        // page is paused.
        controller.pause();
        wordsHeld.countDown();
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // A recorded request with no running call left means the client has finished the call, so
        // the page's callback has run.
        waitFor(() -> requests.size() >= 1 && calls.runningCallsCount() == 0);
        // Runs any main-thread work the callback posted while the page is still paused.
        idle();

        // On resume, the page must show the words that arrived while it was paused.
        controller.resume();
        SubActivity words = controller.get();
        assertEquals(View.GONE, words.findViewById(R.id.ll_loading_root).getVisibility());
        RecyclerView groups = words.findViewById(R.id.rcv_radicals_words);
        layOut(groups);
        assertEquals("常用字", rowText(groups, 0, R.id.tv_radicals_words_item_title));
        // This controller was built outside the helper, so the test ends its lifecycle itself.
        controller.pause().stop().destroy();
    }

    /**
     * Builds one search entry, with name, stroke count and pinyin each in a one-element array. For
     * example, word("江", "6", "jiāng") gives name [江], stroke_count [6] and one mean_list entry
     * with pinyin [jiāng].
     */
    private static String word(String name, String strokes, String pinyin) {
        return "{\"name\":[\"" + name + "\"],\"stroke_count\":[\"" + strokes + "\"],\"mean_list\":[{\"pinyin\":[\""
                + pinyin + "\"]}]}";
    }
}
