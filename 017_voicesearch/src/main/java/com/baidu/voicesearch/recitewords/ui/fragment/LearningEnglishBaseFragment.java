/*
 * Base class for the recite-words fragments. It logs each directive received on the EventBus and
 * hands it to the subclass's handleDirective. It also offers helpers to send a link-click event
 * and to show or hide an optional loading view. The subscriber here only receives events while a
 * subclass has registered on the bus.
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
    public static final String TAG = "LearningEnglishBaseFragment";
    /**
     * Set by subclasses in initView; while it is null the loading helpers do nothing.
     */
    protected View loadingRootLl;

    @Override
    public void onResume() {
        super.onResume();

    }

    protected void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Directive directive = event.directive;
        Console.log.i(TAG, new Object[]{"(LearningEnglishBaseFragment)onDirectiveEvent :: \ndirective = " + directive.toString()});
        handleDirective(directive);
    }

    public abstract void handleDirective(Directive directive);

    protected void showLoading() {
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.VISIBLE);
        }
    }

    protected void dismissLoading() {
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }
}
