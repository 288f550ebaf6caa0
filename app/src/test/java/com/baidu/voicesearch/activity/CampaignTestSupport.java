package com.baidu.voicesearch.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.TestPages;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the campaign tests: open a screen as the program opens it, find what was sent.
 */
public final class CampaignTestSupport {
    private CampaignTestSupport() {
    }

    /**
     * Follows a link as the watch config banner does and starts the activity it asks for.
     */
    public static Activity openLink(String link) throws Exception {
        LaunchpadUtils.dealwithLaunchUrl(RuntimeEnvironment.getApplication(), link);
        return TestPages.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), null);
    }

    public static Activity startNext(Activity from) throws Exception {
        return TestPages.start(shadowOf(from).getNextStartedActivity(), null);
    }

    /**
     * The last event sent whose link starts with the given prefix, or null.
     */
    public static DcsFramework.SentEvent sent(String prefix) {
        DcsFramework.SentEvent found = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.startsWith(prefix)) {
                found = event;
            }
        }
        return found;
    }
}
