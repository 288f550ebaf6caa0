/*
 * Drives the forum screen under Robolectric and checks it against pushed directives. Opening it
 * through the home activity must send the forum link. A Whiz.ForumMessages payload then fills the
 * topic and adds one danmu child per message, and a Whiz.ForumPost payload appends further
 * children to that same view. Every assert reads the last sent URL or the view tree right after a
 * push, with no looper idling in between, so the test relies on push returning only after the
 * screen has handled the directive.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.ForumFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Social: the forum, opened as the home's more-menu opens it, shows the topic and the messages of
 * Whiz.ForumMessages as bullet comments, and adds the player's voice post that Whiz.ForumPost
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class ForumFragmentTest {

    @After
    public void tearDown() {
        // Runs after each test, so whatever DuerSdkManager holds is released before the next test
        // builds its own home activity.
        DuerSdkManager.release();
    }

    @Test
    public void forumShowsMessagesAndAddsVoicePost() {
        XueBaActivity home = openHome(null);
        XueBaStart.startWithFragment(home, ForumFragment.class.getName());
        // openStarted hands back the fragment that startWithFragment launched; the link check
        // below runs only once that fragment exists.
        Fragment forum = openStarted();
        View root = forum.getView();
        assertEquals("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=forum", lastUrl());

        push("Whiz.ForumMessages", "{\"status\":0,\"topic\":\"今天学了什么\",\"messages\":["
                + "{\"pet_name\":\"小明\",\"text\":\"背了三首诗\",\"type\":\"vip\"},"
                + "{\"pet_name\":\"小红\",\"text\":\"做了口算\",\"type\":\"other\"}]}");
        assertEquals("今天学了什么", text(root, R.id.forum_topic_tv));
        ViewGroup danmu = root.findViewById(R.id.danmuView);
        // Two messages in give two danmu children out, one row per message, in payload order.
        assertEquals(2, danmu.getChildCount());
        assertEquals("小明: ", text(danmu.getChildAt(0), R.id.tv_name));
        assertEquals("背了三首诗", text(danmu.getChildAt(0), R.id.tv_content));
        // Type "vip" gives red content text and type "other" gives white, checked on the first and
        // second rows.
        assertEquals(Color.RED, ((TextView) danmu.getChildAt(0).findViewById(R.id.tv_content)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) danmu.getChildAt(1).findViewById(R.id.tv_content)).getCurrentTextColor());

        push("Whiz.ForumPost", "{\"status\":0,\"topic\":\"今天学了什么\",\"messages\":["
                + "{\"pet_name\":\"小火龙\",\"text\":\"我学会了乘法\",\"type\":\"self\"}]}");
        // The post's one message is appended as a third row and does not replace the two rows
        // already shown; the topic repeated in this payload is not checked again.
        assertEquals(3, danmu.getChildCount());
        assertEquals("我学会了乘法", text(danmu.getChildAt(2), R.id.tv_content));
    }
}
