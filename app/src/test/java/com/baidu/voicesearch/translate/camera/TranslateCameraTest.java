/*
 * Tests camera translation from the launcher to the word's detail page and its sound. A Camera
 * shadow hands back a white JPEG whenever a picture is taken, and a MockWebServer dispatcher
 * answers picture recognition with the word "apple" and text translation with its Chinese meaning,
 * pronunciation link and dictionary entry, recording each request. setUp points the app at the
 * server, initialises the SDK, grants the back camera and builds the photo; tearDown releases the
 * SDK and the server. The test follows the order the page uses: recognise, translate, show, then
 * open the detail page and play.
 */
package com.baidu.voicesearch.translate.camera;

import static com.baidu.voicesearch.TestPages.grantBackCamera;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.voicesearch.R;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.voicesearch.TranslateCameraLauncherActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.translate.camera.ui.activity.TranslateCameraPictureMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TranslateCameraTest.ShadowPhotoCamera.class)
public class TranslateCameraTest {

    /**
     * The device camera: a picture taken is a plain JPEG photo.
     */
    @Implements(Camera.class)
    public static class ShadowPhotoCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow instances itself; setUp fills it before
         * each test.
         */
        static byte[] photo;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, at once and with a null camera; the shutter and
            // raw callbacks are ignored.
            jpeg.onPictureTaken(photo, null);
        }
    }

    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                if (path.startsWith("/v2/dictionary/picture/recognize")) {
                    // Recognition returns one name, "apple", which becomes the translate query.
                    return new MockResponse().setBody("{\"errno\":0,\"data\":[{\"result\":[{\"name\":\"apple\"}]}]}");
                }
                if (path.startsWith("/v2/translate/text")) {
                    // The pronunciation link points at this server, and the dictionary entry holds
                    // two meanings of one part of speech, which the detail page lists.
                    return new MockResponse().setBody("{\"from\":\"en\",\"to\":\"zh\",\"trans_result\":[{\"src\":\"apple\","
                            + "\"dst\":\"苹果\",\"src_tts\":\"" + server.url("/tts/apple.mp3") + "\",\"dict\":{\"lang\":\"1\","
                            + "\"word_result\":{\"simple_means\":{\"word_name\":\"apple\",\"symbols\":[{\"ph_en\":\"apl\","
                            + "\"parts\":[{\"part\":\"n.\",\"means\":[{\"text\":\"苹果\"},{\"text\":\"苹果树\"}]}]}]}}}}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        serve(server);
        DuerSdkManager.init(app);
        grantBackCamera();
        // A 480×640 white bitmap compressed to JPEG at quality 90 makes the photo bytes.
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        ShadowPhotoCamera.photo = out.toByteArray();
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    @Test
    public void tapRecognisesTheWordAndShowsItsTranslation() throws Exception {
        TranslateCameraLauncherActivity launcher = Robolectric.buildActivity(TranslateCameraLauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TranslateCameraPictureMainActivity.class.getName(), next.getComponent().getClassName());
        TranslateCameraPictureMainActivity activity = Robolectric.buildActivity(TranslateCameraPictureMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View camera = activity.findViewById(R.id.cv_camera);
        TextureView preview = (TextureView) ((ViewGroup) camera).getChildAt(0);
        // The null texture and 240×240 size are passed to the preview's listener directly, as the
        // surface coming up.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 240, 240);
        // The whole translate overlay above the preview takes the tap.
        activity.findViewById(R.id.ll_translate).performClick();
        // Two requests are expected: the picture upload, then the translation.
        waitFor(() -> requests.size() >= 2);

        RecordedRequest picture = requests.get(0);
        assertEquals("POST", picture.getMethod());
        // The picture is uploaded as multipart form data with the file name temp.png.
        assertTrue(picture.getBody().readUtf8().contains("filename=\"temp.png\""));
        RecordedRequest translate = requests.get(1);
        // The translate query is the name recognition returned.
        assertEquals("apple", translate.getRequestUrl().queryParameter("query"));

        TextView dest = activity.findViewById(R.id.tv_single_word_dest);
        waitFor(() -> "苹果".equals(dest.getText().toString()));
        assertEquals("apple", ((TextView) activity.findViewById(R.id.tv_single_word_src)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sbl_word_select).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_word_tts).getVisibility());

        // The detail page looks the word up again, shows its meanings and reads it aloud on a tap.
        // A tap within 800 ms of the last one (on the wall clock) counts as a double tap and is dropped.
        Thread.sleep(900);
        // The 900 ms pause above keeps this tap clear of the last one.
        activity.findViewById(R.id.btn_go_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        SubActivity result = Robolectric.buildActivity(SubActivity.class, detail).setup().get();
        // The detail lookup is asynchronous, so the test waits until the meanings view exists.
        waitFor(() -> result.findViewById(R.id.tv_symbol_content) != null);
        assertEquals("apple", ((TextView) result.findViewById(R.id.tv_result_word)).getText().toString());
        // Each meaning is followed by ";" and meanings are separated by a newline, e.g. two
        // meanings give "苹果;\n苹果树;".
        assertEquals("苹果;\n苹果树;", ((TextView) result.findViewById(R.id.tv_symbol_content)).getText().toString());
        // A one-element array lets the anonymous listener count player inits.
        final int[] started = new int[1];
        // The listener is added before the tap so the init it triggers is counted.
        LocalMediaPlayer.getInstance().addMediaPlayerListener(new IMediaPlayer.SimpleMediaPlayerListener() {
            @Override
            public void onInit() {
                started[0]++;
            }
        });
        // Again past the 800 ms window since the detail tap.
        Thread.sleep(900);
        result.findViewById(R.id.ll_result_word).performClick();
        // Exactly one init shows the tap started playback once.
        waitFor(() -> started[0] == 1);
    }
}
