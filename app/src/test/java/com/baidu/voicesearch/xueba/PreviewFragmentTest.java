/*
 * Checks the preview screen against Robolectric's media player shadow. Each audio URL is
 * registered with ShadowMediaPlayer before the screen can play it. The screen is opened with a
 * preview link, and Whiz.AudioPlay payloads set the lesson title and start playback. One test
 * follows a first play and the stored first-preview flag; the other pushes a second lesson while
 * the first is playing and waits for playback again. DcsMediaPlayer is a shared instance, so
 * tearDown stops it before the SDK is released.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.TestPages.waitUntil;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.PreviewFragment;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Learning, preview: the preview screen, opened with a lesson's link as the preview menu opens
 * it, asks for the lesson and reads it aloud through the media player when Whiz.AudioPlay comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class PreviewFragmentTest {
    /**
     * This URL is never fetched: ShadowMediaPlayer serves it from the media info each test
     * registers for it.
     */
    private static final String AUDIO = "http://localhost/preview/jingyesi.mp3";

    @After
    public void tearDown() {
        // Stopping the shared player first keeps it from still playing when the next test starts.
        DcsMediaPlayer.getInstance().stop();
        DuerSdkManager.release();
    }

    @Test
    public void previewPlaysLessonAudio() throws Exception {
        // Registers a duration of 60000 ms and a preparation delay of 0 ms for this URL; without
        // registered media info the shadow player rejects the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        XueBaActivity home = openHome(null);
        PreviewFragment.startFragment(home, "dueros://YOUR_BOT_ID/whiz?action=preview&subject=1003&book=3&resource=4");
        Fragment preview = openStarted();
        // The screen sends back the very link it was opened with.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=preview&subject=1003&book=3&resource=4", lastUrl());

        push("Whiz.AudioPlay", "{\"content\":{\"url\":\"" + AUDIO + "\",\"resource_name\":\"静夜思\",\"image\":\"\"}}");
        assertEquals("静夜思", text(preview.getView(), R.id.preview_tv));
        // isPlaying is polled with waitUntil rather than read once, so a start that comes a little
        // after the push still passes.
        waitUntil(() -> DcsMediaPlayer.getInstance().isPlaying());
        // The flag defaults to true when nothing is stored; after the first play it reads false.
        assertFalse((Boolean) XueBaSpUtil.get(home, "is_first_preview", true));
    }

    @Test
    public void aNewLessonAudioWhilePlayingStartsIt() throws Exception {
        String next = "http://localhost/preview/chunxiao.mp3";
        // Both URLs are registered up front so the second payload can switch the player to a
        // source the shadow knows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(60000, 0));
        XueBaActivity home = openHome(null);
        PreviewFragment.startFragment(home, "dueros://YOUR_BOT_ID/whiz?action=preview&subject=1003&book=3&resource=4");
        Fragment preview = openStarted();
        push("Whiz.AudioPlay", "{\"content\":{\"url\":\"" + AUDIO + "\",\"resource_name\":\"静夜思\",\"image\":\"\"}}");
        waitUntil(() -> DcsMediaPlayer.getInstance().isPlaying());

        // A second AudioPlay that arrives while the first is playing must replace the title, and
        // the player must reach the playing state again.
        push("Whiz.AudioPlay", "{\"content\":{\"url\":\"" + next + "\",\"resource_name\":\"春晓\",\"image\":\"\"}}");
        assertEquals("春晓", text(preview.getView(), R.id.preview_tv));
        waitUntil(() -> DcsMediaPlayer.getInstance().isPlaying());
    }
}
