/*
 * Fetches the user's gold bean count for one discovery bean through the DuerOS SDK, and reports it
 * back through OnGameBeanSyncListener. A request goes out as a user-trigger event when
 * tryToFetchGameBean is called or a login success event arrives. The answer comes back later as a
 * HandleIntent directive in onDirective. If its path is the query path or the charge-order path,
 * the amount parsed from that directive goes to the listener together with the bean given at
 * construction. The constructor registers this object with both the SDK and EventBus, and
 * onDestroy removes both registrations.
 */
package com.baidu.voicesearch.discovery.ui.custom.gamebean;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.doudoucenter.DouDouFormat;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.utils.Console;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameBeanFetcher implements IDirectiveReceivedListener {

    private static final String TAG = "GameBeanFetcher";

    private static final String GAME_BEAN_FETCH_PATH = "/currency/query";

    private DiscoveryBaseBean mBean;
    private OnGameBeanSyncListener mListener;

    /**
     * Registration happens as soon as the object is built, so every instance needs a matching
     * onDestroy call or it stays attached to the SDK and EventBus.
     */
    public GameBeanFetcher(DiscoveryBaseBean bean, OnGameBeanSyncListener listener) {
        mBean = bean;
        mListener = listener;
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Nothing is returned here; the reply arrives asynchronously as a directive and is handled in
     * onDirective.
     */
    public void tryToFetchGameBean() {
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a"
                + "/api?path=" + GAME_BEAN_FETCH_PATH + "&format=apk");
    }

    /**
     * Runs on the main thread, so every login success triggers a fresh query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        tryToFetchGameBean();
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive != null) {
            String directiveString = directive.toString();
            Console.log.d(TAG, "onDirective: " + directiveString);

            // Only HandleIntent directives are acted on; any other directive name is just logged.
            switch (directive.getName()) {
                case "HandleIntent":
                    dealWithHandleIntent(directiveString);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null path is ignored. A charge-order reply reports its amount the same way as a query
     * reply, so a charge also refreshes the listener's count. The case block then falls into
     * default, which only breaks.
     */
    private void dealWithHandleIntent(final String directiveString) {
        String path = DouDouFormat.getPath(directiveString);
        if (path != null) {
            switch (path) {
                case GAME_BEAN_FETCH_PATH:
                case "/currency/chargeOrder": {
                    if (mListener != null) {
                        mListener.onSynced(mBean, DouDouFormat.getGoldBeanAmount(directiveString));
                    }
                }
                default:
                    break;
            }
        }
    }

    /**
     * Undoes both registrations made in the constructor.
     */
    public void onDestroy() {
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        EventBus.getDefault().unregister(this);
    }

    public interface OnGameBeanSyncListener {
        void onSynced(DiscoveryBaseBean bean, int count);
    }

}
