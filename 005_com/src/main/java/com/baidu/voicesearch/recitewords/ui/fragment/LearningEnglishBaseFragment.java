/*
 * Shared base for the recite-words fragments. Every DirectiveEvent received while registered is
 * logged and passed to the subclass's handleDirective on the main thread, and links are sent to
 * the SDK as click events. The subclasses register on EventBus in onResume and unregister in
 * onPause.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.view.View;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.utils.Console;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LearningEnglishBaseFragment extends DuerBaseFragment {
    /**
     * Assigned by subclasses in initView; while it is null, showLoading and hideLoading do
     * nothing.
     */
    protected View loadingView;

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void openLink(String link) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, null);
    }

    /**
     * Called for every directive, whatever its name; implementations filter by directive name.
     */
    abstract public void handleDirective(Directive directive);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Directive directive = event.directive;
        Console.log.i("LearningEnglishBaseFragment", "(LearningEnglishBaseFragment)onDirectiveEvent :: \ndirective = " + directive.toString());
        handleDirective(directive);
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
