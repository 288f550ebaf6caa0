/*
 * Defines message holder classes nested in one outer class; they have no behaviour beyond their
 * constructors. Every field is public and non-final, and each constructor fills a subset of the
 * fields. The remaining fields keep Java defaults (null, false, 0), or their initializer where a
 * field declares one. Several classes have alternative constructors that fill different fields, so
 * a receiver must check which field is non-null before reading it. Classes with no fields carry no
 * data, so their type alone is the message. The only conversion is in the share-result event,
 * which copies four values out of a BaseResponse into its own nested response object.
 */
package com.baidu.voicesearch.core.event;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.core.bean.ConversationData;
import com.baidu.voicesearch.core.bean.DuDuBean;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw.message.ThirdpartyLuckyDrawPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;

import java.util.List;

/**
 * Acts only as a namespace for the nested classes; it has no fields or methods of its own.
 */
public class CommonEvent {
    /**
     * Each constructor sets exactly one of the two payload fields and leaves the other null, so a
     * handler tells the cases apart by which field is non-null.
     */
    public static class AudioEvent {
        public RenderAudioListPlayload audioList;
        public RenderPlayerInfoPayload playerInfoPayload;

        public AudioEvent(RenderAudioListPlayload audioList) {
            this.audioList = audioList;
        }

        public AudioEvent(RenderPlayerInfoPayload playerInfoPayload) {
            this.playerInfoPayload = playerInfoPayload;
        }
    }

    public static class ViewPagerEvent {

        public int position;
        public String message;
        /**
         * Initialised to true, so the two-argument constructor yields an event with this flag set;
         * only the three-argument form can make it false.
         */
        public boolean isGoToChatflow = true;

        public ViewPagerEvent(int position, String message) {
            this.position = position;
            this.message = message;
        }

        public ViewPagerEvent(int position, String message, boolean isGoToChatflow) {
            this.position = position;
            this.message = message;
            this.isGoToChatflow = isGoToChatflow;
        }
    }

    public static class FragmentEvent {
        public String name;
        public boolean isSub;
        /**
         * No constructor assigns this, so a sender must set it directly after construction or it
         * stays null.
         */
        public Bundle bundle;

        /**
         * Leaves name and bundle null and isSub false, so any values must be written to the public
         * fields after construction.
         */
        public FragmentEvent() {
        }

        public FragmentEvent(String name) {
            this.name = name;
            this.isSub = false;
        }

        public FragmentEvent(String name, boolean isSub) {
            this.name = name;
            this.isSub = isSub;
        }
    }

    public static class FragmentReplaceEvent {
        public Fragment fragment;
        /**
         * Stores the Fragment instance itself together with an int position; neither is validated
         * here.
         */
        public int position;

        public FragmentReplaceEvent(Fragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }
    }

    public static class DialogEvent {
        public String message;
        public boolean isShow;

        public DialogEvent(String message, boolean isShow) {
            this.message = message;
            this.isShow = isShow;
        }
    }

    public static class LoginSuccessEvent {
        /**
         * The token string is stored as given, with no format or emptiness check.
         */
        public String token;

        public LoginSuccessEvent(String token) {
            this.token = token;
        }
    }

    public static class LogoutEvent {
    }


    public static class CardEvent {
        public String text;
        public boolean isNeedPlayAudio;
        /**
         * Only the constructor taking a String tag sets this; the other two constructors leave it
         * null.
         */
        public String tag;

        public enum  CardType{
            INFORMATION, REQUIRE_LOGIN
        }

        /**
         * Initialised to INFORMATION, so both the two-argument and the tag constructors produce
         * INFORMATION events; REQUIRE_LOGIN can only come from the CardType constructor.
         */
        public CardType cardType = CardType.INFORMATION;

        public CardEvent(String text, boolean isNeedPlayAudio) {
            this.text = text;
            this.isNeedPlayAudio = isNeedPlayAudio;
        }

        public CardEvent(String text, boolean isNeedPlayAudio, CardType cardType) {
            this.text = text;
            this.isNeedPlayAudio = isNeedPlayAudio;
            this.cardType = cardType;
        }

        public CardEvent(String text, boolean isNeedPlayAudio, String tag) {
            this.text = text;
            this.isNeedPlayAudio = isNeedPlayAudio;
            this.tag = tag;
        }
    }

    public static class DuerSkillEvent {
        public String queryText;
        /**
         * The one-argument constructor forces this to true; the two-argument form is the only way
         * to carry query text with needQuery false.
         */
        public boolean needQuery;
        public DuerSkillEvent(String queryText) {
            this.queryText = queryText;
            this.needQuery = true;
        }
        public DuerSkillEvent(String queryText, boolean needQuery) {
            this.queryText = queryText;
            this.needQuery = needQuery;
        }

    }

    public static class ScrollEvent {
        public boolean scroll;

        public ScrollEvent(boolean scroll) {
            this.scroll = scroll;
        }
    }

    public static class VipChangeEvent {
        public boolean isVip;

        public VipChangeEvent(boolean isVip) {
            this.isVip = isVip;
        }
    }

    public static class MuturalVipChangeEvent {
        public boolean isMuturalVip;

        public MuturalVipChangeEvent(boolean isMuturalVip) {
            this.isMuturalVip = isMuturalVip;
        }
    }

    public static class SkinEvent {
        public boolean vip;

        public SkinEvent(boolean vip) {
            this.vip = vip;
        }
    }

    public static class MusicEvent {
        public boolean visible;

        public MusicEvent(boolean visible) {
            this.visible = visible;
        }
    }

    public static class NotificationEvent {
        public String key;
        public String value;
        public enum NotificationAction {ADD, REMOVE }
        /**
         * Initialised to ADD, so the two-argument constructor always yields ADD. REMOVE must be
         * passed to the three-argument constructor, whose action parameter comes before key and
         * value.
         */
        public NotificationAction notificationAction = NotificationAction.ADD;
        public NotificationEvent(String key, String value) {
            this.key = key;
            this.value = value;
        }
        public NotificationEvent(NotificationAction notificationAction, String key, String value) {
            this.key = key;
            this.value = value;
            this.notificationAction = notificationAction;
        }
    }


    public static class UpdateViewEvent {
        public String idName;
        public String resName;

        public UpdateViewEvent(String idName, String resName) {
            this.idName = idName;
            this.resName = resName;
        }
    }

    public static class ViewGoneEvent {
        public boolean show;
        public ViewGoneEvent(boolean show) {
            this.show = show;
        }
    }

    public static class VipPrivilegeEvent {
        public Fragment fragment;

        public VipPrivilegeEvent(Fragment fragment) {
            this.fragment = fragment;
        }
    }


    public static class OperateEvent {
        public Header header;
        public ThirdpartyNotifyPayload thirdpartyNotifyPayload;
        public ThirdpartyLuckyDrawPayload thirdpartyLuckyDrawPayload;

        public OperateEvent(Header header, ThirdpartyNotifyPayload thirdpartyNotifyPayload,
                            ThirdpartyLuckyDrawPayload thirdpartyLuckyDrawPayload) {
            this.header = header;
            this.thirdpartyNotifyPayload = thirdpartyNotifyPayload;
            this.thirdpartyLuckyDrawPayload = thirdpartyLuckyDrawPayload;
        }
    }

    public static class ExtDirectiveEvent {
        public String name;
        /**
         * The name is kept separately from the directive and is not derived from it here.
         */
        public Directive directive;

        public ExtDirectiveEvent(String name, Directive directive) {
            this.name = name;
            this.directive = directive;
        }
    }
    public static class ExtScreenEvent {
        /**
         * Typed as Object, so receivers must check the runtime type and cast it themselves.
         */
        public Object data;

        public ExtScreenEvent(Object data) {
            this.data = data;
        }
    }
    public static class OperateNotify {
    }
    public static class SkillConfigEvent {
    }
    /**
     * Like AudioEvent, each constructor fills one field and leaves the other null.
     */
    public static class ReportEvent {
        public RenderPlayerInfoPayload renderPlayerInfoPayload;
        public ConversationData conversationData;

        public ReportEvent(ConversationData conversationData) {
            this.conversationData = conversationData;
        }

        public ReportEvent(RenderPlayerInfoPayload renderPlayerInfoPayload) {
            this.renderPlayerInfoPayload = renderPlayerInfoPayload;
        }
    }
    public static class  PayloadDisableEvent{
        public int type;
        /**
         * The type-only constructor leaves this null, so handlers that read it must allow for
         * that; type is stored as an int with no range check.
         */
        public RenderPlayerInfoPayload payload;

        public PayloadDisableEvent(RenderPlayerInfoPayload payload, int type) {
            this.payload = payload;
            this.type = type;
        }

        public PayloadDisableEvent(int type) {
            this.type = type;
        }
    }
    public static class ReportNotificationEvent{
        public String content;

        public ReportNotificationEvent(String content) {
            this.content = content;
        }
    }


    public static class WatchConfigGetSuccessed{
        public WatchConfigGetSuccessed(){

        }
    }

    public static class HomeFeedThirdSkillGetSuccessed {
        /**
         * The response is kept as a raw string; no parsing happens here.
         */
        public String response;

        public HomeFeedThirdSkillGetSuccessed(String response) {
            this.response = response;
        }
    }

    public static class PluginEvent {
        public PluginEvent() {
        }

        public PluginEvent(String pluginName, String pkgName, String activityName) {
            this.pluginName = pluginName;
            this.pkgName = pkgName;
            this.activityName = activityName;
        }

        public PluginEvent(String pluginName, String pkgName, String activityName, Bundle bundle) {
            this.pluginName = pluginName;
            this.pkgName = pkgName;
            this.activityName = activityName;
            this.bundle = bundle;
        }

        /**
         * Declared after the constructors, which Java allows. The no-argument constructor leaves
         * all four fields null, and the three-argument one leaves bundle null.
         */
        public String pluginName;
        public String pkgName;
        public String activityName;
        public Bundle bundle;

    }

    public static class LazyFragmentEvent {

        public enum Type{
            DISCOVERY, USERCENTER
        }

        public Type type;

        public LazyFragmentEvent(Type type) {
            this.type = type;
        }

    }

    /**
     * Each constructor sets type plus one group of fields: nothing else, token alone, title with
     * singer, or playerInfo. All other fields stay null, and the code never ties the Type value to
     * which group is filled.
     */
    public static class MusicNotificationEvent {

        public enum Type{
            TOKEN, INFO, PLAYING, STOP, RELEASE, VOLUMEPLUS, VOLUMEMINUS, MUSICINFO}

        public Type type;
        public String token;
        public String title;
        public String singer;
        public RenderPlayerInfoPayload playerInfo;

        public MusicNotificationEvent(Type type) {
            this.type = type;
        }

        public MusicNotificationEvent(Type type, String token) {
            this.type = type;
            this.token = token;
        }

        public MusicNotificationEvent(Type type, String title, String singer) {
            this.type = type;
            this.title = title;
            this.singer = singer;
        }

        public MusicNotificationEvent(Type type, RenderPlayerInfoPayload playerInfo) {
            this.type = type;
            this.playerInfo = playerInfo;
        }
    }

    public static class RefreshServicesEvent {

        public List<WatchConfigBean.ServiceItem> dataList;

        public RefreshServicesEvent(List<WatchConfigBean.ServiceItem> dataList) {
            // Stores the caller's list reference rather than a copy, so later changes to that list
            // are visible through this field.
            this.dataList = dataList;
        }
        /**
         * Leaves dataList null rather than empty, so receivers must null-check before iterating.
         */
        public RefreshServicesEvent() {
        }
    }


    public static class AutoRecordStickEvent {
    }

    public static class PermissionEvent {
        public boolean isFromAssist;

        /**
         * Leaves isFromAssist false, the same result as passing false to the other constructor.
         */
        public PermissionEvent() {
        }

        public PermissionEvent(boolean isFromAssist) {
            this.isFromAssist = isFromAssist;
        }
    }

    public static class ThirdPartyAuthEvent {
    }

    public static class LoadPluginEvent {

        public String packageName;
        public String apkName;

        public LoadPluginEvent(String packageName, String apkName) {
            this.packageName = packageName;
            this.apkName = apkName;
        }
    }


    /**
     * The class name starts with a lower-case letter and must be referenced exactly as written.
     */
    public static class loadPluginResultEvent {

        public String packageName;
        public LoadResultStatus status;

        public loadPluginResultEvent(String packageName, LoadResultStatus status) {
            this.packageName = packageName;
            this.status = status;
        }

        public enum LoadResultStatus{
            SUCCESS, START, FAIL
        }
    }

    public static class UninstallComicEvent {
    }

    public static class RecorderPermissionEvent {
        public RecorderPermissionEvent() {
        }
    }

    public static class LoadedAllBasePluginEvent {
        public LoadedAllBasePluginEvent() {
        }
    }


    public static class HomeAnimationEvent {
        public String imageUrl;
        public String audioUrl;
        public String directiveStr;
        /**
         * Stays 0 unless the four-argument constructor is used. The shorter forms also leave
         * directiveStr null, and the one-argument form leaves audioUrl null as well.
         */
        public int type;

        public HomeAnimationEvent(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public HomeAnimationEvent(String imageUrl, String audioUrl) {
            this.imageUrl = imageUrl;
            this.audioUrl = audioUrl;
        }

        public HomeAnimationEvent(String imageUrl, String audioUrl, String directiveStr, int type) {
            this.imageUrl = imageUrl;
            this.audioUrl = audioUrl;
            this.directiveStr = directiveStr;
            this.type = type;
        }
    }

    public static class RenderPayloadStatusEvent {
        /**
         * The three counts are strings stored exactly as given; no numeric conversion or
         * validation happens here.
         */
        public String likeCount;
        public String degradeCount;
        public String shareCount;
        public String directiveStr;

        public RenderPayloadStatusEvent(String likeCount, String degradeCount, String shareCount, String directiveStr) {
            this.likeCount = likeCount;
            this.degradeCount = degradeCount;
            this.shareCount = shareCount;
            this.directiveStr = directiveStr;
        }
    }

    /**
     * The one-argument constructors set either text or bitmap alone and leave the other fields
     * null; only the three-argument form fills all three, with extInfo as a plain string.
     */
    public static class XTCShareEvent {
        public String text;
        public Bitmap bitmap;
        public String extInfo;

        public XTCShareEvent(String text) {
            this.text = text;
        }
        public XTCShareEvent(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public XTCShareEvent(String text, Bitmap bitmap, String extInfo) {
            this.text = text;
            this.bitmap = bitmap;
            this.extInfo = extInfo;
        }

    }

    public static class XTCShareOpenEvent {
        /**
         * Carries extInfo as an XTCExtInfoBean, whereas XTCShareEvent stores its extInfo as a
         * String.
         */
        public XTCExtInfoBean extInfo;

        public XTCShareOpenEvent(XTCExtInfoBean extInfo) {
            this.extInfo = extInfo;
        }
    }
    public static class XTCShareResultEvent {
        public boolean isSuccess;
        /**
         * Declared as ShareResponse, not BaseResponse, because the constructor copies the incoming
         * values into a new ShareResponse; the event keeps no reference to the original response.
         */
        public ShareResponse baseResponse;

        /**
         * baseResponse must not be null, because the ShareResponse constructor calls its getters
         * immediately.
         */
        public XTCShareResultEvent(boolean isSuccess, BaseResponse baseResponse) {
            this.isSuccess = isSuccess;
            this.baseResponse = new ShareResponse(baseResponse);
        }

        /**
         * Holds four copied values; code is stored as an int and is not interpreted here.
         */
        public static class ShareResponse {
            public int code;
            public String errorDesc;
            public String transaction;
            public String conversationId;

            public ShareResponse(int code, String errorDesc, String transaction,
                                 String conversationId) {
                this.code = code;
                this.errorDesc = errorDesc;
                this.transaction = transaction;
                this.conversationId = conversationId;
            }

            /**
             * Delegates to the four-value constructor with the getters' results in the same order.
             * For example, a response whose getCode returns 5 yields code 5 and the same three
             * strings.
             */
            public ShareResponse(BaseResponse baseResponse) {
                this(baseResponse.getCode(), baseResponse.getErrorDesc(),
                        baseResponse.getTransaction(), baseResponse.getConversationId());
            }
        }

    }

    public static class XTCShareRequestEvent {
        /**
         * Holds the request object itself rather than copying its fields, unlike
         * XTCShareResultEvent.
         */
        public ShowMessageFromXTC.Request request;
        public XTCShareRequestEvent(ShowMessageFromXTC.Request request) {
            this.request = request;
        }
    }



    public static class BotSdkOpenEvent {
        public boolean isSuccess;
        public String url;
        public String token;

        /**
         * url and token are stored whatever isSuccess is; nothing clears them when the flag is
         * false.
         */
        public BotSdkOpenEvent(boolean isSuccess, String url, String token) {
            this.isSuccess = isSuccess;
            this.url = url;
            this.token = token;
        }
    }

    public static class SkinGifEvent {
        public String url ;
        /**
         * Keeps a direct ImageView reference, so the view and its Context stay reachable as long
         * as this event is; replay is a String, not a boolean.
         */
        public ImageView view;
        public String replay;

        public SkinGifEvent(ImageView view, String url, String replay) {
            this.url = url;
            this.view = view;
            this.replay = replay;
        }
    }

    public static class TimeControllerEvent {
        /**
         * As a SpannableString, any styling spans the sender attached travel with the text.
         */
        public SpannableString content;
        public String prompt;

        public TimeControllerEvent(SpannableString content, String prompt) {
            this.content = content;
            this.prompt = prompt;
        }
    }


    public static class TimeControllerDismissEvent {
        public TimeControllerDismissEvent() {
        }
    }

    public static class HomeTabViewEvent {
        /**
         * Neither the float alpha nor the index is range-checked here.
         */
        public float alphaValue;
        public int currentIndex;

        public HomeTabViewEvent(float alphaValue, int currentIndex) {
            this.alphaValue = alphaValue;
            this.currentIndex = currentIndex;
        }
    }

    public static class DuerSurfacePrepareEvent {
        public DuerSurfacePrepareEvent() {
        }
    }

    /**
     * App switching visibility event
     * whether the app is on the foreground
     */
    public static class AppForegroundEvent {
        public boolean isOnForeground;

        public AppForegroundEvent(boolean isOnForeground) {
            this.isOnForeground = isOnForeground;
        }
    }

    public static class AssistantCloseEvent {
        /**
         * Both constructors of this kind require the flag, so there is no default value; the
         * sender always chooses it.
         */
        public boolean isFromApp;

        public AssistantCloseEvent(boolean isFromApp) {
            this.isFromApp = isFromApp;
        }
    }

    public static class LocationRequestEvent{

    }

    public static class DuDuEvent {
        public DuDuBean duBean;

        public DuDuEvent(DuDuBean duBean) {
            this.duBean = duBean;
        }
    }

    public static class DuDuBindResultEvent {
        /**
         * The code is stored unchecked, and this class gives no meaning to particular values.
         */
        public int code;

        public DuDuBindResultEvent(int code) {
            this.code = code;
        }
    }

}
