/*
 * Plugs the chat-flow cards into the host as an IModule. onInject fills the shared ChatFlowAdapter
 * map so each card data class finds its view adapter. onCreate subscribes the module to EventBus
 * and fetches the VIP status; from then on the fetch callback and VipChangeEvent write sIsVip, and
 * onExtDirectiveEvent turns forwarded directives into weather, list or conversation data posted
 * back as ExtScreenEvent. onDestroy ends the subscription, and the remaining lifecycle hooks do
 * nothing.
 */
package com.baidu.voicesearch.chatflow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.adapters.impls.ListCardViewAdapterImpl;
import com.baidu.voicesearch.chatflow.adapters.impls.LoginPayViewAdapterImpl;
import com.baidu.voicesearch.chatflow.adapters.impls.MusicViewAdapterImpl;
import com.baidu.voicesearch.chatflow.adapters.impls.ReportViewAdapterImpl;
import com.baidu.voicesearch.chatflow.adapters.impls.TextContentItemViewAdapterImpl;
import com.baidu.voicesearch.chatflow.adapters.impls.ThirdPartyViewAdapterImpl;
import com.baidu.voicesearch.chatflow.adapters.impls.WeatherViewAdapterImpl;
import com.baidu.voicesearch.chatflow.data.AuthPayBean;
import com.baidu.voicesearch.chatflow.data.InformationData;
import com.baidu.voicesearch.chatflow.data.ListCardBean;
import com.baidu.voicesearch.chatflow.data.RenderCardBean;
import com.baidu.voicesearch.chatflow.data.ReportData;
import com.baidu.voicesearch.chatflow.data.WeatherData;
import com.baidu.voicesearch.core.adapter.ChatFlowAdapter;
import com.baidu.voicesearch.core.adapter.ViewAdapterMapImpl;
import com.baidu.voicesearch.core.bean.ConversationData;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.message.RenderThirdPartyPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.module.IModule;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对话流模块：跟随宿主主界面（ModuleManager）或插件页面的生命周期，维护会员状态 sIsVip
 */
public class ChatFlowModule implements IModule {

    /**
     * 当前用户是否为会员；未登录时为 false
     */
    public static boolean sIsVip = false;

    /**
     * 注入宿主时，把对话流卡片的 adapter 注册到宿主的对话列表（按数据类型查找）
     */
    @Override
    public void onInject() {
        // One TextContentItemViewAdapterImpl instance serves both ConversationData and
        // InformationData; every other data class gets its own adapter.
        ViewAdapterMapImpl adapterMap = ChatFlowAdapter.chatFlowAdapterMap;
        TextContentItemViewAdapterImpl textAdapter = new TextContentItemViewAdapterImpl();
        adapterMap.registViewAdapter(ConversationData.class, textAdapter);
        adapterMap.registViewAdapter(InformationData.class, textAdapter);
        adapterMap.registViewAdapter(AuthPayBean.class, new LoginPayViewAdapterImpl());
        adapterMap.registViewAdapter(ListCardBean.class, new ListCardViewAdapterImpl());
        adapterMap.registViewAdapter(ReportData.class, new ReportViewAdapterImpl());
        adapterMap.registViewAdapter(WeatherData.class, new WeatherViewAdapterImpl());
        adapterMap.registViewAdapter(RenderPlayerInfoPayload.class, new MusicViewAdapterImpl());
        adapterMap.registViewAdapter(RenderThirdPartyPayload.class, new ThirdPartyViewAdapterImpl());
    }

    @Override
    public void onCreate(Context context) {
        // The isRegistered check lets onCreate run more than once, since EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A null status counts as non-member, and sIsVip keeps whichever of this callback and a
        // VipChangeEvent ran last.
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                sIsVip = userVipStatusBean != null && userVipStatusBean.isVip;
            }
        }, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChangeEvent(CommonEvent.VipChangeEvent event) {
        sIsVip = event.isVip;
    }

    /**
     * 语音页转来的卡片指令（RenderCard、RenderWeather）做成对话流卡片，交回语音页显示；天气还打开天气页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtDirectiveEvent(CommonEvent.ExtDirectiveEvent event) {
        // The weather case is checked first and returns, so a RenderWeather directive never
        // reaches the card handling below even when its payload is a card.
        if (event.directive != null && "RenderWeather".equals(event.name)) {
            WeatherData weatherData = WeatherUtils.parseWeatherData(event.directive.toString());
            // The parsed weather goes back to the voice page first; then the weather activity
            // starts with the app context from SystemServiceManager, the TTS URL and the directive
            // string.
            EventBus.getDefault().post(new CommonEvent.ExtScreenEvent(weatherData));
            StartupUtil.startWeatherActivity(SystemServiceManager.getAppContext(), weatherData.getTtsUrl(),
                    weatherData.getDirectiveStr());
            return;
        }
        // Any other directive is dropped unless its payload is a RenderCardPayload.
        if (event.directive == null || !(event.directive.getPayload() instanceof RenderCardPayload)) {
            return;
        }
        RenderCardPayload card = (RenderCardPayload) event.directive.getPayload();
        Object data;
        if (card.type == RenderCardPayload.Type.ListCard) {
            ListCardBean listCardBean = new ListCardBean();
            // The card list is read by parsing the directive's JSON again with Gson into
            // RenderCardBean, not from the payload object already in hand.
            listCardBean.setCardBeanList(new Gson().fromJson(event.directive.toString(), RenderCardBean.class)
                    .getPayload().getCardBeanList());
            data = listCardBean;
        } else {
            ConversationData conversationData = new ConversationData();
            // 1 is the reply value in InformationData's own comment.
            conversationData.setType(1);
            // An empty or null content falls back to the title, so a card with title "A" and no
            // content shows "A".
            conversationData.setContent(TextUtils.isEmpty(card.content) ? card.title : card.content);
            conversationData.setDirectiveString(event.directive.toString());
            data = conversationData;
        }
        EventBus.getDefault().post(new CommonEvent.ExtScreenEvent(data));
    }

    /**
     * Nothing is needed on a new intent, resume, stop or share.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // After this sIsVip stops following VipChangeEvent and keeps its last value, since it is
        // static and outlives the module.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShare(XTCExtInfoBean xtcExtInfo) {
    }
}
