/*
 * Turns directive JSON strings into beans built by Gson, almost always reading from the top-level
 * "payload" object and sometimes from one named child object or array inside it. Every fire method
 * builds a fresh JSONObject and a fresh Gson, catches any exception, prints its stack trace and
 * returns its starting value. That value is null everywhere except the shop URL parser, which
 * returns an empty string, so callers must check the result rather than catch anything. Two
 * parsers also write shared state: the attire parser stores player data through XueBaSpUtil, and
 * the query parser sets XueBaConfig.queryText. The two generic fromJson helpers at the end drop
 * failures without printing anything.
 */
package com.baidu.voicesearch.xueba;

import android.content.Context;
import android.util.Log;

import com.baidu.voicesearch.xueba.data.PlayerBean;
import com.baidu.voicesearch.xueba.data.AttireItemBean;
import com.baidu.voicesearch.xueba.data.AudioPlayBean;
import com.baidu.voicesearch.xueba.data.BlindBoxBean;
import com.baidu.voicesearch.xueba.data.FightProgressBean;
import com.baidu.voicesearch.xueba.data.ImageMessageBean;
import com.baidu.voicesearch.xueba.data.MatchStatusBean;
import com.baidu.voicesearch.xueba.data.NotificationBean;
import com.baidu.voicesearch.xueba.data.PreviewListBean;
import com.baidu.voicesearch.xueba.data.RaceFightResultBean;
import com.baidu.voicesearch.xueba.data.ShopItemBean;
import com.baidu.voicesearch.xueba.data.SignInBean;
import com.baidu.voicesearch.xueba.data.SignInResultBean;
import com.baidu.voicesearch.xueba.data.XueBaAdventureAnswerBean;
import com.baidu.voicesearch.xueba.data.XueBaAdventureBean;
import com.baidu.voicesearch.xueba.data.XueBaAdventureGameBean;
import com.baidu.voicesearch.xueba.data.XueBaAnswerBean;
import com.baidu.voicesearch.xueba.data.XueBaBookBean;
import com.baidu.voicesearch.xueba.data.XueBaEnchantListBean;
import com.baidu.voicesearch.xueba.data.XueBaEnchantPreviewBean;
import com.baidu.voicesearch.xueba.data.XueBaForumDataBean;
import com.baidu.voicesearch.xueba.data.XueBaGiftDoneBean;
import com.baidu.voicesearch.xueba.data.XueBaGiftListBean;
import com.baidu.voicesearch.xueba.data.XueBaGradeBean;
import com.baidu.voicesearch.xueba.data.XueBaLearnBean;
import com.baidu.voicesearch.xueba.data.XueBaPayload;
import com.baidu.voicesearch.xueba.data.XueBaSubjectBean;
import com.baidu.voicesearch.xueba.data.XueBaRankBean;
import com.baidu.voicesearch.xueba.data.XueBaStudyBean;
import com.baidu.voicesearch.xueba.data.XueBaTaskBean;
import com.baidu.voicesearch.xueba.data.XueBaTaskDoneBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.data.XueBaVipBean;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the payload of directive JSON into data beans.
 */
public class DirectiveFormat {

    /**
     * Maps the whole payload object onto XueBaPayload. A missing or non-object "payload" makes
     * optJSONObject return null, so the toString call throws NullPointerException inside the try
     * and the method returns null.
     */
    public static XueBaPayload fireDirectiveData(String json) {
        XueBaPayload directive = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            String strPayload = objPayload.toString();
            // Gson matches payload keys to bean fields by name. Keys with no matching field are
            // ignored, and fields with no key keep their default values.
            directive = new Gson().fromJson(strPayload, XueBaPayload.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return directive;
    }

    /**user data*/
    public static XueBaUserBean fireUserData(String json) {
        // Same flow as fireDirectiveData with XueBaUserBean as the target. The payload is not
        // null-checked, so a missing payload ends in the caught exception, a printed stack trace
        // and a null result.
        XueBaUserBean userBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            String strPayload = objPayload.toString();
            userBean = new Gson().fromJson(strPayload, XueBaUserBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return userBean;
    }

    /**player data*/
    public static PlayerBean firePlayerData(String json) {
        // The result stays null until Gson succeeds, so every failure path returns null.
        PlayerBean playerBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            // This early return handles a missing payload without printing the stack trace that
            // the catch would otherwise produce.
            if(objPayload == null){
                return null;
            }
            // Only the nested "player" object is deserialised, not the payload itself. If "player"
            // is absent, optJSONObject gives null, the toString call on the next line throws, and
            // the catch returns null.
            JSONObject objPlayer = objPayload.optJSONObject("player");
            playerBean = new Gson().fromJson(objPlayer.toString(), PlayerBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return playerBean;
    }

    /**preview list*/
    public static List<XueBaSubjectBean> firePreviewData(String json) {
        // Returns null rather than an empty list when "preview" is absent or is not an array. An
        // empty JSON array yields an empty ArrayList.
        List<XueBaSubjectBean> previewBeans = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            // objPayload is not null-checked here, so a missing payload throws on this call and
            // the catch turns that into a null return.
            JSONArray arrPreview = objPayload.optJSONArray("preview");
            if (arrPreview != null) {
                String strPreview = arrPreview.toString();
                // The anonymous TypeToken keeps the element type at runtime so Gson builds
                // XueBaSubjectBean elements instead of generic maps.
                previewBeans = new Gson().fromJson(strPreview, new TypeToken<ArrayList<XueBaSubjectBean>>() {
                }.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return previewBeans;
    }

    /**notification data*/
    public static NotificationBean fireNotificationData(String json) {
        // The whole payload becomes a NotificationBean. With no payload, the toString call throws
        // and null comes back.
        NotificationBean notificationBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            notificationBean = new Gson().fromJson(objPayload.toString(), NotificationBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return notificationBean;
    }

    /**
     * Reads the "subjects" array and turns each element into an XueBaStudyBean, using the same
     * TypeToken technique as firePreviewData.
     */
    public static List<XueBaStudyBean> fireStudyData(String json) {
        List<XueBaStudyBean> studyBeans = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            JSONArray arrStudy = objPayload.optJSONArray("subjects");
            // An absent or non-array "subjects" leaves the result null, not an empty list.
            if (arrStudy != null) {
                String strStudy = arrStudy.toString();
                studyBeans = new Gson().fromJson(strStudy, new TypeToken<ArrayList<XueBaStudyBean>>() {
                }.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return studyBeans;
    }


    /**
     * Only the "adventure" child object is deserialised. A payload without that key returns null
     * quietly, while a missing payload throws on the optJSONObject call below and is caught.
     */
    public static XueBaAdventureBean fireAdventureData(String json) {
        XueBaAdventureBean adventureBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            JSONObject objhuandeng = objPayload.optJSONObject("adventure");
            if (objhuandeng != null) {
                String strPreview = objhuandeng.toString();
                adventureBean = new Gson().fromJson(strPreview, XueBaAdventureBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return adventureBean;
    }

    /**
     * The payload null guard means a missing payload returns null without a stack trace. Malformed
     * JSON still throws in the JSONObject constructor and goes through the catch.
     */
    public static XueBaLearnBean fireLearnData(String json) {
        XueBaLearnBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                bean = new Gson().fromJson(strPreview, XueBaLearnBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Same guarded shape as fireLearnData, with the full payload mapped to XueBaAnswerBean.
     */
    public static XueBaAnswerBean fireAnswerData(String json) {
        XueBaAnswerBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strAnswer = objPayload.toString();
                bean = new Gson().fromJson(strAnswer, XueBaAnswerBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * The full payload, not a child object, becomes the XueBaAdventureAnswerBean. This differs
     * from fireAdventureData, which reads only "adventure".
     */
    public static XueBaAdventureAnswerBean fireAdventureAnswerData(String json) {
        XueBaAdventureAnswerBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strAnswer = objPayload.toString();
                bean = new Gson().fromJson(strAnswer, XueBaAdventureAnswerBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Guarded full-payload mapping to XueBaAdventureGameBean. A missing payload yields null
     * silently.
     */
    public static XueBaAdventureGameBean fireAdventureGameData(String json) {
        XueBaAdventureGameBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                bean = new Gson().fromJson(strPreview, XueBaAdventureGameBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Unlike firePreviewData, this maps the whole payload object to one PreviewListBean instead of
     * reading the "preview" array.
     */
    public static PreviewListBean firePreviewResourcesListData(String json) {
        PreviewListBean previewListBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                previewListBean = new Gson().fromJson(strPreview, PreviewListBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return previewListBean;
    }

    /**
     * Reads the "grades" array into a list of XueBaGradeBean. An absent array gives null and a
     * missing payload throws into the catch.
     */
    public static List<XueBaGradeBean> fireGradeData(String json) {
        List<XueBaGradeBean> gradeBeans = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            JSONArray arrPreview = objPayload.optJSONArray("grades");
            if (arrPreview != null) {
                String strPreview = arrPreview.toString();
                gradeBeans = new Gson().fromJson(strPreview, new TypeToken<ArrayList<XueBaGradeBean>>() {
                }.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return gradeBeans;
    }

    /**
     * Guarded full-payload mapping. The returned XueBaBookBean is whatever Gson fills from the
     * payload keys.
     */
    public static XueBaBookBean fireBookListData(String json) {
        XueBaBookBean bookBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                bookBean = new Gson().fromJson(strPreview, XueBaBookBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bookBean;
    }

    /**
     * Guarded full-payload mapping to XueBaRankBean.
     */
    public static XueBaRankBean fireRankData(String json) {
        XueBaRankBean rankBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                rankBean = new Gson().fromJson(strPreview, XueBaRankBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return rankBean;
    }

    /**
     * Guarded full-payload mapping to SignInBean. A missing payload gives null without logging.
     */
    public static SignInBean fireSignInData(String json) {
        SignInBean signInBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                signInBean = new Gson().fromJson(strPreview, SignInBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signInBean;
    }

    /**
     * Same as fireSignInData but targets SignInResultBean. The local variable keeps the name
     * signInBean.
     */
    public static SignInResultBean fireSignInResultData(String json) {
        SignInResultBean signInBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                signInBean = new Gson().fromJson(strPreview, SignInResultBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signInBean;
    }

    /**
     * Guarded full-payload mapping to XueBaTaskBean.
     */
    public static XueBaTaskBean fireTaskData(String json) {
        XueBaTaskBean taskBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                taskBean = new Gson().fromJson(strPreview, XueBaTaskBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return taskBean;
    }

    /**
     * Guarded full-payload mapping to XueBaTaskDoneBean. The local is named taskBean, as in
     * fireTaskData.
     */
    public static XueBaTaskDoneBean fireTaskDoneData(String json) {
        XueBaTaskDoneBean taskBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                taskBean = new Gson().fromJson(strPreview, XueBaTaskDoneBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return taskBean;
    }

    /**vip products*/
    public static List<XueBaVipBean> fireVipData(String json) {
        // Reads the "products" array into a list of XueBaVipBean. An absent array gives null, and
        // a missing payload throws and is caught.
        List<XueBaVipBean> vipBeans = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            JSONArray arrVip = objPayload.optJSONArray("products");
            if (arrVip != null) {
                String strVip = arrVip.toString();
                vipBeans = new Gson().fromJson(strVip, new TypeToken<ArrayList<XueBaVipBean>>() {
                }.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return vipBeans;
    }

    /**shop items*/
    public static List<ShopItemBean> fireShopData(String json) {
        List<ShopItemBean> shopBeans = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            // The lookup uses the exact key "Vitgold". JSON keys are case-sensitive, so a key with
            // different casing yields null and the method returns null.
            JSONArray arrShop = objPayload.optJSONArray("Vitgold");
            if (arrShop != null) {
                String strShop = arrShop.toString();
                shopBeans = new Gson().fromJson(strShop, new TypeToken<ArrayList<ShopItemBean>>() {
                }.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return shopBeans;
    }


    /**attire list; also stores the updated player data*/
    public static List<AttireItemBean> fireAttireData(Context context, String json) {
        // The returned list holds only the attire items. The player part is written to storage as
        // a side effect and is not returned.
        List<AttireItemBean> attireBeans = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            // Both lookups run before any parsing, and a missing payload throws on the first one,
            // which skips both the storage write and the list.
            JSONObject objPlayer = objPayload.optJSONObject("player");
            JSONArray arrAttire = objPayload.optJSONArray("list");
            // Does a read-modify-write of the stored user bean: load it, replace only its player,
            // and save it back, so the other fields of the stored user stay as they were.
            if (objPlayer != null) {
                PlayerBean bean = new Gson().fromJson(objPlayer.toString(), PlayerBean.class);
                // If getPlayerData returns null, setPlayer throws. Because list parsing comes
                // after this block, the catch then skips it and the method returns null even when
                // "list" is present.
                XueBaUserBean userBean = XueBaSpUtil.getPlayerData(context);
                userBean.setPlayer(bean);
                XueBaSpUtil.putPlayerData(context, userBean);
            }
            // The attire list is parsed only after the player update succeeds. An absent "list"
            // leaves the result null.
            if (arrAttire != null) {
                String strAttire = arrAttire.toString();
                attireBeans = new Gson().fromJson(strAttire, new TypeToken<ArrayList<AttireItemBean>>() {
                }.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return attireBeans;
    }

    /**
     * Unwraps a nested result: the first string in payload.result is parsed again as JSON, and its
     * "response" object becomes the XueBaPayload.
     */
    public static XueBaPayload fireQueryData(String json) {
        XueBaPayload directive = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            // An absent "result" leaves objResult null, and the get call below then throws into
            // the catch.
            JSONArray objResult = objPayload.optJSONArray("result");
            // the first result entry is a JSON string holding the request and the response
            JSONObject objEntry = new JSONObject((String) objResult.get(0));
            JSONObject objResponse = objEntry.optJSONObject("response");
            JSONObject objRequest = objEntry.optJSONObject("request");

            // queryText is written before the response is checked, so it can change even when the
            // method later returns null. optString gives an empty string when the request has no
            // "query".
            if(null != objRequest) {
                XueBaConfig.queryText = objRequest.optString("query");
            }

            // A missing "response" makes objResponse null and this call throws, after queryText
            // may already have been updated.
            String strPayload = objResponse.toString();

            // Logs the full response text at debug level under the tag "book" on every successful
            // unwrap.
            Log.d("book","fireQueryData: "+ strPayload);

            // The inner response object, not the outer payload, is mapped to XueBaPayload, so this
            // returns the same bean type as fireDirectiveData taken from a deeper level.
            directive = new Gson().fromJson(strPayload, XueBaPayload.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return directive;
    }

    /**forum data*/
    public static XueBaForumDataBean fireForumData(String json) {
        // Maps the full payload to XueBaForumDataBean. The payload is not null-checked, so a
        // missing payload ends in the catch.
        XueBaForumDataBean forumDataBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            forumDataBean = new Gson().fromJson(objPayload.toString(), XueBaForumDataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forumDataBean;
    }

    /**blind box data*/
    public static BlindBoxBean fireBlindBoxData(String json) {
        // Maps the full payload to BlindBoxBean. A missing payload is handled the same way as in
        // fireForumData.
        BlindBoxBean blindBoxBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            blindBoxBean = new Gson().fromJson(objPayload.toString(), BlindBoxBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blindBoxBean;
    }

    /**shop purchase link url*/
    public static String fireShopBuyData(String json) {
        // Starts as an empty string, so every failure returns "" rather than null. Callers should
        // test for emptiness.
        String shopUrl = "";
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            JSONObject link = objPayload.optJSONObject("link");
            // For a payload of {"link":{"url":"u"}} this returns "u". A link object without "url"
            // returns "", and a missing "link" throws and also returns "".
            shopUrl = link.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shopUrl;
    }

    /**audio play data*/
    public static AudioPlayBean fireAudioPlayData(String json) {
        // Guarded full-payload mapping to AudioPlayBean.
        AudioPlayBean audioPlayBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                audioPlayBean = new Gson().fromJson(strPreview, AudioPlayBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioPlayBean;
    }

    /**match status*/
    public static MatchStatusBean fireMatchStatusBean(String json) {
        // Guarded full-payload mapping to MatchStatusBean. The JSONObject is declared before the
        // try, but only the try block reads it.
        MatchStatusBean matchStatusBean = null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                matchStatusBean = new Gson().fromJson(strPreview, MatchStatusBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchStatusBean;
    }


    /**fight progress*/
    public static FightProgressBean fireFightProgressBean(String json) {
        // Same guarded full-payload mapping, with FightProgressBean as the target.
        FightProgressBean fightProgressBean = null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                fightProgressBean = new Gson().fromJson(strPreview, FightProgressBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fightProgressBean;
    }


    /**race fight result*/
    public static RaceFightResultBean fireRaceFightResultBean(String json) {
        // Same guarded full-payload mapping, with RaceFightResultBean as the target.
        RaceFightResultBean raceFightResultBean = null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String strPreview = objPayload.toString();
                raceFightResultBean = new Gson().fromJson(strPreview, RaceFightResultBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raceFightResultBean;
    }


    /**suit of the skin in use*/
    public static String fireSkinData(String json) {
        // The default here is null, unlike the empty string in fireShopBuyData. The local named
        // shopUrl holds the suit value.
        String shopUrl = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            JSONObject disguised = objPayload.optJSONObject("disguised");
            // A payload without "disguised" makes disguised null and this call throws, giving
            // null. A missing "using" instead returns null quietly through the check below.
            JSONObject using = disguised.optJSONObject("using");
            if(using != null) {
                // For {"disguised":{"using":{"suit":"s"}}} this returns "s". If "using" exists but
                // has no "suit", the result is an empty string, not null.
                shopUrl = using.optString("suit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shopUrl;
    }

    /**
     * Guarded full-payload mapping to XueBaEnchantListBean.
     */
    public static XueBaEnchantListBean fireEnchantListData(String json) {
        XueBaEnchantListBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String str = objPayload.toString();
                bean = new Gson().fromJson(str, XueBaEnchantListBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Guarded full-payload mapping to XueBaEnchantPreviewBean.
     */
    public static XueBaEnchantPreviewBean fireEnchantPreviewData(String json) {
        XueBaEnchantPreviewBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String str = objPayload.toString();
                bean = new Gson().fromJson(str, XueBaEnchantPreviewBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**gift list*/
    public static XueBaGiftListBean fireGiftListData(String json) {
        // Guarded full-payload mapping to XueBaGiftListBean.
        XueBaGiftListBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String str = objPayload.toString();
                bean = new Gson().fromJson(str, XueBaGiftListBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**gift done*/
    public static XueBaGiftDoneBean fireGiftDoneData(String json) {
        // Guarded full-payload mapping to XueBaGiftDoneBean.
        XueBaGiftDoneBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String str = objPayload.toString();
                bean = new Gson().fromJson(str, XueBaGiftDoneBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**image message*/
    public static ImageMessageBean fireImageMesage(String json) {
        // Guarded full-payload mapping to ImageMessageBean. A missing payload returns null without
        // a stack trace.
        ImageMessageBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objPayload = obj.optJSONObject("payload");
            if (objPayload != null) {
                String str = objPayload.toString();
                bean = new Gson().fromJson(str, ImageMessageBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }




    /**
     * Parses the given string directly with no payload unwrapping. Any exception is discarded
     * without logging and null is returned, so a failed parse cannot be told apart from a null
     * result.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Overload for generic targets, such as the Type from a TypeToken, so lists of beans keep
     * their element type. Failures are swallowed silently, as in the Class overload.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
        }
        return null;
    }

}
