/*
 * Checks the face merging feature from the main page to the share screen. Both modes open as
 * fragments in `SubActivity`. One `MockWebServer` answers the template list and merge requests and
 * records every request; camera results are delivered through the Robolectric activity shadow;
 * outcomes are read from the pages, from the static `FaceShowConstants` fields and from statistics
 * events sent through `DcsFramework`. Because the server is started once and kept, `setUp` only
 * points `HttpConfig` at it again, clears the recorded requests and resets the merge answer and
 * the shared static fields. Asynchronous steps are awaited with `TestPages.waitFor` on a condition
 * instead of with fixed delays.
 */
package com.baidu.voicesearch.faceshow;

import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.openFromMoreServices;
import static com.baidu.voicesearch.TestPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.faceshow.fragment.FaceShowAboutFragment;
import com.baidu.voicesearch.faceshow.fragment.FaceShowBookFragment;
import com.baidu.voicesearch.faceshow.fragment.FaceShowGuessFragment;
import com.baidu.voicesearch.faceshow.fragment.FaceShowShareFragment;
import com.baidu.voicesearch.faceshow.fragment.FaceShowShowFragment;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FaceShowTest {

    /**
     * FaceShowConstants reads the base URL once, when it loads: one server serves every test here.
     */
    private static MockWebServer server;
    /**
     * Synchronized because the dispatcher adds to it on the server's threads while tests read it.
     * `waitForRequest` also locks the list while it iterates, since each call on a synchronized
     * list is atomic but a loop over it is not.
     */
    private static final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    /**
     * Written on the test thread and read by the dispatcher thread, hence `volatile`. `setUp` sets
     * a successful answer; a test may replace it before opening a page.
     */
    private static volatile String mergeAnswer;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Null only before the first test, so the server is created and started once per run.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request);
                    // Matched by prefix because the list request carries a query
                    // (`...&page=1&pageSize=200`), while the merge path below must match exactly.
                    if (request.getPath().startsWith("/wechat/watch/avatar/list")) {
                        return new MockResponse().setBody("{\"data\":[{\"title\":\"Hero\","
                                + "\"url\":\"http://templates.test/hero.png\",\"compressUrl\":\"http://templates.test/hero_s.png\"}]}");
                    }
                    if (request.getPath().equals("/v2/vis/face/merge")) {
                        return new MockResponse().setBody(mergeAnswer);
                    }
                    // Any other path gets a 404.
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
        }
        HttpConfig.setBaseUrl(server.url("/").toString());
        requests.clear();
        // A successful merge answer: code 0 and, as `data`, a Base64 PNG built by `pngBase64`.
        mergeAnswer = "{\"code\":0,\"data\":\"" + pngBase64() + "\"}";
        DuerSdkManager.init(app);
        DcsFramework.getInstance().clearSentEvents();
        // Both permissions are granted up front, so the pages go straight to the camera and to
        // saving files instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reset so that a result left by an earlier test cannot satisfy a later `assertNotNull`.
        FaceShowConstants.mTempResultBitmap = null;
        FaceShowConstants.mTempShowName = null;
    }

    @After
    public void tearDown() {
        // Only the SDK is released; the static server keeps running for the next test.
        DuerSdkManager.release();
    }

    @Test
    public void moreServicesEntryOpensTheTwoModes() throws Exception {
        FaceShowMainActivity main = openFromMoreServices(FaceShowMainActivity.class, null);
        main.findViewById(R.id.faceshow_main_show).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), show.getComponent().getClassName());
        // Both tiles open the same `SubActivity`; the mode is chosen by the fragment class name in
        // the `DUER_SHOW_FRAGMENT` extra.
        assertEquals(FaceShowShowFragment.class.getName(), show.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));

        main.findViewById(R.id.faceshow_main_guess).performClick();
        Intent guess = shadowOf(main).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), guess.getComponent().getClassName());
        assertEquals(FaceShowGuessFragment.class.getName(), guess.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
    }

    @Test
    public void showModeMergesThePhotoWithTheChosenTemplate() throws Exception {
        SubActivity show = openMode(R.id.faceshow_main_show);
        RecordedRequest list = waitForRequest("/wechat/watch/avatar/list");
        // The template list is fetched as one page of up to 200 items; the full path is printed if
        // the check fails.
        assertTrue(list.getPath(), list.getPath().endsWith("&page=1&pageSize=200"));
        RecyclerView grid = templateGrid(show);
        View template = grid.getChildAt(0);
        assertEquals("Hero", ((TextView) template.findViewById(R.id.faceshow_item_text)).getText().toString());
        // The cell after the template keeps its camera icon hidden.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.faceshow_item_camera).getVisibility());

        template.performClick();
        // Show mode asks the camera with request code 40009. The photo is sent only after a
        // template has been tapped.
        takePhoto(show, 40009);

        RecordedRequest merge = waitForRequest("/v2/vis/face/merge");
        JSONObject body = new JSONObject(merge.getBody().readUtf8());
        // The merge request carries the template's full `url`, not its `compressUrl`.
        assertEquals("http://templates.test/hero.png", body.getString("image_template_url"));
        // Show mode sends watermark "2"; guess mode below sends "1,1-a".
        assertEquals("2", body.getString("watermark_id"));
        assertFalse(body.getString("image_target").isEmpty());

        // A successful merge opens the share screen and leaves the result bitmap and the
        // template's title in the static fields.
        assertShareScreen(waitForScreen(show));
        assertNotNull(FaceShowConstants.mTempResultBitmap);
        assertEquals("Hero", FaceShowConstants.mTempShowName);
    }

    @Test
    public void failedMergeShowsTheRetryPanelWhichReopensTheCamera() throws Exception {
        // Code 0 but no image data makes the merge fail.
        mergeAnswer = "{\"code\":0,\"data\":null}";
        SubActivity show = openMode(R.id.faceshow_main_show);
        RecyclerView grid = templateGrid(show);
        grid.getChildAt(0).performClick();
        takePhoto(show, 40009);

        View retryPanel = show.findViewById(R.id.faceshow_result_view);
        waitFor(() -> retryPanel.getVisibility() == View.VISIBLE);
        // A failed merge stores no result bitmap.
        assertNull(FaceShowConstants.mTempResultBitmap);
        retryPanel.findViewById(R.id.faceshow_restart_button).performClick();
        assertEquals(View.GONE, retryPanel.getVisibility());
        ShadowActivity.IntentForResult camera = shadowOf(show).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // Only the low 16 bits are compared. Requests made from a fragment can carry extra bits
        // above them, and the page's own code sits in the low bits.
        assertEquals(40009, camera.requestCode & 0xffff);
    }

    @Test
    public void guessModeMergesTwoPhotosAndOpensTheShareScreen() throws Exception {
        SubActivity guess = openMode(R.id.faceshow_main_guess);
        Button start = guess.findViewById(R.id.faceshow_start_button);
        assertEquals(app.getString(R.string.faceshow_guess_start), start.getText().toString());

        start.performClick();
        start.performClick();
        // Registered before the first photo is delivered, so the close of its processing dialog
        // cannot be missed.
        DialogWatcher dialogs = new DialogWatcher();
        EventBus.getDefault().register(dialogs);
        // Guess mode takes two photos, with request codes 10407 and 10408, and merges them with
        // each other.
        takePhoto(guess, 10407);
        // The first photo is ready when its "处理中..." dialog closes; the page then asks for the second.
        waitFor(() -> dialogs.closed > 0);
        EventBus.getDefault().unregister(dialogs);

        start.performClick();
        takePhoto(guess, 10408);

        RecordedRequest merge = waitForRequest("/v2/vis/face/merge");
        assertEquals("POST", merge.getMethod());
        JSONObject body = new JSONObject(merge.getBody().readUtf8());
        // In guess mode both pictures travel as image data (`image_template`, `image_target`); no
        // template URL is sent.
        assertEquals("1,1-a", body.getString("watermark_id"));
        assertFalse(body.getString("image_template").isEmpty());
        assertFalse(body.getString("image_target").isEmpty());

        // `waitForScreen` skips the camera intents still queued on the shadow and returns the
        // first intent that names a component.
        Intent share = waitForScreen(guess);
        assertShareScreen(share);
        assertNotNull(FaceShowConstants.mTempResultBitmap);
    }

    @Test
    public void shareScreenSendsTheMergedPictureAndReportsAFailedShare() throws Exception {
        // A fake app is registered with an intent filter for the share action and the default
        // category, so the share intent has an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("share.app.test", "share.app.test.Share"));
        IntentFilter filter = new IntentFilter(XTCShareManager.ACTION_SHARE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("share.app.test", "share.app.test.Share"), filter);
        // A small bitmap stands as the merged result. The share screen shows it and saves it to a
        // file for sharing.
        FaceShowConstants.mTempResultBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FaceShowConstants.mTempShowName = "Hero";

        Activity caller = openFromMoreServices(FaceShowMainActivity.class, null);
        // Started from an activity, as the modes start it after a merge.
        FaceShowStart.startShareActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertShareScreen(intent);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ShareActivity activity = controller.get();
        ImageView result = activity.findViewById(R.id.faceshow_show_result_view);
        assertTrue(result.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.faceshow_share_button).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XTCShareManager.ACTION_SHARE, sent.getAction());
        // The share intent carries the path of the saved image, and that file must exist.
        assertTrue(new File(sent.getStringExtra(XTCShareManager.EXTRA_IMAGE_PATH)).isFile());
        // Sending the share reports status 0.
        assertEquals(0, lastShareReport().getJSONObject("params").getInt("status"));

        // Builds the share app's reply as a response bundle with code 0 and message "cancelled".
        // Delivered through `newIntent`, it makes the screen report status -1 with the result's
        // name as content.
        Bundle answer = new Bundle();
        answer.putInt(XTCCallbackImpl.KEY_TYPE, XTCCallbackImpl.TYPE_RESPONSE);
        new BaseResponse(0, "cancelled", null, null).toBundle(answer);
        controller.newIntent(new Intent().putExtras(answer));
        JSONObject failed = lastShareReport().getJSONObject("params");
        assertEquals(-1, failed.getInt("status"));
        assertEquals("Hero", failed.getString("content"));
    }

    @Test
    public void aboutPageTakesTheColourOfItsModeAndBookPageShowsTheChapter() throws Exception {
        SubActivity guess = openMode(R.id.faceshow_main_guess);
        guess.findViewById(R.id.faceshow_tips_icon).performClick();
        Intent about = shadowOf(guess).getNextStartedActivity();
        assertEquals(FaceShowAboutFragment.class.getName(), about.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        SubActivity aboutPage = Robolectric.buildActivity(SubActivity.class, about).setup().get();
        ColorDrawable background = (ColorDrawable) aboutPage.findViewById(R.id.faceshow_about_view).getBackground();
        // The About page shown from guess mode takes the guess mode colour as its background.
        assertEquals(app.getColor(R.color.faceshow_guess_color), background.getColor());

        // The chapter file is read from the app's external `EBooks` folder. Two lines of text give
        // two rows in the book page.
        File chapter = new File(app.getExternalFilesDir("EBooks"), "第1章.txt");
        Files.write(chapter.toPath(), "第一行\n第二行\n".getBytes(StandardCharsets.UTF_8));
        FaceShowBookFragment.start(guess);
        SubActivity book = Robolectric.buildActivity(SubActivity.class, shadowOf(guess).getNextStartedActivity()).setup().get();
        RecyclerView lines = book.findViewById(R.id.faceshow_book_recyclerview);
        assertEquals(2, lines.getAdapter().getItemCount());
        TextView first = lines.getChildAt(0).findViewById(R.id.faceshow_text_view);
        assertEquals("第一行", first.getText().toString());
    }

    @Test
    public void guessPageReportsItsVisitToTheStatistics() throws Exception {
        openMode(R.id.faceshow_main_guess);
        // Opening guess mode reports a visit to the statistics link with source `vis_face`, with
        // type "merge" and strategy "1".
        JSONObject visit = lastReport("watchEventStatistics?source=vis_face");
        assertEquals("merge", visit.getJSONObject("params").getString("type"));
        assertEquals("1", visit.getJSONObject("params").getString("strategy"));
    }

    // ---------------------------------------------------------------- helpers

    public static class DialogWatcher {
        /**
         * Counted on the thread that posts the EventBus event and read by `waitFor`, hence
         * `volatile`.
         */
        volatile int closed;

        @Subscribe
        public void onDialogEvent(CommonEvent.DialogEvent event) {
            // Only close events count; an open event leaves the counter as it is.
            if (!event.isShow) {
                closed++;
            }
        }
    }

    private SubActivity openMode(int tile) throws Exception {
        FaceShowMainActivity main = openFromMoreServices(FaceShowMainActivity.class, null);
        main.findViewById(tile).performClick();
        // The mode page is built for real from the intent the tapped tile recorded on the main
        // page.
        return Robolectric.buildActivity(SubActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The template grid once the avatar list has arrived, laid out on a watch-sized screen.
     */
    private static RecyclerView templateGrid(SubActivity show) throws Exception {
        View loading = show.findViewById(R.id.ll_loading_root);
        waitFor(() -> loading.getVisibility() == View.GONE);
        RecyclerView grid = show.findViewById(R.id.faceshow_show_recyclerview);
        // `layOut` is called without a size, so the grid is measured at the helper's default
        // screen size and can create its cells.
        layOut(grid);
        return grid;
    }

    /**
     * The camera app answers the page's IMAGE_CAPTURE request with a small photo under "output".
     */
    private void takePhoto(Activity activity, int requestCode) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The page asks for the camera asynchronously, so the test waits until a request has been
        // recorded.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", request.intent.getAction());
        assertEquals(requestCode, request.requestCode & 0xffff);
        File photo = File.createTempFile("photo", ".jpg", app.getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Any picture will do. It is saved as a JPEG in the cache folder, and the page reads it
        // back from the path given as `output`.
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // `receiveResult` delivers the result to the activity for the started request that matches
        // this intent, as a camera app returning would.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("output", photo.getAbsolutePath()));
    }

    private static void assertShareScreen(Intent intent) {
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FaceShowShareFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
    }

    /**
     * The next screen the page opens; the camera requests it made before are passed over.
     */
    private static Intent waitForScreen(Activity activity) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Drains the started intents. Intents without a component, such as camera requests
            // matched only by action, are skipped.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // A one-element array lets the lambda hand the intent back, since it cannot assign a local
        // variable.
        return found[0];
    }

    private static RecordedRequest waitForRequest(String path) throws Exception {
        final RecordedRequest[] found = new RecordedRequest[1];
        waitFor(() -> {
            synchronized (requests) {
                for (RecordedRequest request : requests) {
                    // The first matching request in arrival order wins.
                    if (request.getPath().startsWith(path)) {
                        found[0] = request;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static JSONObject lastShareReport() throws Exception {
        return lastReport("watchEventStatistics?source=share");
    }

    private static JSONObject lastReport(String link) throws Exception {
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        // Scans from the newest event backwards, so the most recent report to a link wins.
        for (int i = events.size() - 1; i >= 0; i--) {
            DcsFramework.SentEvent event = events.get(i);
            if (event.url != null && event.url.endsWith(link)) {
                return new JSONObject(event.payloadJson);
            }
        }
        // `fail` throws, so the `return null` below is never reached; it is there only because the
        // method must return a value.
        fail("no event sent to " + link + " in " + events);
        return null;
    }

    private static String pngBase64() {
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3333);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // `NO_WRAP` keeps the Base64 text on one line, so it can sit inside the JSON string of the
        // merge answer.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
