/*
 * Hosts the composition screen. On start it registers for the Duer SDK's dialog-state and
 * directive callbacks, sends a membershipsInfo link event, shows a loading fragment and starts the
 * time controller for the composition bot. Incoming directives are matched by name to a numeric
 * type and then handled: config, grade name and query results go to CompositionConfig or shared
 * preferences, lists are shown or forwarded as events, and the membership result picks the
 * fragment to show. Every directive, handled or not, is then reposted as a DcsDirectiveEvent, and
 * dialog-state changes are reposted as DcsDialogEvent. onDestroy undoes the registration and stops
 * the timer.
 */
package com.baidu.voicesearch.composition;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.composition.data.CompositionPayload;
import com.baidu.voicesearch.composition.ui.CompositionDetailFragment;
import com.baidu.voicesearch.composition.ui.CompositionFragment;
import com.baidu.voicesearch.composition.ui.CompositionGradeFragment;
import com.baidu.voicesearch.composition.ui.CompositionGuideFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.LoadingFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompositionActivity extends BaseActivity implements IDialogStateListener,
        IDirectiveReceivedListener {
    /**
     * Holds the fragment chosen by showFragmentForVip; no other method here reads it.
     */
    private Fragment currentFragment;

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PRODUCT_VERSION is a static shared setting, so it is set before this screen sends any
        // request.
        HttpConfig.PRODUCT_VERSION= "8";
        registerListeners();
        // The fragment to show is picked only when the DuerWatchCompositionMembershipsInfo
        // directive is handled in onDirective; the loading fragment below covers the time until
        // then.
        sendLink("dueros://a10d5bed-a5c2-304b-fde9-6ffd6f6b86bd/scene?action=membershipsInfo");
        switchToFragment(new LoadingFragment());
        CommonTimeController.getInstance().start(DisableTimeManager.BotIdType.BOT_ID_COMPOSITION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting it again here puts the value back in place each time this screen returns to the
        // foreground.
        HttpConfig.PRODUCT_VERSION= "8";
    }

    /**
     * Sends the link as a click event without waiting for it; success and failure are only logged,
     * and a cancel is ignored.
     */
    private void sendLink(String action) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(action, null,
                new IResponseListener() {
                    @Override
                    public void onSucceed(int statusCode) {
                        Log.d("composition", "onSucceed: " + statusCode);
                    }

                    @Override
                    public void onFailed(DcsErrorCode dcsErrorCode) {
                        Log.d("composition", "onFailed: " + dcsErrorCode.errorMsg);

                    }

                    @Override
                    public void onCancel(String messageId) {

                    }
                });
    }

    private void registerListeners() {
        DuerSdkManager.getDuerSdk().addDialogStateListener(this);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    /**
     * Must mirror registerListeners so the SDK stops calling this activity once it is destroyed.
     */
    private void unregisterListeners() {
        DuerSdkManager.getDuerSdk().removeDialogStateListener(this);
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    /**
     * Builds the target fragment from the class name carried in the event and shows it with the
     * event's bundle; it runs on the main thread because it changes fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentEvent(CompositionEvent.SwitchEvent navigateEvent) {
        Fragment fragment = Fragment.instantiate(this, navigateEvent.fragment);
        if (fragment != null) {
            switchToFragment(fragment, navigateEvent.bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterListeners();
        // Stops the composition timer started in onCreate, then turns the shared controller off.
        CommonTimeController.getInstance().stop(DisableTimeManager.BotIdType.BOT_ID_COMPOSITION);
        CommonTimeController.getInstance().setCanUseTimeController(false);
    }

    @Override
    public void onDialogStateChanged(DialogState dialogState) {
        // Reposts every dialog-state change on the event bus for subscribers.
        CompositionEvent.DcsDialogEvent dialogStateEvent = new CompositionEvent.DcsDialogEvent();
        dialogStateEvent.dialogState = dialogState;
        postEvent(dialogStateEvent);
    }

    @Override
    public void onDirective(Directive directive) {
        // The parsers receive the whole string form of the directive, not just a payload field,
        // and case 1 stores that same string.
        String payload = directive.toString();
        Console.log.d("book", "directive->" + directive.toString());
        Console.log.i("composition", "name->" + directive.getName());
        // Names that match no case keep type -1 and fall through the second switch.
        // DuerWatchCompositionUpdGradeInfo maps to 4, which has no case below, so both kinds only
        // produce the DcsDirectiveEvent at the end.
        int type = -1;
        switch (directive.getName()) {
            case "DuerWatchCompositionGetConfInfo":
                type = 1;
                break;
            case "DuerWatchCompositionQuery":
                type = 3;
                break;
            case "DuerWatchCompositionUpdGradeInfo":
                type = 4;
                break;
            case "DuerWatchCompositionNextPage":
                type = 6;
                break;
            case "DuerWatchCompositionGetGradeInfo":
                type = 5;
                break;
            case "DuerWatchCompositionGetCommentInfo":
                type = 0;
                break;
            case "DuerWatchComposition":
                type = 2;
                break;
            case "DuerWatchCompositionMembershipsInfo":
                type = 7;
                break;
        }
        switch (type) {
            // The comment list is stored only when parsing succeeds, but CommentEvent is posted
            // either way, even when the list was not updated.
            case 0:
                CompositionPayload commentPayload = DirectiveFormat.fireQueryData(payload);
                if (commentPayload != null) {
                    CompositionConfig.get().setCommentList(commentPayload.compositionBeanList);
                }
                postEvent(new CompositionEvent.CommentEvent());
                break;
            case 1:
                // The raw directive string is saved under composition_config only when it parses,
                // so a failed parse keeps the previously saved config.
                CompositionPayload compositionPayload = DirectiveFormat.fireDirectiveData(payload);
                if (compositionPayload != null) {
                    SharePreferenceUtil.put("composition_config", payload);
                    CompositionConfig.get().setCompositionData(compositionPayload.configBean);
                }
                break;
            case 2:
                // Cases 2 and 3 handle results the same way: queryText is cleared, a non-empty
                // list is stored and the detail screen opened, and a null payload, null list or
                // empty list shows the nothing-found toast. They differ only in the flag passed to
                // CompositionDetailFragment.start, false here and true in case 3.
                CompositionConfig.queryText = "";
                CompositionPayload compositionListPayload = DirectiveFormat.fireQueryData(payload);
                if (compositionListPayload != null && compositionListPayload.compositionBeanList != null) {
                    if (compositionListPayload.compositionBeanList.size() > 0) {
                        CompositionConfig.get().setCompositionList(compositionListPayload.compositionBeanList);
                        CompositionDetailFragment.start(this, false);
                    } else {
                        SystemUtils.showToast(this, getString(R.string.composition_query_nothing));
                    }
                } else {
                    SystemUtils.showToast(this, getString(R.string.composition_query_nothing));
                }
                break;
            case 3:
                CompositionConfig.queryText = "";
                CompositionPayload queryPayload = DirectiveFormat.fireQueryData(payload);
                if (queryPayload != null && queryPayload.compositionBeanList != null) {
                    if (queryPayload.compositionBeanList.size() > 0) {
                        CompositionConfig.get().setCompositionList(queryPayload.compositionBeanList);
                        CompositionDetailFragment.start(this, true);
                    } else {
                        SystemUtils.showToast(this, getString(R.string.composition_query_nothing));
                    }
                } else {
                    SystemUtils.showToast(this, getString(R.string.composition_query_nothing));
                }
                break;
            case 5:
                String gradeName = DirectiveFormat.fireGradeData(payload);
                // The literal text "null" is rejected along with empty names, so a grade parsed as
                // "null" never overwrites the saved one.
                if (!TextUtils.isEmpty(gradeName) && !"null".equals(gradeName)) {
                    SharePreferenceUtil.put("composition_grade_name", gradeName);
                }
                break;
            case 6:
                // The ContentEvent is always posted; dataList is null when parsing fails, so
                // subscribers must handle a null list.
                CompositionPayload listPayload = DirectiveFormat.fireQueryData(payload);
                CompositionEvent.ContentEvent listEvent = new CompositionEvent.ContentEvent();
                if (listPayload != null) {
                    listEvent.dataList = listPayload.compositionBeanList;
                } else {
                    listEvent.dataList = null;
                }
                postEvent(listEvent);
                break;
            case 7:
                // showFragmentForVip both switches the fragment and sends the getConfInfo link.
                showFragmentForVip(DirectiveFormat.fireDirectiveVipData(payload));
                break;
        }
        // Posted after the type handling for every directive, including unrecognised ones, so
        // subscribers see each directive after this activity has applied its own handling.
        CompositionEvent.DcsDirectiveEvent directiveEvent = new CompositionEvent.DcsDirectiveEvent();
        directiveEvent.directive = directive;
        postEvent(directiveEvent);
    }

    /**
     * Non-members get the guide fragment; members get the main composition fragment when a grade
     * is already selected, and the grade picker otherwise. The getConfInfo link is sent on every
     * call, after the fragment switch.
     */
    private void showFragmentForVip(boolean isVip) {
        Console.log.i("book", "isVip->" + isVip);
        if (isVip) {
            if (CompositionLink.isSelectGrade()) {
                currentFragment = new CompositionFragment();
            } else {
                currentFragment = new CompositionGradeFragment();
            }
        } else {
            currentFragment = new CompositionGuideFragment();
        }
        switchToFragment(currentFragment);
        sendLink("dueros://a10d5bed-a5c2-304b-fde9-6ffd6f6b86bd/scene?action=getConfInfo");

    }

}
