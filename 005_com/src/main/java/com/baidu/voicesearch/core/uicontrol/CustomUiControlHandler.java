/*
 * Turns configured custom UI-control utterances into client context and acts on click-link
 * directives. onGenerateClientContextPayload reports each utterance bean from WatchConfig as a
 * sentence list paired with a URL. When the assistant view is enabled, onClickLink matches the
 * directive's text against those same beans, may rebuild it as a speaker-controller or
 * try-launch-app directive, and sends its JSON to the launcher. When the view is disabled, it
 * looks only for the brightness action strings and changes the screen brightness locally.
 */
package com.baidu.voicesearch.core.uicontrol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.AssistantConfigBean;
import com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message.ClickLinkPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message.CustomClientContextHyperUtterace;
import com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message.CustomClientContextPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message.HandleUnknownUtterancePayload;
import com.baidu.voicesearch.core.dcs.devicemodule.launchapp.message.TryLaunchAppPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller.message.SpeakerControllerPayload;
import com.baidu.voicesearch.core.dcs.framework.uicontrol.BaseUiControlHandler;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.AssistantUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.FeatureOption;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomUiControlHandler extends BaseUiControlHandler {
    public static final String TAG = "CustomUiControlHandler";
    /**
     * Both brightness actions are found by substring search in directive.toString(), not by a
     * parsed field, so they may appear anywhere in the directive text.
     */
    private static final String ACTION_BRIGHTNESS_UP = "brightness_action_up";
    private static final String ACTION_BRIGHTNESS_DOWN = "brightness_action_down";

    /**
     * These schemes are also found by substring search in the directive text; speakerController is
     * tested first, so a directive containing both goes down the speaker path.
     */
    private static final String URI_SPEAKER_CONTROLLER_SCHEME = "speakerController";
    private static final String URI_TRY_LAUNCH_SCHEME = "tryLaunchApp";

    @Override
    public int getId() {
        return 100;
    }

    @Override
    public void onHandleUnknownUtterance(HandleUnknownUtterancePayload payload) {

    }

    @Override
    public Payload onGenerateClientContextPayload() {
        // The list stays empty when WatchConfig has no custom UI-control bean or that bean has no
        // data, and the payload is still built. Otherwise it holds one entry per bean, in config
        // order.
        List<CustomClientContextHyperUtterace> utterances = new ArrayList<CustomClientContextHyperUtterace>();
        AssistantConfigBean.CustomUiControlBean mConfigBean = WatchConfig.getInstance().getCustomUiControlBean();
        if (mConfigBean != null) {
            if (mConfigBean.getDatas() != null) {
                for (int i = 0; i < mConfigBean.getDatas().size(); i++) {
                    utterances.add(getUtterance(mConfigBean.getDatas().get(i)));
                }
            }
        }

        return new CustomClientContextPayload(true, utterances);
    }

    private CustomClientContextHyperUtterace getUtterance(AssistantConfigBean.UtteranceBean bean) {
        return new CustomClientContextHyperUtterace(bean.getSentences(), bean.getUrl());
    }

    /**
     * Returns null when no config bean exists. Callers in onClickLink check for null and then call
     * this method again to get the same list.
     */
    private List<AssistantConfigBean.UtteranceBean> getUtteranceBeanList() {
        AssistantConfigBean.CustomUiControlBean mConfigBean = WatchConfig.getInstance().getCustomUiControlBean();
        if (mConfigBean != null) {
            return mConfigBean.getDatas();
        }
        return null;
    }

    @Override
    public void onClickLink(ClickLinkPayload payload, Directive directive) {
        Console.log.d(TAG, "onClickLink directive = " + directive.toString());
        if (FeatureOption.IS_ASSISTANT_VIEW_ENABLE) {
            // Starts as the received directive, so a directive that matches neither scheme reaches
            // the launcher unchanged.
            Directive forwardDirective = directive;
            String directiveStr = forwardDirective.toString();
            boolean isUrlMatched = false;
            if (directiveStr.contains(URI_SPEAKER_CONTROLLER_SCHEME)) {
                // Replaced before matching. If no bean matches, the forwarded directive keeps the
                // default Header and a SpeakerControllerPayload with no volume set.
                forwardDirective = new Directive();
                SpeakerControllerPayload speakerPayload = new SpeakerControllerPayload();
                try {
                    Header header = new Header();
                    if (getUtteranceBeanList() != null) {
                        List<AssistantConfigBean.UtteranceBean> beans = getUtteranceBeanList();
                        for (int i = 0; i < beans.size(); i++) {
                            // Beans with an empty header namespace are skipped. The first
                            // remaining bean whose URL occurs in the directive text sets the
                            // header and volume, and the loop then stops.
                            if (TextUtils.isEmpty(beans.get(i).getHeaderNamespace())) {
                                continue;
                            }
                            if (directiveStr.contains(beans.get(i).getUrl())) {
                                header.setName(beans.get(i).getHeaderName());
                                header.setNamespace(beans.get(i).getHeaderNamespace());
                                speakerPayload.setVolume(beans.get(i).getVolume());
                                break;
                            }
                        }
                    }
                    forwardDirective.header = header;
                    forwardDirective.payload = speakerPayload;
                } catch (Exception e) {
                    e.printStackTrace();
                    Console.log.i(TAG, "exception = " + e.getMessage());
                }
            } else if (directiveStr.contains(URI_TRY_LAUNCH_SCHEME)) {
                // Built separately so the received directive is forwarded if no bean matches. It
                // replaces that directive only when isUrlMatched is set.
                Directive launchDirective = new Directive();
                try {
                    Header header = new Header();
                    TryLaunchAppPayload launchPayload = new TryLaunchAppPayload();
                    if (getUtteranceBeanList() != null) {
                        List<AssistantConfigBean.UtteranceBean> beans = getUtteranceBeanList();
                        for (int i = 0; i < beans.size(); i++) {
                            // The matching rule is the same as in the speaker branch. The first
                            // bean with a non-empty namespace whose URL occurs in the directive
                            // supplies the header name, namespace and app name.
                            if (TextUtils.isEmpty(beans.get(i).getHeaderNamespace())) {
                                continue;
                            }
                            if (directiveStr.contains(beans.get(i).getUrl())) {
                                header.setName(beans.get(i).getHeaderName());
                                header.setNamespace(beans.get(i).getHeaderNamespace());
                                launchPayload.setAppName(beans.get(i).getAppName());
                                Console.log.d(TAG, "onClickLink " + " setName = " + beans.get(i).getHeaderName() + ", setAppName = " + beans.get(i).getAppName());
                                isUrlMatched = true;
                                break;
                            }
                        }
                    }
                    launchDirective.header = header;
                    launchDirective.payload = launchPayload;
                } catch (Exception e) {
                    e.printStackTrace();
                    Console.log.i(TAG, "exception = " + e.getMessage());
                }
                // Without a matching configured utterance the original directive is forwarded
                if (isUrlMatched) {
                    forwardDirective = launchDirective;
                }
            }
            // In both branches the chosen directive goes to the launcher as a JSON string. An
            // empty string is sent if serialization fails.
            AssistantUtil.sendDataToLauncher(SystemServiceManager.getAppContext(), getDirectiveStr(forwardDirective));
        } else {
            // This branch ignores the configured beans. The up action is tested before the down
            // action.
            String action = directive.toString();
            if (action.contains(ACTION_BRIGHTNESS_UP)) {
                handleLink(ACTION_BRIGHTNESS_UP);
            } else if (action.contains(ACTION_BRIGHTNESS_DOWN)) {
                handleLink(ACTION_BRIGHTNESS_DOWN);
            }
        }
    }

    private String getDirectiveStr(Directive directive) {
        String directiveStr = "";
        try {
            // fastjson converts the Directive to a JSON tree, and org.json parses its text again.
            // On a JSONException the method returns an empty string.
            JSONObject jsonObject = new JSONObject(JSON.toJSON(directive).toString());
            directiveStr = jsonObject.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return directiveStr;
    }

    // Steps the screen brightness by 60 within 10..255 and confirms with a card
    private void handleLink(String action) {
        int brightness = DeviceUtil.getScreenBrightness(SystemServiceManager.getAppContext());
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case ACTION_BRIGHTNESS_DOWN:
                    // For example, at 40 the value drops to -20 and is clamped to 10. At 100 it
                    // becomes 40.
                    brightness -= 60;
                    if (brightness < 10) {
                        brightness = 10;
                    }
                    DeviceUtil.saveBrightness(SystemServiceManager.getAppContext(), brightness);
                    // The same confirmation card is posted after either step, even when clamping
                    // leaves the brightness unchanged.
                    EventBus.getDefault().post(new CommonEvent.CardEvent("好的", true));
                    break;
                case ACTION_BRIGHTNESS_UP:
                    // For example, at 230 the value rises to 290 and is clamped to 255.
                    brightness += 60;
                    if (brightness > 255) {
                        brightness = 255;
                    }
                    DeviceUtil.saveBrightness(SystemServiceManager.getAppContext(), brightness);
                    EventBus.getDefault().post(new CommonEvent.CardEvent("好的", true));
                    break;

                default:
                    break;
            }
        }
    }
}
