/*
 * Tests photo lookup on DictionaryCameraActivity against a MockWebServer and a shadowed camera.
 * setUp starts the server with a dispatcher that records every request and answers the recognize
 * path with the current answer, points the app at it with serve, initialises the SDK, clears sent
 * events and grants the back camera. Each test opens the page, makes the preview surface available
 * so the camera opens, taps ll_translate and waits for the upload and its outcome. Two characters
 * give a list, one starts a lookup at once, and none shows a toast. tearDown releases the SDK and
 * the server.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.grantBackCamera;
import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.dictionary.DictionaryPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryCameraActivity;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryWordHandleActivity;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Looking characters up by photo, for members: the tap takes a picture, its text strip is sent to
 * the recognition service and the characters found are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVoiceSurfaceView.class, ShadowTextToast.class, DictionaryCameraTest.ShadowPhotoCamera.class})
public class DictionaryCameraTest {

    /**
     * The device camera: a picture taken is a plain white JPEG photo of the picture size it was set to.
     */
    @Implements(Camera.class)
    public static class ShadowPhotoCamera extends ShadowCamera {

        /**
         * The configured picture size is turned into a white ARGB bitmap, compressed as JPEG at
         * quality 90 and handed to the jpeg callback synchronously with a null camera. shutter and
         * raw are never called, and a zero size would make createBitmap throw.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Size size = getParameters().getPictureSize();
            Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private final DictionaryPages pages = new DictionaryPages();
    // A CopyOnWriteArrayList, because the dispatcher adds from the server's thread while the test
    // thread reads the list.
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    // volatile, since a test replaces it on its own thread and the server thread reads it. The
    // default lists 日 by name and 月 through ret_array with an empty name; the page lists both.
    private volatile String answer = "{\"errno\":0,\"data\":[{\"result\":[{\"name\":\"日\"},"
            + "{\"name\":\"\",\"ret_array\":[{\"name\":[\"月\",\"yuè\"]}]}]}]}";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Only the encoded path is compared, so query parameters do not matter; every
                // other path gets a 404.
                if ("/v2/dictionary/picture/recognize".equals(request.getRequestUrl().encodedPath())) {
                    return new MockResponse().setBody(answer);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        serve(server);
        Application app = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(app);
        DcsFramework.getInstance().clearSentEvents();
        // The back camera is granted so the page can open it once the preview surface is ready.
        grantBackCamera();
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    @Test
    public void memberPhotographsTextAndTheCharactersFoundAreListed() throws Exception {
        // Opens the photo lookup item from the dictionary menu; the page started must be
        // DictionaryCameraActivity.
        Activity page = pages.openMenuItem(true, 5, "拍照查字");
        assertEquals(DictionaryCameraActivity.class.getName(), page.getComponentName().getClassName());
        previewShows(page);
        // Before any tap the loading view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ll_loading_root).getVisibility());

        tap(page.findViewById(R.id.ll_translate));
        // The upload reaches the server on another thread, so the test waits until a request is
        // recorded.
        waitFor(() -> requests.size() >= 1);
        RecordedRequest upload = requests.get(0);
        assertEquals("POST", upload.getMethod());
        // The upload is a POST whose body names the file temp.png.
        assertTrue(upload.getBody().readUtf8().contains("filename=\"temp.png\""));

        View wordList = page.findViewById(R.id.sbl_word_select);
        waitFor(() -> wordList.getVisibility() == View.VISIBLE);
        RecyclerView words = page.findViewById(R.id.rcv_word_select);
        // The default answer yields two rows, 日 then 月; tapping row 1 starts a lookup with
        // queryText 月.
        assertEquals(2, words.getAdapter().getItemCount());
        assertEquals("日", rowText(words, 0, R.id.tv_item_name));
        assertEquals("月", rowText(words, 1, R.id.tv_item_name));
        tap(words.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("月", shadowOf(page).getNextStartedActivity().getStringExtra("queryText"));
    }

    @Test
    public void oneCharacterFoundIsLookedUpAtOnce() throws Exception {
        // A single character skips the word list: the list stays GONE and the lookup page starts
        // directly.
        answer = "{\"errno\":0,\"data\":[{\"result\":[{\"name\":\"山\"}]}]}";
        Activity page = openPage();
        tap(page.findViewById(R.id.ll_translate));
        Intent lookUp = waitForStart(page);
        assertEquals(DictionaryWordHandleActivity.class.getName(), lookUp.getComponent().getClassName());
        assertEquals("山", lookUp.getStringExtra("queryText"));
        assertEquals(View.GONE, page.findViewById(R.id.sbl_word_select).getVisibility());
    }

    @Test
    public void photoWithNoTextSaysNothingWasFound() throws Exception {
        // An empty result array shows the dictionary_word_no_result toast, hides the searching
        // indicator and starts nothing.
        answer = "{\"errno\":0,\"data\":[{\"result\":[]}]}";
        Activity page = openPage();
        tap(page.findViewById(R.id.ll_translate));
        String noResult = page.getString(R.string.dictionary_word_no_result);
        waitFor(() -> noResult.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.iv_dictionary_searching).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sbl_word_select).getVisibility());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private Activity openPage() {
        // Starts the camera page directly, without going through the menu.
        Activity page = pages.start(new Intent(RuntimeEnvironment.getApplication(), DictionaryCameraActivity.class));
        previewShows(page);
        return page;
    }

    /**
     * The preview surface is ready, so the camera opens.
     */
    private static void previewShows(Activity page) {
        // The TextureView is child 0 of cv_camera. Calling its listener with a null texture of 240
        // by 240 acts as surface-ready, and idle runs the queued work so the camera is open before
        // any tap.
        TextureView preview = (TextureView) ((ViewGroup) page.findViewById(R.id.cv_camera)).getChildAt(0);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 240, 240);
        idle();
    }

    private static Intent waitForStart(Activity page) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-slot array keeps the
        // value from the same call that ended the wait.
        waitFor(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        return started[0];
    }
}
