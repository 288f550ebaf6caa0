/*
 * Runs the main screen of the learning feature and acts as the bridge between the voice SDK and
 * its fragments. Startup registers this activity as the SDK's dialog-state and directive listener,
 * shows a loading fragment, and asks VipManager for VIP status; the VIP callback then swaps in
 * XueBaFragment. Each incoming directive is routed by name: most become a typed XueBaEvent passed
 * to postEvent for subscribers, while a few are handled here by storing home data, sending
 * link-click events or opening the pay QR screen. The SDK listeners added in onCreate are removed
 * in onDestroy, and a usage timer runs only between onResume and onPause.
 */
package com.baidu.voicesearch.xueba;

import android.app.ActivityManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.fragment.LoadingFragment;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.xueba.data.XueBaAdventureBean;
import com.baidu.voicesearch.xueba.data.XueBaBookBean;
import com.baidu.voicesearch.xueba.data.XueBaSubjectBean;
import com.baidu.voicesearch.xueba.data.XueBaStudyBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.ui.ReviewFragment;
import com.baidu.voicesearch.xueba.ui.ShopBuyFragment;
import com.baidu.voicesearch.xueba.ui.XueBaFragment;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;
import com.bumptech.glide.Glide;
import com.lorvara.mtj.MtjSdk;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements three callbacks. Directive and dialog callbacks come from the SDK once
 * initDcsListener has run. The VIP callback comes from the getVipStatus request made in onCreate.
 */
public class XueBaActivity extends BaseActivity implements IDirectiveReceivedListener,
        IDialogStateListener, VipStatusListener {

    private static final String TAG = "XueBaActivity";
    /**
     * Bundle key under which openZXingView passes its string to ShopBuyFragment, so the receiving
     * screen must read this same key.
     */
    private static final String QRCode = "QRCode";
    /**
     * Assigned only in onVipStatus, where it holds the XueBaFragment instance that was last
     * switched in.
     */
    private Fragment mCurrentFragment;

    /**
     * Setup order matters here. Listeners are registered before the loading fragment is shown and
     * before the VIP request goes out, so any directive or dialog state that arrives during
     * loading is already routed through this activity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.d(TAG , "start onCreate: " + XueBaConstant.VERION_CODE);
        // Under the automated UI exerciser the activity finishes at once and returns, so no
        // listener is registered, no VIP request is sent and no statistics are reported.
        if(ActivityManager.isUserAMonkey()){
            finish();
            return ;
        }
        initDcsListener();

        switchToFragment(new LoadingFragment());
        // The result arrives in onVipStatus, which replaces the loading fragment with the main
        // fragment.
        VipManager.getInstance().getVipStatus(this, false);
        XueBaConfig.getGlidePicScalMatrix(this);
        //上报统计事件
        reportPluginVersion();
        SkinEngine.get().init(this);
        Console.log.d(TAG , "end onCreate: " + XueBaConstant.VERION_CODE);
    }

    /**
     * Returns true unconditionally, so any caller that checks this flag treats this activity as
     * one that loads its own content.
     */
    public boolean isNeedLoadSelf(){
        return true;
    }
    
    /**
     * Writes a global static on every resume, so a value set elsewhere while this screen was
     * hidden is overwritten whenever it returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HttpConfig.PRODUCT_VERSION = "15";
        //启动计时功能
        CommonTimeController.getInstance().start(DisableTimeManager.BotIdType.BOT_ID_XUE_BA);
    }

    /**
     * Pairs with the start call in onResume for the same bot id, so the timer counts only while
     * this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //暂停计时功能
        CommonTimeController.getInstance().stop(DisableTimeManager.BotIdType.BOT_ID_XUE_BA);
    }

    /**
     * Reports the given link as clicked through the SDK. Success and failure are only logged and a
     * cancel is ignored, so callers get no result back. It is used for the first book link and for
     * the fixed update and status links in onDirective.
     */
    private void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {

            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed1: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {
                Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg);
            }

            @Override
            public void onCancel(String s) {

            }
        });
    }

    /**
     * Registers this activity for both SDK callback types. It must be balanced by
     * removeDcsListener, which onDestroy calls.
     */
    private void initDcsListener() {
        DuerSdkManager.getDuerSdk().addDialogStateListener(this);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    private void removeDcsListener() {
        DuerSdkManager.getDuerSdk().removeDialogStateListener(this);
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    /**
     * Delivered on the main thread, which fragment transactions need. The event names a fragment
     * class; that class is instantiated by name and shown with the event's bundle as its arguments
     * through switchToFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentEvent(XueBaEvent.SwitchEvent message) {
        Fragment subFragment = Fragment.instantiate(this, message.fragment);
        if (subFragment != null) {
            switchToFragment(subFragment, message.bundle);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cleanup runs in three steps. The SDK listeners are dropped first, so no directive or dialog
     * state is turned into an event during teardown. The shared player is stopped only if it is
     * playing. Speech output is then stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeDcsListener();
        //释放播放器
        if (DcsMediaPlayer.getInstance().isPlaying()) {
            DcsMediaPlayer.getInstance().stop();
        }
        DuerSdkManager.getDuerSdk().stopTts();
    }

    /**
     * Republishes every SDK dialog state as a DcsDialogEvent, so fragments receive listening and
     * speaking states without registering with the SDK themselves.
     */
    @Override
    public void onDialogStateChanged(DialogState dialogState) {
        XueBaEvent.DcsDialogEvent event = new XueBaEvent.DcsDialogEvent();
        event.dialogState = dialogState;
        postEvent(event);
    }

    /**
     * Dispatches on the directive name. The usual path wraps the directive in a matching
     * XueBaEvent and posts it, leaving parsing to the subscriber. Names that match no case fall to
     * default and are dropped.
     */
    @Override
    public void onDirective(Directive directive) {
        String data = directive.toString();
        Console.log.d(TAG, "onDirective name: " + directive.getName() );
        Console.log.d(TAG, "onDirective: " + data );
        switch (directive.getName()) {
            //进入学习模式指令
            //进入小学课本学习指令
            case "Whiz.Learn":
                Console.log.d(TAG , "onDirective: Whiz.Learn" );
                XueBaEvent.LearnEvent learnEvent = new XueBaEvent.LearnEvent();
                learnEvent.directive = directive;
                postEvent(learnEvent);
                break;
            //进入学霸冒险学习指令
            // 进入闯关，打怪，测试，关卡信息
            case "Whiz.Adventure":
                // ReviewFragment receives the raw directive string, not a posted event, so this
                // directive opens its screen directly from the activity.
                String skin = (String) XueBaSpUtil.get(this, "battle", "菜鸡互啄");
                ReviewFragment.startFragment(this, data);
                break;
            //获取问题指令
            case "Whiz.Answer":
                Console.log.d(TAG , "onDirective: Whiz.Answer" );
                XueBaEvent.AnswerEvent answerEvent = new XueBaEvent.AnswerEvent();
                answerEvent.directive = directive;
                postEvent(answerEvent);
                break;
            //检查用户姓名存在指令
            case "Whiz.CheckName":
                Console.log.d(TAG , "onDirective: Whiz.CheckName" );
                XueBaEvent.CheckNameEvent checkNameEvent = new XueBaEvent.CheckNameEvent();
                checkNameEvent.directive = directive;
                postEvent(checkNameEvent);
                break;
            //改用户姓名指令
            case "Whiz.Rename":
                Console.log.d(TAG , "onDirective: Whiz.Rename" );
                XueBaEvent.ReNameEvent reNameEvent = new XueBaEvent.ReNameEvent();
                reNameEvent.directive = directive;
                postEvent(reNameEvent);
                break;
            //进入小学课本地列表学习指令
            case "Whiz.BookList":
                Console.log.d(TAG , "onDirective: Whiz.BookList" );
                // The book list is parsed from the directive string here as well. When it has at
                // least one book, the first book's link is reported as clicked; with a null result
                // or an empty list no click is sent.
                XueBaBookBean xueBaBookBean = DirectiveFormat.fireBookListData(directive.toString());
                if((xueBaBookBean != null) && (xueBaBookBean.getBooks() != null && xueBaBookBean.getBooks().size() > 0)){
                    sendLinkClick(xueBaBookBean.getBooks().get(0).getLink());
                }
                // The BookListEvent is posted whether or not a link click was sent above.
                XueBaEvent.BookListEvent bookListEvent = new XueBaEvent.BookListEvent();
                bookListEvent.directive = directive;
                postEvent(bookListEvent);
                break;
            //进入小学课本预习指令
            case "Whiz.PreviewList":
                Console.log.d(TAG , "onDirective: Whiz.PreviewList" );
                XueBaEvent.PreviewListEvent previewListEvent = new XueBaEvent.PreviewListEvent();
                previewListEvent.directive = directive;
                postEvent(previewListEvent);
                break;
            //进入小学课本预习朗读指令
            case "Whiz.AudioPlay":
                Console.log.d(TAG , "onDirective: Whiz.AudioPlay" );
                XueBaEvent.PreviewAudioEvent audioEvent = new XueBaEvent.PreviewAudioEvent();
                audioEvent.directive = directive;
                postEvent(audioEvent);
                break;
            // This directive carries no dedicated event type and goes out as the generic
            // DcsDirectiveEvent through sendEvent, the same path Whiz.Main takes after storing its
            // data.
            case "Whiz.SyncState":
                sendEvent(directive);
                break;

            // 购买登陆会员指令
            case "Whiz.BuyVip":
                Console.log.d(TAG, "onDirective: Whiz.BuyVip");
                XueBaEvent.VipEvent vipEvent = new XueBaEvent.VipEvent();
                vipEvent.directive = directive;
                postEvent(vipEvent);
                break;
            // 排名
            case "Whiz.Rank":
                Console.log.d(TAG, "onDirective: Whiz.Rank");
                XueBaEvent.RankEvent rankEvent = new XueBaEvent.RankEvent();
                rankEvent.directive = directive;
                postEvent(rankEvent);
                break;
            // 服饰
            case "Whiz.AttireList":
                Console.log.d(TAG, "onDirective: Whiz.AttireList");
                XueBaEvent.AttireEvent attireEvent = new XueBaEvent.AttireEvent();
                attireEvent.directive = directive;
                postEvent(attireEvent);
                break;
            //买音箱-商城
            case "Whiz.ShopList":
                Console.log.d(TAG, "onDirective: Whiz.ShopList");
                XueBaEvent.ShopEvent shopEvent = new XueBaEvent.ShopEvent();
                shopEvent.directive = directive;
                postEvent(shopEvent);
                break;
            //论坛消息列表
            case "Whiz.ForumMessages":
                Console.log.d(TAG, "onDirective: Whiz.ForumMessages");
                XueBaEvent.ForumEvent forumEvent = new XueBaEvent.ForumEvent();
                forumEvent.directive = directive;
                postEvent(forumEvent);
                break;
            //论坛
            case "Whiz.ForumPost":
                Console.log.d(TAG, "onDirective: Whiz.ForumPost");
                XueBaEvent.ForumPostEvent forumPostEvent = new XueBaEvent.ForumPostEvent();
                forumPostEvent.directive = directive;
                postEvent(forumPostEvent);
                break;
            //买音箱-支付
            case "RenderCard":
                Console.log.d(TAG, "onDirective: RenderCard");
                // The shop waits for the buy answer as a BuyEvent and opens its pay link as a QR code.
                XueBaEvent.BuyEvent buyEvent = new XueBaEvent.BuyEvent();
                buyEvent.directive = directive;
                postEvent(buyEvent);
                // The directive string is parsed as JSON with org.json. Any parse error, or a
                // missing header object that makes header null, lands in the catch, where it is
                // only printed. The BuyEvent has already been posted before this block runs, so
                // subscribers receive it even when parsing fails.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject payload = jsonObject.optJSONObject("payload");
                    JSONObject header = jsonObject.optJSONObject("header");
                    String headerName = header.optString("name");
                    if(!headerName.equals("RenderCard")){
                        // The shop data extracted from the directive is handed to ShopBuyFragment
                        // as the QR string through openZXingView.
                        String shopData = DirectiveFormat.fireShopBuyData(data);
                        openZXingView(shopData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //语音购买会员
            case "RenderWatchPay":
                Console.log.d(TAG, "onDirective: RenderWatchPay");
                // The pay URL is taken from payload.payUrl and shown on the QR screen. If payload
                // is missing, optJSONObject returns null and the resulting exception is caught and
                // printed, so no screen opens.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject payloadJson = jsonObject.optJSONObject("payload");
                    String payUrl = payloadJson.optString("payUrl");
                    openZXingView(payUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 盲盒状态
            case "Whiz.GiftStatus":
                Console.log.d(TAG, "onDirective: Whiz.GiftStatus");
                XueBaEvent.BlindBoxEvent blindBoxEvent = new XueBaEvent.BlindBoxEvent();
                blindBoxEvent.directive = directive;
                postEvent(blindBoxEvent);
                break;
            // 消息提示
            case "Whiz.Notification":
                Console.log.d(TAG, "onDirective: Whiz.Notification");
                XueBaEvent.NotificationEvent notificationEvent = new XueBaEvent.NotificationEvent();
                notificationEvent.directive = directive;
                postEvent(notificationEvent);
                break;
            // Update and Status are answered by sending fixed link clicks back through the SDK
            // rather than by posting events; their outcome is only logged inside sendLinkClick.
            case "Whiz.Update":
                sendLinkClick("dueros://YOUR_BOT_ID/whiz?openbot=true");
                break;
            case "Whiz.Status":
                sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=main");
                break;
            //主页数据指令,保存用户、预习、学习、冒险及皮肤数据
            case "Whiz.Main": {
                XueBaUserBean userBean = DirectiveFormat.fireUserData(data);
                if (userBean != null) {
                    // The first pet's name is logged only when the user data has at least one pet.
                    if (userBean.getPets() != null && userBean.getPets().size() > 0) {
                        Console.log.d(TAG, userBean.getPets().get(0).getName());
                    }
                    // Grade and subject ids are also saved under separate keys, read from the
                    // player inside the user data.
                    XueBaSpUtil.putPlayerData(this, userBean);
                    XueBaSpUtil.put(this, "xueba_current_grade", userBean.getPlayer().getGradeId());
                    XueBaSpUtil.put(this, "xueba_current_subject", userBean.getPlayer().getSubjectId());
                }
                List<XueBaSubjectBean> previewBeans = DirectiveFormat.firePreviewData(data);
                if (previewBeans != null) {
                    XueBaSpUtil.putPreviewData(this, previewBeans);
                }
                List<XueBaStudyBean> studyBeans = DirectiveFormat.fireStudyData(data);
                if (studyBeans != null) {
                    XueBaSpUtil.putStudyData(this, studyBeans);
                }
                XueBaAdventureBean adventureData = DirectiveFormat.fireAdventureData(data);
                if (adventureData != null) {
                    XueBaSpUtil.putAdventureData(this, adventureData);
                }
                String skinData = DirectiveFormat.fireSkinData(data);
                if (skinData != null) {
                    XueBaSpUtil.put(this, "skin", skinData);
                }
                // The generic event is posted only after every section has been written, so its
                // subscribers run after the stores.
                sendEvent(directive);
                break;
            }
            //进入小学课本地获取相关年级指令
            case "Whiz.GradeList":
                Console.log.d(TAG, "onDirective: Whiz.GradeList");
                XueBaEvent.GetGradeEvent getGradeEvent = new XueBaEvent.GetGradeEvent();
                getGradeEvent.directive = directive;
                postEvent(getGradeEvent);
                break;
            //进入小学课本作业完成情况处理结果指令
            case "Whiz.TaskDone":
                Console.log.d(TAG, "onDirective: Whiz.TaskDone");
                XueBaEvent.TaskDoneEvent taskDoneEvent = new XueBaEvent.TaskDoneEvent();
                taskDoneEvent.directive = directive;
                postEvent(taskDoneEvent);
                break;
            //进入小学课本作业完成情况指令
            case "Whiz.TaskList":
                Console.log.d(TAG, "onDirective: Whiz.TaskList");
                XueBaEvent.TaskListEvent taskListEvent = new XueBaEvent.TaskListEvent();
                taskListEvent.directive = directive;
                postEvent(taskListEvent);
                break;
            //进入小学课本新增连续签到天数指令
            case "Whiz.SignInList":
                Console.log.d(TAG, "onDirective: Whiz.SignInList");
                XueBaEvent.SignInEvent signInEvent = new XueBaEvent.SignInEvent();
                signInEvent.directive = directive;
                postEvent(signInEvent);
                break;
            //进入小学课本连续签到领奖指令
            case "Whiz.SignInDone":
                Console.log.d(TAG, "onDirective: Whiz.SignInDone");
                XueBaEvent.SignInDoneEvent signInDoneEvent = new XueBaEvent.SignInDoneEvent();
                signInDoneEvent.directive = directive;
                postEvent(signInDoneEvent);
                break;
            //进入魔法学院开启或者关闭状态返回
            case "Whiz.ArenaStatus":
                Console.log.d(TAG, "onDirective: Whiz.ArenaStatus");
                XueBaEvent.ArenaStatusEvent arenaStatusEvent = new XueBaEvent.ArenaStatusEvent();
                arenaStatusEvent.directive = directive;
                postEvent(arenaStatusEvent);
                break;
            //进入魔法学院匹配状态
            case "Whiz.MatchStatus":
                Console.log.d(TAG, "onDirective: Whiz.MatchStatus");
                XueBaEvent.MatchStatusEvent matchStatusEvent = new XueBaEvent.MatchStatusEvent();
                matchStatusEvent.directive = directive;
                postEvent(matchStatusEvent);
                break;
            //魔法学院进行状态
            case "Whiz.FightProgress":
                Console.log.d(TAG, "onDirective: Whiz.FightProgress");
                XueBaEvent.FightProgressEvent fightProgressEvent = new XueBaEvent.FightProgressEvent();
                fightProgressEvent.directive = directive;
                postEvent(fightProgressEvent);
                break;
            //退出魔法学院匹配状态
            case "Whiz.LeaveMatchResult":
                Console.log.d(TAG, "onDirective: Whiz.LeaveMatchResult");
                XueBaEvent.LeaveMatchResultEvent leaveMatchResultEvent = new XueBaEvent.LeaveMatchResultEvent();
                leaveMatchResultEvent.directive = directive;
                postEvent(leaveMatchResultEvent);
                break;
            //进入魔法学院结果信息
            case "Whiz.FightResult":
                Console.log.d(TAG, "onDirective: Whiz.FightResult");
                XueBaEvent.FightResultEvent fightResultEvent = new XueBaEvent.FightResultEvent();
                fightResultEvent.directive = directive;
                postEvent(fightResultEvent);
                break;
            //进入精灵附魔
            case "Whiz.EnchantList":
                Console.log.d(TAG, "onDirective: Whiz.EnchantList");
                XueBaEvent.EnchantList enchantList = new XueBaEvent.EnchantList();
                enchantList.directive = directive;
                postEvent(enchantList);
                break;
            //进入精灵属性预览
            case "Whiz.EnchantPreview":
                Console.log.d(TAG, "onDirective: Whiz.EnchantPreview");
                XueBaEvent.EnchantPreview enchantPreview = new XueBaEvent.EnchantPreview();
                enchantPreview.directive = directive;
                postEvent(enchantPreview);
                break;
            //精灵附魔完成状态
            case "Whiz.EnchantDone":
                Console.log.d(TAG, "onDirective: Whiz.EnchantDone");
                XueBaEvent.EnchantDone enchantDone = new XueBaEvent.EnchantDone();
                enchantDone.directive = directive;
                postEvent(enchantDone);
                break;
            //抽取礼物页面
            case "Whiz.DrawStatus":
                Console.log.d(TAG, "onDirective: Whiz.DrawStatus");
                XueBaEvent.GiftList giftListEvent = new XueBaEvent.GiftList();
                giftListEvent.directive = directive;
                postEvent(giftListEvent);
                break;
            //抽取礼物结果获取
            case "Whiz.DrawDone":
                Console.log.d(TAG, "onDirective: Whiz.DrawStatus");
                XueBaEvent.GiftDone gifdoneEvent = new XueBaEvent.GiftDone();
                gifdoneEvent.directive = directive;
                postEvent(gifdoneEvent);
                break;
            //dcs大图信息返回
            case "Whiz.ImageMessage":
                XueBaEvent.ImageMessage imageMessage = new XueBaEvent.ImageMessage();
                imageMessage.directive = directive;
                postEvent(imageMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps any directive in the generic DcsDirectiveEvent, used for directives that subscribers
     * recognise by the directive itself rather than by event type.
     */
    private void sendEvent(Directive directive){
        XueBaEvent.DcsDirectiveEvent event = new XueBaEvent.DcsDirectiveEvent();
        event.directive = directive;
        postEvent(event);
    }

    /**
     * Starts ShopBuyFragment through XueBaStart, with the given string placed in a bundle under
     * the QRCode key.
     */
    private void openZXingView(String data){
        XueBaStart.startWithFragment(this, ShopBuyFragment.class.getName(), buildBundle(data));
    }

    private static Bundle buildBundle(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(QRCode, data);
        return bundle;
    }

    /**
     * The bean is not inspected. Any status callback, whatever the VIP state, creates a new
     * XueBaFragment that replaces whatever is showing, usually the loading fragment.
     */
    @Override
    public void onVipStatus(UserVipStatusBean bean) {
        mCurrentFragment = new XueBaFragment();
        switchToFragment(mCurrentFragment);
    }

    /**
     * Sends each statistics event at most once per trigger by comparing the current value with a
     * stored string. A first-use event fires when the stored version is empty or differs from the
     * current version code, so it fires once after each install or upgrade.
     */
    private void reportPluginVersion() {
        //version
        String version = (String) SharePreferenceUtil.get("xueba_plugin_version", "");
        if (TextUtils.isEmpty(version) || !String.valueOf(XueBaConstant.VERION_CODE).equals(version)) {
            Console.log.i(TAG, "version = " + version);
            MtjSdk.sendEvent(this, XueBaConstant.MTJ_PLUGIN_VERSION_FIRST_USE);
            SharePreferenceUtil.put("xueba_plugin_version", String.valueOf(XueBaConstant.VERION_CODE));
        }

        //daily open
        String reportTime = (String) SharePreferenceUtil.get("xueba_plugin_repottime", "");
        // Today is formatted as an eight-digit year-month-day string. A daily event fires only
        // when the stored string differs from today's, and today's string is then saved. A second
        // launch on the same day sends nothing, while the first launch on the next day sends the
        // event again.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String nowTime = sdf.format(System.currentTimeMillis());
        if (TextUtils.isEmpty(reportTime) || !reportTime.equals(nowTime)) {
            Console.log.i(TAG, "reportTime = " + reportTime + ", nowTime = " + nowTime);
            MtjSdk.sendEvent(this, XueBaConstant.MTJ_PLUGIN_VERSION_USE_DAILY);
            SharePreferenceUtil.put("xueba_plugin_repottime", nowTime);
        }

    }

    /**
     * Glide's memory cache is cleared completely only when the UI becomes hidden. For every level,
     * including that one, Glide also trims by the given level.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ImageLoaderUtil.GlideClearMemory(this);
        }
        Glide.get(this).trimMemory(level);
    }

    /**
     * On a low-memory signal the image cache is cleared without any level check.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoaderUtil.GlideClearMemory(this);
    }
}
