/*
 * Tests the voice support chat and the message list, with ShadowVoiceSurfaceView standing in for
 * the voice surface view. The chat test opens the page by its launch URL and puts a recognised
 * text into SpeechEventManager. It presses the main button and expects that text as a chat row,
 * then pushes a TextCard RenderCard directive and expects its content as a row too. The message
 * test opens MyMessageFragment in SubActivity, taps the first row and builds the detail page from
 * the Intent the tap produced.
 */
package com.baidu.voicesearch.user;

import static com.baidu.voicesearch.TestPages.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.speech.SpeechEventManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.user.ui.MyMessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The voice support chat and the message list of the user centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class SupportAndMessagesTest {

    private final UserServer server = new UserServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void supportChatShowsWhatTheChildSaidAndTheCloudsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/com.baidu.voicesearch.user.UserSupportActivity");
        UserSupportActivity page = Robolectric.buildActivity(UserSupportActivity.class, UserServer.nextStarted()).setup().get();
        // Taps closer than the double-tap window are dropped.
        Thread.sleep(1100);

        // The text is set before the tap, since the tap starts the recognition that is expected to
        // return it.
        SpeechEventManager.putRecognitionText("手表怎么换皮肤");
        page.findViewById(R.id.float_btn_main).performClick();
        final RecyclerView chat = page.findViewById(R.id.rcv_user_support);
        UserServer.waitFor(() -> shownTexts(chat).contains("手表怎么换皮肤"));
        assertTrue(shownTexts(chat).toString(), shownTexts(chat).contains("手表怎么换皮肤"));

        // The cloud's reply arrives as a RenderCard directive with a TextCard payload, and its
        // content has to show as a chat row.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen\",\"name\":\"RenderCard\"},"
                + "\"payload\":{\"type\":\"TextCard\",\"content\":\"在用户中心打开主题皮肤即可\"}}}");
        UserServer.waitFor(() -> shownTexts(chat).contains("在用户中心打开主题皮肤即可"));
        assertTrue(shownTexts(chat).toString(), shownTexts(chat).contains("在用户中心打开主题皮肤即可"));
    }

    @Test
    public void messageListOpensTheTappedMessage() {
        UserStart.startWithFragment(RuntimeEnvironment.getApplication(), MyMessageFragment.class.getName());
        SubActivity page = Robolectric.buildActivity(SubActivity.class, UserServer.nextStarted()).setup().get();
        RecyclerView list = page.findViewById(R.id.message_recycler);
        // Waits for at least one row, because the list fills only after setup.
        UserServer.waitFor(() -> list.getChildCount() > 0);
        // The expected content is read from the string resource, so the test follows the resource
        // text.
        String content = page.getString(R.string.user_message_content);
        assertTrue(shownTexts(list).toString(), shownTexts(list).contains(content));

        list.getChildAt(0).performClick();
        // The tap starts SubActivity with the ":duer:show_fragment" extra naming
        // MessageDetailFragment.
        android.content.Intent detail = UserServer.nextStarted();
        assertEquals(com.baidu.voicesearch.user.ui.MessageDetailFragment.class.getName(),
                detail.getStringExtra(":duer:show_fragment"));
        SubActivity detailPage = Robolectric.buildActivity(SubActivity.class, detail).setup().get();
        // The detail page has to show the same content somewhere in its window.
        assertTrue(shownTexts(detailPage.getWindow().getDecorView()).contains(content));
    }
}
