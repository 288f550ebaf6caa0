/*
 * Checks under Robolectric that the information card activity shows the title, body text and
 * picture it is handed as fragment arguments, and that a short answer with empty title and picture
 * hides both and uses a larger text size. Each test builds an intent that carries the fragment's
 * bundle, builds and shows the activity, drains the main looper and then reads the views back. A
 * local mock web server is started for each test so that the picture URL of the first test has a
 * host.
 */
package com.baidu.voicesearch.chatjump;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.chatjump.infocard.InformationFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The information card: title, text and picture of an answer, handed in as the card's arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationCardTest {

    /**
     * Started in setUp and shut down in tearDown, so each test gets a fresh server on its own
     * port.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The SDK singleton is initialised before each test and released after it in tearDown.
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        DuerSdkManager.release();
        server.shutdown();
    }

    private InformationActivity open(String imageUrl, String title, String text) {
        Intent intent = new Intent();
        // The fragment arguments travel under this extra key. The answer link is fixed, and only
        // the picture, title and text vary between tests.
        intent.putExtra(":duer:show_fragment_args",
                InformationFragment.newBundle("https://answer.example/panda", imageUrl, title, text));
        intent.setClassName(RuntimeEnvironment.getApplication(), InformationActivity.class.getName());
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class, intent).setup().visible().get();
        // Runs the pending main-looper tasks so that view updates posted while the activity
        // started are applied before the assertions read the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void informationCardShowsTitleTextAndPicture() {
        InformationActivity activity = open(server.url("/panda.png").toString(), "大熊猫",
                "大熊猫是中国特有的物种，主要栖息在四川、陕西和甘肃的山区。\n\n它们以竹子为主要食物。");

        assertEquals("大熊猫", ((TextView) activity.findViewById(R.id.chatjump_kg_title)).getText().toString());
        TextView body = activity.findViewById(R.id.chatjump_kg_body);
        // The blank line between the two paragraphs ("\n\n") comes back as a single "\r\n", so the
        // card rewrites paragraph breaks before showing them.
        assertEquals("大熊猫是中国特有的物种，主要栖息在四川、陕西和甘肃的山区。\r\n它们以竹子为主要食物。", body.getText().toString());
        // Dividing the size in pixels by scaledDensity gives sp: this long answer is drawn at
        // 14sp, within a 0.01 tolerance.
        assertEquals(14f, body.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chatjump_kg_image).getVisibility());
    }

    @Test
    public void shortAnswerWithoutTitleOrPicture() {
        // Empty picture URL and empty title, and the text is one short line.
        InformationActivity activity = open("", "", "熊猫爱吃竹子");

        assertEquals(View.GONE, activity.findViewById(R.id.chatjump_kg_title).getVisibility());
        TextView body = activity.findViewById(R.id.chatjump_kg_body);
        // The same sp conversion gives 24sp here, against 14sp for the long answer above.
        assertEquals(24f, body.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(View.GONE, activity.findViewById(R.id.chatjump_kg_image).getVisibility());
    }
}
