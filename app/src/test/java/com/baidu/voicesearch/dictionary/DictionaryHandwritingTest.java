/*
 * Checks the handwriting page with the recogniser's model already in place. setUp writes the model
 * file and records its MD5 and length in the watch config before the SDK starts, so the page shows
 * the writing panel instead of the loading or failure views. One test draws a real stroke through
 * touch and waits for the recogniser's reply. The others skip the recogniser and feed candidate
 * strings straight into the page's PanelCallback, obtained by handwriting. Candidates are checked
 * on screen, passed to the results page and on to a word lookup, and the page clears itself after
 * a second.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryHandwritingActivity;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryWordHandleActivity;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryHandwritingResultFragment;
import com.baidu.voicesearch.dictionary.ui.widget.panel.PanelView;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

/**
 * Handwriting for members. The recogniser's model file is already on the watch and matches the
 * watch config's checksum, so the page opens the recogniser at once and downloads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVoiceSurfaceView.class, ShadowTextToast.class})
public class DictionaryHandwritingTest {
    private final DictionaryPages pages = new DictionaryPages();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] model = "handwriting model".getBytes("UTF-8");
        // Try-with-resources closes the stream, so every byte is on disk before the page compares
        // the file with the config's checksum and length.
        try (FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(null), "hzmdl_dnn.bin"))) {
            out.write(model);
        }
        // BigInteger with signum 1 reads the digest as a positive number. %032x pads it to 32
        // lowercase hex digits, so a digest that starts with zero bytes still gives the full
        // string.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(model)));
        JSONObject config = new JSONObject(WatchConfig.getInstance().getRawWatchConfig());
        // The existing config is kept and only dictionaryBin is set, holding the checksum and byte
        // length of the file just written.
        config.put("dictionaryBin", new JSONObject().put("hwBinMd5", md5).put("hwBinLength", model.length));
        WatchConfig.getInstance().updateWatchConfig(config.toString());
        // The SDK starts only after the config holds the checksum. Clearing the sent-event log
        // afterwards leaves only the events that the test itself causes.
        DuerSdkManager.init(app);
        DcsFramework.getInstance().clearSentEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void memberWritesAStrokeAndTheRecognisersAnswerIsShown() throws Exception {
        // The three visibility checks that follow show the panel ready to use, with neither the
        // loading view nor the failure view up.
        Activity page = pages.openMenuItem(true, 4, "手写查字");
        assertEquals(DictionaryHandwritingActivity.class.getName(), page.getComponentName().getClassName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_handwriting).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_loading_fail).getVisibility());

        View panel = page.findViewById(R.id.pv_handwriting);
        // All three events share one down time, so they form a single gesture: a down, one move,
        // then an up.
        long down = SystemClock.uptimeMillis();
        touch(page, panel, down, MotionEvent.ACTION_DOWN, 40, 40);
        touch(page, panel, down, MotionEvent.ACTION_MOVE, 80, 60);
        touch(page, panel, down, MotionEvent.ACTION_UP, 120, 80);
        // The hint hides as soon as a stroke is drawn, before any recognition result comes back.
        assertEquals(View.GONE, page.findViewById(R.id.tv_handwriting_hint).getVisibility());

        // Once the pen has rested, the strokes go to the recogniser; the stand-in engine finds no
        // character, so the page asks for the character again.
        String failed = page.getString(R.string.dictionary_handwriting_failed);
        // The reply arrives only after real time has passed. The loop therefore sleeps 10 ms and
        // drains the main looper up to 300 times, about three seconds, and stops early once the
        // failure text is the latest toast.
        for (int i = 0; i < 300 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.tv_handwriting_result));
    }

    @Test
    public void candidatesOfTheWrittenLengthAreKeptOnceAndSureLooksThemUp() throws Exception {
        Activity page = openPage();
        PanelView.PanelCallback panelCallback = handwriting(page);

        // One character written: the single Chinese candidates, each once.
        panelCallback.onRecognized("日,a,日,月,");
        idle();
        assertEquals("日,月", text(page, R.id.tv_handwriting_result));
        // A second character: only the two-character candidates are left.
        panelCallback.onRecognized("日月,明,");
        idle();
        assertEquals("日月", text(page, R.id.tv_handwriting_result));

        // Sure passes the shown candidates to a new activity hosting
        // DictionaryHandwritingResultFragment, with one row per candidate.
        tap(page.findViewById(R.id.ll_handwriting_sure));
        Activity results = pages.next(page);
        assertEquals(DictionaryHandwritingResultFragment.class.getName(),
                results.getIntent().getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        RecyclerView list = results.findViewById(R.id.rcv_handwriting_result);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("日月", rowText(list, 0, R.id.tv_handwriting_result_name));
        // Tapping a row starts DictionaryWordHandleActivity with the row's text as queryText. The
        // started intent is read from the results activity's shadow.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent lookUp = shadowOf(results).getNextStartedActivity();
        assertEquals(DictionaryWordHandleActivity.class.getName(), lookUp.getComponent().getClassName());
        assertEquals("日月", lookUp.getStringExtra("queryText"));

        // After a second the page is ready for a new character.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The one-second delay has cleared the candidates and brought the hint back.
        assertEquals("", text(page, R.id.tv_handwriting_result));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_handwriting_hint).getVisibility());
    }

    @Test
    public void sureWithNothingWrittenAsksForACharacterAndRewriteClearsTheCandidates() throws Exception {
        Activity page = openPage();
        // Nothing has been recognised yet, so sure shows the need-write toast and starts no
        // activity.
        tap(page.findViewById(R.id.ll_handwriting_sure));
        assertEquals(page.getString(R.string.dictionary_need_write_word), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        handwriting(page).onRecognized("日,");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_handwriting_result).getVisibility());
        // Rewrite empties the candidates, hides their view and shows the hint again.
        tap(page.findViewById(R.id.ll_handwriting_refresh));
        assertEquals("", text(page, R.id.tv_handwriting_result));
        assertEquals(View.GONE, page.findViewById(R.id.tv_handwriting_result).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_handwriting_hint).getVisibility());
    }

    private Activity openPage() {
        // Starts the page from a plain intent rather than through the menu.
        return pages.start(new Intent(RuntimeEnvironment.getApplication(), DictionaryHandwritingActivity.class));
    }

    /**
     * The page as its panel sees it: where the recogniser's candidates go.
     */
    private static PanelView.PanelCallback handwriting(Activity page) {
        // Takes the fragment in the activity's main_content container and casts it. The cast
        // throws if that fragment does not implement PanelCallback, and the method returns null if
        // the container is empty.
        return (PanelView.PanelCallback) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(com.baidu.voicesearch.R.id.main_content);
    }

    /**
     * A touch on the screen at a point of the view.
     */
    private static void touch(Activity page, View view, long downTime, int action, float x, float y) {
        // The event's coordinates are in window space, so the view's window offset is added to the
        // given point. The activity dispatches the event down its view tree to the view under that
        // point. The event is recycled after dispatch, and the looper is drained so the page's
        // reaction is visible to the next step.
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                origin[0] + x, origin[1] + y, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
