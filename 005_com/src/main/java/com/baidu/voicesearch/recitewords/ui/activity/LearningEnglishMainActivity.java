/*
 * Hosts the recite-words screens and routes the voice SDK's directives to them. On creation it
 * shows the textbook fragment, sends the bot's opening query, stops any media or TTS playback and
 * starts the per-bot time controller; onDestroy undoes the analytics, session and timer parts.
 * While resumed it is registered on EventBus. A VersionList directive becomes a TextbookListEvent,
 * StageSetList swaps in the grade detail fragment with a sticky event, and Message is forwarded as
 * an OperateEvent. When a directive carries a resource, its download is started here, and a later
 * download event unzips the result.
 */
package com.baidu.voicesearch.recitewords.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.download.ResourceDownloader;
import com.baidu.voicesearch.recitewords.bean.RenderEnglishListCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderGradeDetailCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderMessageCardBean;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.baidu.voicesearch.recitewords.session.ReciteSessionManager;
import com.baidu.voicesearch.recitewords.events.ReciteWordsEvents;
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

/**
 * 背单词主页面
 */

public class LearningEnglishMainActivity extends BaseActivity {
    /**
     * Set together with unitWordsResource by startDownload and read by onUnitWordsDownloadEvent;
     * each new download replaces both.
     */
    private ResourceDownloader downloader;
    private UnitWordsResource unitWordsResource;
    /**
     * Holds the grade detail fragment this activity switched to, so a repeated StageSetList does
     * not create another one.
     */
    private Fragment currentFragment;

    /**
     * Reached when the grade select fragment launches this activity again with a "gradeUrl" extra.
     * Only the first fragment in the manager's list is checked; with no fragments the intent is
     * ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);
            dispatchGradeUrl(fragment, intent);
        }
    }

    /**
     * If the grade detail page is already shown, it only stores the url, which that fragment opens
     * on its next onResume. Otherwise it swaps in a new grade detail page and sends the link click
     * at once. The url is null when the extra is absent.
     */
    private void dispatchGradeUrl(Fragment fragment, Intent intent) {
        String url = intent.getStringExtra("gradeUrl");
        if (fragment instanceof LearningEnglishGradeDetailFragment) {
            ((LearningEnglishGradeDetailFragment) fragment).setGradeUrl(url);
        } else {
            currentFragment = LearningEnglishGradeDetailFragment.newInstance();
            switchToFragment(currentFragment);
            openLink(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens an analytics event; the sendEventEnd with the same id in onDestroy closes it.
        MtjSdk.sendEventStart(this, "Du60900");
        // Writes a global static, so every later reader of PRODUCT_VERSION sees this value; the
        // fragments' getDidpVersion return the same string.
        HttpConfig.PRODUCT_VERSION = "11";
        switchToFragment(LearningEnglishMainFragment.newInstance());
        // Asks the bot for the opening content; directives that come back reach onDirectiveEvent
        // while the activity is resumed.
        DuerSdkManager.getDuerSdk().sendQuery(getString(ReciteWordsResources.StringIds.recitewords_open_bot));
        // Ongoing media or TTS is stopped so it does not play over this screen.
        if (DcsMediaPlayer.getInstance().isPlaying()) {
            DcsMediaPlayer.getInstance().stop();
        }
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
        // Started with the recite-word bot id; onDestroy stops it with the same id and then turns
        // the controller off.
        CommonTimeController.getInstance().start(DisableTimeManager.BotIdType.BOT_ID_RECITE_WORD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MtjSdk.sendEventEnd(this, "Du60900");
        ReciteSessionManager.getInstance().clear();
        CommonTimeController.getInstance().stop(DisableTimeManager.BotIdType.BOT_ID_RECITE_WORD);
        CommonTimeController.getInstance().setCanUseTimeController(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws if an object registers twice, hence the check; subscriptions exist only
        // between onResume and onPause, so non-sticky events posted while paused are lost.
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
     * Handles three directive names and ignores the rest. Each branch parses the directive's
     * toString output with Gson into a card bean, so that string must be JSON with a payload
     * field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Directive directive = event.directive;
        Console.log.i("LearningEnglishMainActivity", "(LearningEnglishMainActivity)onDirectiveEvent :: \ndirective = " + directive.toString());
        if ("English.VersionList".equals(directive.getName())) {
            try {
                String payload = directive.toString();
                RenderEnglishListCardBean bean =
                        new Gson().fromJson(payload, RenderEnglishListCardBean.class);
                LearningEnglishListPayload listPayload = bean.payload;
                // Consumed by LearningEnglishMainFragment.onTextbookEvent. A null bean or payload
                // throws here and is caught below, so no download starts.
                postEvent(new ReciteWordsEvents.TextbookListEvent(listPayload.getData(), listPayload.getTitle()));
                if (bean != null && bean.payload != null && bean.payload.getResource() != null) {
                    startDownload(bean.payload.getResource());
                }
            } catch (Exception e) {
                Console.log.e("LearningEnglishMainActivity", "onDirectiveEvent exception = " + e.getMessage());
            }
        } else if ("English.StageSetList".equals(directive.getName())) {
            // The grade detail fragment handles StageSetList itself in handleDirective, so nothing
            // is done here when it is current.
            if (currentFragment != null && currentFragment instanceof LearningEnglishGradeDetailFragment) {
                //do nothing
            } else {
                currentFragment = LearningEnglishGradeDetailFragment.newInstance();
                String payload = directive.toString();
                switchToFragment(currentFragment);
                try {
                    RenderGradeDetailCardBean bean =
                            new Gson().fromJson(payload, RenderGradeDetailCardBean.class);
                    // Posted as sticky because the new fragment only registers on EventBus in its
                    // onResume; it removes the sticky event once delivered.
                    EventBus.getDefault().postSticky(new ReciteWordsEvents.GradeDetailEvent(bean));
                    if (bean != null && bean.payload != null && bean.payload.getResource() != null) {
                        startDownload(bean.payload.getResource());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("English.Message".equals(directive.getName())) {
            try {
                String payload = directive.toString();
                RenderMessageCardBean bean =
                        new Gson().fromJson(payload, RenderMessageCardBean.class);
                // Forwards the directive header and parsed payload; a parse failure is logged and
                // nothing is posted.
                postEvent(new CommonEvent.OperateEvent(directive.header, bean.payload, null));
            } catch (Exception e) {
                Console.log.e("LearningEnglishMainActivity", "onDirectiveEvent exception = " + e.getMessage());
            }
        }

    }

    /**
     * Remembers the resource so the download-complete handler knows the file name; the file hash
     * is handed to the downloader with the name.
     */
    private void startDownload(UnitWordsResource resource) {
        unitWordsResource = resource;
        downloader = new ResourceDownloader(this, resource.getResourceUrl(), false, null);
        downloader.start(resource.getResourceName(), resource.getFileHash());
    }

    protected void openLink(String link) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, null);
    }


    /**
     * Skipped events are ignored. On success the archive is expected at <external
     * files>/recitewords/<name>.zip, for example a resource named unit1 gives
     * recitewords/unit1.zip. It is unzipped under the same name, and nothing happens if no
     * resource or downloader was recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsDownloadEvent(ReciteWordsEvents.UnitWordsDownloadEvent event) {
        if (event.skip) {
            return;
        }
        if (event.success && unitWordsResource != null) {
            String fileName = unitWordsResource.getResourceName();
            File downloadFile = new File(getExternalFilesDir("recitewords"), fileName + ".zip");
            if (downloader != null) {
                Console.log.d("LearningEnglishMainActivity", "onUnitWordsDownloadEvent");
                downloader.unzip(downloadFile, fileName);
            }
        }
    }

    /**
     * Sends the opening query again so the bot resends its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainDataEvent(ReciteWordsEvents.MainDataEvent event) {
        DuerSdkManager.getDuerSdk().sendQuery(getString(ReciteWordsResources.StringIds.recitewords_open_bot));
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
