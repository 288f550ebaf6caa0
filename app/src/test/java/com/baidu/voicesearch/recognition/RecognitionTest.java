/*
 * Tests photo recognition from the launcher to the spoken encyclopedia summary. A MockWebServer
 * dispatcher answers three routes by path prefix, picture recognition returning keywords, a lookup
 * by title returning an entry id and a lookup by id returning a summary, and records every request
 * so the tests can check their order. setUp points the app at the server, initialises the SDK with
 * a listener recording dialog states and grants the back camera; tearDown releases the SDK and the
 * server together.
 */
package com.baidu.voicesearch.recognition;

import static com.baidu.voicesearch.TestPages.grantBackCamera;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.voicesearch.RecognitionLauncherActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.recognition.ui.activity.RecognitionMainActivity;
import com.baidu.voicesearch.ui.fragment.DisconnectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    /**
     * Synchronized because the dispatcher adds requests on the server's threads while the test
     * reads them on its own.
     */
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    private final List<IDialogStateListener.DialogState> states = new ArrayList<>();
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                // Two keywords come back; the title lookup asserted below uses the first one.
                if (path.startsWith("/v2/watch/recognition?deviceUuid=")) {
                    return new MockResponse().setBody("{\"data\":[{\"keyword\":\"熊猫\"},{\"keyword\":\"狗\"}]}");
                }
                if (path.startsWith("/opendata/v1/lemma/getlistbytitle")) {
                    return new MockResponse().setBody("{\"errno\":0,\"list\":[{\"lemmaId\":\"4242\",\"lemmaTitle\":\"熊猫\"}]}");
                }
                if (path.startsWith("/opendata/v1/lemma/getcontentbyid")) {
                    return new MockResponse().setBody("{\"errno\":0,\"summary\":\"大熊猫是中国特有的熊科动物。\"}");
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        serve(server);
        DuerSdkManager.init(app);
        DuerSdkManager.getDuerSdk().addDialogStateListener(new IDialogStateListener() {
            @Override
            public void onDialogStateChanged(DialogState dialogState) {
                states.add(dialogState);
            }
        });
        grantBackCamera();
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    @Test
    public void tapRecognisesThePhotoAndReadsTheEncyclopediaSummary() throws Exception {
        // The launcher only forwards to the main activity, whose intent is captured and built
        // here.
        RecognitionLauncherActivity launcher = Robolectric.buildActivity(RecognitionLauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RecognitionMainActivity.class.getName(), next.getComponent().getClassName());
        RecognitionMainActivity activity = Robolectric.buildActivity(RecognitionMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View camera = activity.findViewById(R.id.cv_camera);
        // The preview surface comes up: the camera opens.
        TextureView preview = (TextureView) ((ViewGroup) camera).getChildAt(0);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 240, 240);
        camera.performClick();
        View searching = activity.findViewById(R.id.iv_homework_searching);
        assertEquals(View.VISIBLE, searching.getVisibility());
        // Waits for all three requests: the picture, the title lookup and the content lookup.
        waitFor(() -> requests.size() >= 3);

        RecordedRequest picture = requests.get(0);
        assertEquals("POST", picture.getMethod());
        // The picture goes up as a form field named image.
        assertTrue(picture.getBody().readUtf8().startsWith("image="));
        // The title lookup carries the first keyword.
        assertTrue(requests.get(1).getRequestUrl().queryParameter("lemmaTitle").equals("熊猫"));
        // The content lookup carries the id the title lookup returned.
        assertEquals("4242", requests.get(2).getRequestUrl().queryParameter("lemmaId"));

        TextView summary = activity.findViewById(R.id.tv_baike_summary);
        waitFor(() -> summary.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sbl_recognition_result).getVisibility());
        assertEquals("熊猫", ((TextView) activity.findViewById(R.id.tv_recognition_result)).getText().toString());
        assertEquals("大熊猫是中国特有的熊科动物。", summary.getText().toString());
        // A SPEAKING dialog state shows the summary was read aloud.
        assertTrue(states.contains(IDialogStateListener.DialogState.SPEAKING));
        // The searching indicator hides once the result is shown.
        assertEquals(View.GONE, searching.getVisibility());
    }

    @Test
    public void offlineShowsTheDisconnectPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is set before the activity is built, so its first check already sees no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecognitionMainActivity activity = Robolectric.buildActivity(RecognitionMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main content container's id comes from the core module's R.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.baidu.voicesearch.core.R.id.main_content);
        assertEquals(DisconnectFragment.class, shown.getClass());
        // No request reaches the server while offline.
        assertTrue(requests.isEmpty());
    }
}
