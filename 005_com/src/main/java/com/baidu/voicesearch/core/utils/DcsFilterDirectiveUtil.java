/*
 * Decides whether an incoming directive must be blocked because its content is on the disable list
 * in the local database. For render-card payloads it takes a lookup key from the card's text. For
 * player-info payloads it uses the album id, or the item id when the album id is empty. A match
 * cancels the voice request, stops speech, posts a notification event through EventBus and returns
 * true; otherwise it returns false and nothing else happens. The two branches pass different
 * second arguments to queryByInfo and post different notification texts.
 */
package com.baidu.voicesearch.core.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.common.db.DcsDbManager;
import com.baidu.voicesearch.common.db.DisableDataBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.utils.Console;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DcsFilterDirectiveUtil {

    public static final String TAG = "DcsFilterDirectiveUtil";

    /**
     * Returns true only when a disabled entry was found and the cancel steps ran. The handler is
     * used only in the card branch, to delay stopping speech. Payloads of any other type fall
     * straight through to false.
     */
    public static boolean filterDirective(Handler handler, Directive directive){
        if (directive.getPayload() instanceof RenderCardPayload) {
            // Stays empty when no branch below finds text, and an empty key skips the database
            // lookup.
            String queryInfo = "";
            if (((RenderCardPayload) directive.getPayload()).type
                    == RenderCardPayload.Type.ListCard) {
                try {
                    // The JSON is built from the directive's string form, and only
                    // property.serviceCategory is read. A parse error, or an empty list making
                    // get(0) throw, lands in the catch and leaves queryInfo empty.
                    JSONObject json = new JSONObject(directive.toString());
                    JSONObject jsonProperty = json.optJSONObject("property");
                    if (jsonProperty != null) {
                        String serviceCategory = jsonProperty.optString("serviceCategory", "");
                        // Only list cards whose category matches, ignoring case, are checked. The
                        // first item's content replaces its title when the content is non-empty.
                        if ("INFOMATION".equalsIgnoreCase(serviceCategory)) {
                            queryInfo =  ((RenderCardPayload) directive.getPayload()).list.get(0).title;

                            String content = ((RenderCardPayload) directive.getPayload()).list.get(0).content;
                            if(!TextUtils.isEmpty(content)){
                                queryInfo  = content;
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(((RenderCardPayload) directive.getPayload()).type
                    == RenderCardPayload.Type.StandardCard  ||
                    ((RenderCardPayload) directive.getPayload()).type == RenderCardPayload.Type.TextCard){

                // Same choice as for list cards. Example: title "A" with content "B" gives key
                // "B", while title "A" with empty content keeps "A".
                queryInfo = ((RenderCardPayload) directive.getPayload()).title;

                String content = ((RenderCardPayload) directive.getPayload()).content;

                Console.log.i(TAG,"title = " + queryInfo +" content = " + content);
                if(!TextUtils.isEmpty(content)){
                    queryInfo  = content;

                }

            }
            if(!TextUtils.isEmpty(queryInfo)){

                //先去查询一下，是不是被家长限制过的
                List<DisableDataBean> dbInfo =
                        DcsDbManager.getInstance(SystemServiceManager.getAppContext()).queryByInfo(queryInfo, 0);
                if(dbInfo != null && dbInfo.size() > 0){
                    // Cancels the request now; speech is stopped on the handler 100 ms later
                    // rather than here.
                    DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DuerSdkManager.getDuerSdk().stopTts();
                        }
                    }, 100);
                    // Returns right after posting, so the directive is reported as filtered.
                    EventBus.getDefault().post(new CommonEvent.ReportNotificationEvent("小度正在修正答案，晚些再来问我吧"));
                    return true;
                }

            }
        }else if(directive.getPayload() instanceof RenderPlayerInfoPayload){
            String title = ((RenderPlayerInfoPayload) directive.getPayload()).getContent().getTitle();
            // The album id is preferred as the key, and an empty album id falls back to the item
            // id.
            String queryInfo = ((RenderPlayerInfoPayload) directive.getPayload()).getAudioAlbumId();
            Console.log.i(TAG,"queryInfo1 = " + queryInfo);
            if(TextUtils.isEmpty(queryInfo)) {
                queryInfo = ((RenderPlayerInfoPayload) directive.getPayload()).getAudioItemId();
            }
            Console.log.i(TAG,"queryInfo2 = " + queryInfo);
            // Both a title, which the message needs, and a key are required; if either is empty no
            // lookup happens and the method returns false.
            if(!TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(queryInfo)) {
                //先去查询一下，是不是被家长限制过的
                List<DisableDataBean> dbInfo =
                        DcsDbManager.getInstance(SystemServiceManager.getAppContext()).queryByInfo(queryInfo, 1);
                if (dbInfo != null && dbInfo.size() > 0) {
                    DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
                    // Unlike the card branch, speech is stopped at once, with no handler delay.
                    DuerSdkManager.getDuerSdk().stopTts();
                    // The title is inserted twice into the notification text.
                    EventBus.getDefault().post(new CommonEvent.ReportNotificationEvent(
                            "《" +
                            title +
                            "》" + "已被爸爸妈妈设置为禁播，到公众号小度学习天地中，取消对《" +
                            title +
                            "》的限制吧"
                    ));
                    return true;
                }

            }
        }
        return false;
    }
}
