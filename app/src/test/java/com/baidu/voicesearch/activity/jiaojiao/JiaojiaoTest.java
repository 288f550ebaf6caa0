/*
 * Follows the jiaojiao flow from a failed-check status to a photo handed in for review. Status 4
 * shows the main page's photo action, which starts a step-three page, and that page asks the
 * camera for a picture. The test plays the camera's part by writing a noisy PNG at the file the
 * capture intent names and delivering RESULT_OK. The page then uploads a JPEG to a MockWebServer
 * and sends a review event with the returned URL. Upload and review happen asynchronously, so both
 * are polled with idle() between tries. serve(server) runs before the SDK starts, and tearDown
 * releases both.
 */
package com.baidu.voicesearch.activity.jiaojiao;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.activity.CampaignTestSupport.openLink;
import static com.baidu.voicesearch.activity.CampaignTestSupport.sent;
import static com.baidu.voicesearch.activity.CampaignTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.jiaojiao.check.JiaojiaoUploadSuccessFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.user.account.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The jiaojiao campaign, opened by its banner link: the status answer picks the page; a failed
 * check leads to a new photo, which is compressed, uploaded and handed in for review.
 */
@RunWith(RobolectricTestRunner.class)
public class JiaojiaoTest {
    private static final String BOT = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/operation/jiaojiao";

    /**
     * A fresh server for each test; it answers requests with the responses queued by enqueue, in
     * order.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        serve(server);
        initSdkAndClearEvents();
        // A token valid for one hour, so the link reaches the status request instead of the QR
        // login.
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    @Test
    public void failedCheckLeadsToANewPhotoThatIsUploadedAndHandedIn() throws Exception {
        Activity main = openLink("native://activity/com.baidu.voicesearch.activity.jiaojiao.JiaojiaoMainActivity");
        assertNotNull(sent(BOT + "/activity/finish/status?version="));
        push("RenderActivityStatus", "{\"status\":4}");
        // Status 4 shows holdon_tv, the page carrying the photo_tv action tapped next.
        assertNotNull(main.findViewById(R.id.holdon_tv));

        tap(main.findViewById(R.id.photo_tv));
        Activity step3 = startNext(main);
        // Camera and storage are granted before the tap, so the next activity started for a result
        // is the capture intent itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(step3.findViewById(R.id.photo_view));
        ShadowActivity.IntentForResult camera = shadowOf(step3).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The capture intent names its output by URI. The file is rebuilt from that URI's last
        // path segment under the app's external faceshow directory, so the picture is written
        // where the page will read it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("faceshow"), output.getLastPathSegment());
        writePhoto(photo);
        // The answer is queued before the result is delivered because the upload may start at
        // once; code 0 and data.url give the URL that the review event must carry.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"http://img.test/jiaojiao.jpg\"}}"));
        // receiveResult hands the capture intent back with RESULT_OK and no data, so the page
        // reads the picture from the file it named.
        shadowOf(step3).receiveResult(camera.intent, Activity.RESULT_OK, null);

        RecordedRequest upload = null;
        // Up to 100 rounds, each running idle() and then waiting up to 100 ms for a request, so
        // about 10 seconds at most.
        for (int i = 0; i < 100 && upload == null; i++) {
            idle();
            upload = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no upload", upload);
        assertEquals("/v2/chat/media/upload", upload.getPath());
        JSONObject body = new JSONObject(upload.getBody().readUtf8());
        assertEquals("jpg", body.getString("format"));
        byte[] jpeg = Base64.decode(body.getString("content"), Base64.DEFAULT);
        // 0xFF 0xD8 is the JPEG start-of-image marker; since the file written was a PNG, these
        // bytes show the picture was re-encoded before upload.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8);

        DcsFramework.SentEvent review = awaitSent(BOT + "/finish/image/review?version=");
        assertTrue(review.payloadJson, review.payloadJson.contains("\"imgUrl\":\"http://img.test/jiaojiao.jpg\""));
        // UploadImage status "0" starts an activity whose DUER_SHOW_FRAGMENT extra names
        // JiaojiaoUploadSuccessFragment.
        push("UploadImage", "{\"status\":\"0\"}");
        Intent done = shadowOf(step3).getNextStartedActivity();
        assertEquals(JiaojiaoUploadSuccessFragment.class.getName(), done.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
    }

    /**
     * A noisy picture, so that its PNG is larger than the 100 KB the upload leaves uncompressed.
     */
    private static void writePhoto(File file) throws Exception {
        // 400 by 400 pixels, each with a random RGB value under 0xFFFFFF and alpha forced to 0xFF
        // by the OR; seed 7 makes the same picture on every run.
        int side = 400;
        int[] pixels = new int[side * side];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        // Random noise hardly compresses, so the PNG comes out near the 480000 bytes of raw RGB
        // data.
        Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Fails here, at the file size, instead of later at the JPEG marker check, if the picture
        // ever comes out too small.
        assertTrue(file.length() > 100 * 1024);
    }

    /**
     * Up to 100 tries, each running idle() and checking sent() before sleeping 50 ms, about 5
     * seconds in all; returns the first match or throws AssertionError naming the prefix.
     */
    private static DcsFramework.SentEvent awaitSent(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            DcsFramework.SentEvent event = sent(prefix);
            if (event != null) {
                return event;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + prefix);
    }
}
