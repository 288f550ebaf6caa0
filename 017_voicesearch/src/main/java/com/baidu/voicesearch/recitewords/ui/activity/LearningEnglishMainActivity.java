/*
 * Hosts the recite-words screens and routes voice-service directives to them. onCreate stops any
 * playing media and TTS and starts the time controller for the recite-word bot. Unless that bot is
 * disabled, it then shows the main fragment and sends the open-bot query. While resumed the
 * activity is registered on the EventBus, where it parses directives with Gson into card beans and
 * re-posts them as events for the fragments. Any resource those beans carry is checked and, once
 * downloaded, unzipped. onDestroy stops the time controller and turns it off.
 */
package com.baidu.voicesearch.recitewords.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.bean.RenderEnglishListCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderGradeDetailCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderMessageCardBean;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.baidu.voicesearch.recitewords.event.ReciteWordsEvent;
import com.baidu.voicesearch.recitewords.helper.ReciteWordsDownloadHelper;
import com.baidu.voicesearch.recitewords.http.RecitewordsHttpImpl;
import com.baidu.voicesearch.recitewords.payload.LearningEnglishListPayload;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishGradeDetailFragment;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishMainFragment;
import com.baidu.voicesearch.utils.Console;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearningEnglishMainActivity extends BaseActivity {
    public static final String TAG = "LearningEnglishMainActivity";

    /**
     * Set only in handleGradeUrl and the StageSetList branch; the switch to the main fragment in
     * onCreate does not update it.
     */
    private Fragment mCurrentFragment;
    /**
     * Created per resource in checkoutResource and reused by onUnitWordsDownloadEvent to unzip the
     * downloaded file.
     */
    private ReciteWordsDownloadHelper mDownloadHelper;
    /**
     * Last resource passed to checkoutResource; its name locates the zip file after a download
     * succeeds.
     */
    private UnitWordsResource resource;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        // Only the first fragment in the manager is examined; with no fragments the new Intent is
        // ignored.
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);
            handleGradeUrl(fragment, intent);
        }
    }

    /**
     * If the first fragment already is the grade detail page, it just receives the URL. Otherwise
     * a new detail fragment replaces it and the URL is sent as a link-click event, whose reply
     * directive comes back through onDirectiveEvent. A missing extra is passed on as null.
     */
    private void handleGradeUrl(Fragment fragment, Intent intent) {
        String gradeUrl = intent.getStringExtra("gradeUrl");
        if (fragment instanceof LearningEnglishGradeDetailFragment) {
            ((LearningEnglishGradeDetailFragment) fragment).sendGradeUrl(gradeUrl);
        } else {
            mCurrentFragment = LearningEnglishGradeDetailFragment.getInstance();
            switchToFragment(mCurrentFragment);
            sendLinkClick(gradeUrl);
        }
    }

    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the event with id "72100" that onDestroy closes with sendEventEnd under the same
        // id.
        MtjSdk.sendEventStart(this, "72100");
        // Set globally on creation; the fragments' getDidpVersion returns the same "11".
        HttpConfig.PRODUCT_VERSION = "11";

        // Media playback and TTS already running are stopped, so the screen opens silent.
        if (DcsMediaPlayer.getInstance().isPlaying()) {
            DcsMediaPlayer.getInstance().stop();
        }
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
        // Started before the disable check below, which reads the same bot id; onDestroy stops it
        // with that id.
        CommonTimeController.getInstance().start(DisableTimeManager.BotIdType.BOT_ID_RECITE_WORD);

        // When the bot is disabled, no fragment is shown and no query is sent.
        if (!CommonTimeController.getInstance().isBotDisableByBotId(DisableTimeManager.BotIdType.BOT_ID_RECITE_WORD)) {
            switchToFragment(LearningEnglishMainFragment.getInstance());
            DuerSdkManager.getDuerSdk().sendQuery(getString(R.string.recitewords_open_bot));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MtjSdk.sendEventEnd(this, "72100");
        RecitewordsHttpImpl.getInstance().release();

        // Stopping the controller and then switching it off entirely undoes the start made in
        // onCreate.
        CommonTimeController.getInstance().stop(DisableTimeManager.BotIdType.BOT_ID_RECITE_WORD);
        // 去掉整个时间控制
        CommonTimeController.getInstance().setCanUseTimeController(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // TTS is stopped whenever the activity leaves the foreground, not only when it is
        // destroyed.
        DuerSdkManager.getDuerSdk().stopTts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration follows onResume and onPause, so events posted while paused do not reach
        // this activity; the isRegistered checks prevent double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Parses each directive by name. VersionList becomes a TextbookEvent; StageSetList switches to
     * a new detail fragment and posts its data sticky; Message becomes an OperateEvent carrying
     * the directive header. Other names are ignored, and parse failures are logged or printed and
     * then dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Directive directive = event.directive;
        Console.log.i(TAG, new Object[]{"(LearningEnglishMainActivity)onDirectiveEvent :: \ndirective = " + directive.toString()});
        if ("English.VersionList".equals(directive.getName())) {
            try {
                String content = directive.toString();
                Gson gson = new Gson();
                RenderEnglishListCardBean cardRenderBean = gson.fromJson(content, RenderEnglishListCardBean.class);
                LearningEnglishListPayload englishListPayload = cardRenderBean.payload;
                postEvent(new ReciteWordsEvent.TextbookEvent(englishListPayload.getData(), englishListPayload.getTitle()));

                // A resource in the payload triggers a resource check through the download helper.
                if (cardRenderBean != null && cardRenderBean.payload != null && cardRenderBean.payload.getResource() != null) {
                    checkoutResource(cardRenderBean.payload.getResource());
                }
            } catch (Exception e) {
                Console.log.e(TAG, new Object[]{"onDirectiveEvent exception = " + e.getMessage()});
            }

        } else if ("English.StageSetList".equals(directive.getName())) {
            // If the detail page is already current, the directive is left to that fragment's own
            // handleDirective.
            if (mCurrentFragment == null || !(mCurrentFragment instanceof LearningEnglishGradeDetailFragment)) {
                mCurrentFragment = LearningEnglishGradeDetailFragment.getInstance();
                String content = directive.toString();
                switchToFragment(mCurrentFragment);
                try {
                    Gson gson = new Gson();
                    RenderGradeDetailCardBean gradeDetailCardBean = gson.fromJson(content, RenderGradeDetailCardBean.class);
                    // Posted sticky because the new fragment registers on the bus only in its
                    // onResume, after this call; it gets the event then and removes it.
                    EventBus.getDefault().postSticky(new ReciteWordsEvent.GradeDetailEvent(gradeDetailCardBean));
                    if (gradeDetailCardBean != null && gradeDetailCardBean.payload != null && gradeDetailCardBean.payload.getResource() != null) {
                        checkoutResource(gradeDetailCardBean.payload.getResource());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if ("English.Message".equals(directive.getName())) {
            try {
                String content = directive.toString();
                Gson gson = new Gson();
                RenderMessageCardBean renderMessageCardBean = gson.fromJson(content, RenderMessageCardBean.class);
                postEvent(new CommonEvent.OperateEvent(directive.header, renderMessageCardBean.payload, null));
            } catch (Exception e) {
                Console.log.e(TAG, new Object[]{"onDirectiveEvent exception = " + e.getMessage()});
            }
        }
    }

    /**
     * Replaces the helper on each call and passes it the resource's name and hash, so a later
     * successful download unzips the most recently checked resource.
     */
    private void checkoutResource(UnitWordsResource resource) {
        this.resource = resource;
        mDownloadHelper = new ReciteWordsDownloadHelper(this, resource.getResourceUrl(), false, null);
        mDownloadHelper.checkResourceFile(resource.getResourceName(), resource.getFileHash());
    }

    protected void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsDownloadEvent(final ReciteWordsEvent.UnitWordsDownloadEvent event) {
        // Acts only on successful downloads not flagged as coming from a unit result, and only
        // after checkoutResource has stored a resource. The zip is read from the "recitewords"
        // external files directory as <resource name>.zip.
        if (!event.isFromUnitResult && event.isSuccess && resource != null) {
            final File zipFile = new File(getExternalFilesDir("recitewords"), resource.getResourceName() + ".zip");
            if (mDownloadHelper != null) {
                Console.log.d(TAG,new Object[]{"onUnitWordsDownloadEvent"});
                mDownloadHelper.startUnzip(zipFile,resource.getResourceName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainDataEvent(ReciteWordsEvent.MainDataEvent event) {
        // Resends the open-bot query on every MainDataEvent.
        DuerSdkManager.getDuerSdk().sendQuery(getString(R.string.recitewords_open_bot));
    }
}
