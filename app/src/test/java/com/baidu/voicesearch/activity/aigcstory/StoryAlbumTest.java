/*
 * Drives the story album screen under Robolectric from its link to playback. Opening the link must
 * send a track-list request. A RenderAipgcTrackList directive pushed into the page then has to
 * start the first track, fill the list and let a like send a statistics event. The player is the
 * shared DcsMediaPlayer singleton, so setUp registers the error listener and the test media on it,
 * and tearDown stops it before releasing the SDK. The second test stops playback from outside and
 * checks that the row's play button starts it again.
 */
package com.baidu.voicesearch.activity.aigcstory;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.activity.CampaignTestSupport.openLink;
import static com.baidu.voicesearch.activity.CampaignTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The AI story album, opened by its banner link: the track list asked for by link, the first
 * track played at once, and a like reported.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryAlbumTest {
    /**
     * The shadow player only knows this URL through addMediaInfo in setUp, and the same string is
     * pushed as the play_url of track t1, so the two must stay identical.
     */
    private static final String TRACK = "http://media.test/track1.mp3";

    @Before
    public void setUp() {
        initSdkAndClearEvents();
        // The listener is added to the singleton on every setUp, and the errors it records become
        // the failure message in awaitPlaying.
        DcsMediaPlayer.getInstance().addMediaPlayerListener(LISTENER);
        // MediaInfo takes a duration of 90000 ms, matching the 90 seconds pushed for t1, and a
        // preparation delay of 0 ms, so prepare completes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    @After
    public void tearDown() {
        // Stops the singleton so a track still playing cannot carry its PLAYING state into the
        // next test, where awaitPlaying would then pass at once.
        DcsMediaPlayer.getInstance().stop();
        DuerSdkManager.release();
    }

    /**
     * Static and only appended to, across all tests; it is read solely as the message of the
     * assertion in awaitPlaying.
     */
    private static final StringBuilder ERRORS = new StringBuilder();
    private static final IMediaPlayer.SimpleMediaPlayerListener LISTENER = new IMediaPlayer.SimpleMediaPlayerListener() {
        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {
            ERRORS.append(error).append(';');
        }
    };

    /**
     * Polls for up to about 5 seconds of wall time, sleeping 20 ms and running idle() each round
     * so that queued work can move the play state, then asserts PLAYING with the collected errors
     * as the message.
     */
    private static void awaitPlaying() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (DcsMediaPlayer.getInstance().getPlayState() != IMediaPlayer.PlayState.PLAYING
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(ERRORS.toString(), IMediaPlayer.PlayState.PLAYING, DcsMediaPlayer.getInstance().getPlayState());
    }

    @Test
    public void trackListPlaysTheFirstStoryAndReportsALike() throws Exception {
        // The albumId query value 12 becomes album_id=12 in the track_list request that the
        // activity sends as it opens.
        Activity album = openLink("native://activity/com.baidu.voicesearch.activity.aigcstory.StoryMainActivity?albumId=12");
        assertNotNull(sent("dueros://YOUR_BOT_ID/resource/aipgc/track_list?album_id=12"));

        // Two tracks are pushed, but the adapter reports three items and t1 sits at position 1, so
        // position 0 holds a row that is not a track.
        push("RenderAipgcTrackList", "{\"info\":{\"album_id\":\"12\",\"header_url\":\"http://img.test/h.png\"},\"list\":["
                + "{\"track_id\":\"t1\",\"cover_url\":\"http://img.test/t1.png\",\"title\":\"小兔子找妈妈\",\"play_url\":\"" + TRACK + "\",\"duration\":90},"
                + "{\"track_id\":\"t2\",\"title\":\"月亮船\",\"play_url\":\"http://media.test/track2.mp3\",\"duration\":60}]}");
        // Nothing is tapped, so t1 starts playing from the pushed list alone.
        awaitPlaying();
        assertEquals(View.GONE, album.findViewById(R.id.ll_loading_root).getVisibility());
        RecyclerView stories = album.findViewById(R.id.story_rv);
        // layOut gives the list a size so its rows are bound; findViewHolderForAdapterPosition
        // returns null for a position that has not been laid out.
        layOut(stories);
        assertEquals(3, stories.getAdapter().getItemCount());
        View first = stories.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小兔子找妈妈", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());

        tap(first.findViewById(R.id.like_btn));
        assertEquals(View.VISIBLE, first.findViewById(R.id.bubble_like_tv).getVisibility());
        // The like event's payload must name trackId t1, the track of the tapped row, along with
        // the eventId checked below.
        DcsFramework.SentEvent like = sent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=aigc_story");
        assertTrue(like.payloadJson, like.payloadJson.contains("\"eventId\":\"10002\"")
                && like.payloadJson.contains("\"trackId\":\"t1\""));
    }

    @Test
    public void aStoryStoppedElsewhereStartsAgainWhenItsPlayIsTapped() throws Exception {
        Activity album = openLink("native://activity/com.baidu.voicesearch.activity.aigcstory.StoryMainActivity?albumId=12");
        push("RenderAipgcTrackList", "{\"info\":{\"album_id\":\"12\"},\"list\":["
                + "{\"track_id\":\"t1\",\"title\":\"小兔子找妈妈\",\"play_url\":\"" + TRACK + "\",\"duration\":90}]}");
        awaitPlaying();
        DcsMediaPlayer.getInstance().stop();
        idle();

        RecyclerView stories = album.findViewById(R.id.story_rv);
        layOut(stories);
        tap(stories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_iv));
        // Advances the main looper's clock by 500 ms so that work the tap posted with a delay runs
        // before polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitPlaying();
    }
}
