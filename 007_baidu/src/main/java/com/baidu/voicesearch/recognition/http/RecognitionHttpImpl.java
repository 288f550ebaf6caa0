/*
 * Runs a three-step lookup chain. A Base64 image is posted for recognition, the first recognized
 * keyword is searched as an encyclopedia title, and the first matching lemma id is used to fetch a
 * summary. Each step starts the next only on success. Results go out as EventBus events: a
 * PictureResultEvent after step one, and a BaikeResultEvent carrying the summary, or an empty
 * string on failure, from the later steps. The singleton's isLoadingData flag spans the chain,
 * blocking new picture requests and letting release() cancel the pending TAG-tagged call. Outcomes
 * are also reported through MtjSdk.sendEvent with RecognitionConstant codes.
 */
package com.baidu.voicesearch.recognition.http;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.recognition.bean.BaikeContentByIdBean;
import com.baidu.voicesearch.recognition.bean.BaikeListByTitleBean;
import com.baidu.voicesearch.recognition.bean.BaikePhotoResultBean;
import com.baidu.voicesearch.recognition.constants.RecognitionConstant;
import com.baidu.voicesearch.recognition.event.RecognitionEvent;
import com.baidu.voicesearch.recognition.utils.RecognitionUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

public class RecognitionHttpImpl implements IRecognitionHttp {

    /**
     * Serves both as the log tag and as the request tag that release() cancels by.
     */
    public static final String TAG = "RecognitionHttpImpl";
    /**
     * Must be volatile for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile RecognitionHttpImpl instance;

    /**
     * Set to true when each request of the chain starts and cleared first thing in every callback,
     * so chained requests set it again.
     */
    private boolean isLoadingData = false;

    private RecognitionHttpImpl() {

    }

    /**
     * The unlocked null check skips synchronization once the instance exists. The second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static RecognitionHttpImpl getInstance() {
        if (instance == null) {
            synchronized (RecognitionHttpImpl.class) {
                if (instance == null) {
                    instance = new RecognitionHttpImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void recognitionPicture(Context context, String imageBase64Str) {
        // Only one chain runs at a time: a call made while any request of the chain is pending is
        // dropped with no event posted.
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        // The image is sent as the form field "image", and the device id is appended directly to
        // RECOGNITION_URL.
        OkHttpUtils
                .post()
                .addParams("image", imageBase64Str)
                .url(NetworkConstants.OpenApi.RECOGNITION_URL + DeviceIdUtils.getStandbyDeviceId())
                .tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Cleared before anything else so a failed recognition lets the next
                        // picture request through.
                        isLoadingData = false;
                        Console.log.e(TAG, "recognitionPicture " + "onError = " + (e != null ? e.getMessage() : ""));
                        // A message containing "No address" is treated as lost connectivity and
                        // gets a user-facing network message as the word; any other error posts an
                        // empty word.
                        if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("No address")) {
                            String errorMsg = "网络貌似出了问题";
                            EventBus.getDefault().post(new RecognitionEvent.PictureResultEvent(false, errorMsg));
                        } else {
                            EventBus.getDefault().post(new RecognitionEvent.PictureResultEvent(false, ""));
                        }
                        // Reports 72903 when the error is a cancellation, otherwise 72901.
                        sendMtjEvent(context, RecognitionConstant.EVENT_72903, RecognitionConstant.EVENT_72901, e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Cleared even on success; queryBaikeInfoByTitle sets it again for the
                        // chained request, so release() can still cancel that request.
                        isLoadingData = false;
                        Console.log.d(TAG, "response = " + response);
                        try {
                            Gson gson = new Gson();
                            // Malformed JSON throws here and lands in the catch, which reports
                            // 72901.
                            BaikePhotoResultBean baikePhotoResultBean = gson.fromJson(response, BaikePhotoResultBean.class);
                            if (baikePhotoResultBean != null) {
                                List<BaikePhotoResultBean.PhotoResultBean> list = baikePhotoResultBean.getData();
                                // Only entry 0 is used. For example, data with three entries
                                // yields one success event carrying entry 0's keyword, then a
                                // title lookup for that same keyword.
                                if (list != null && list.size() > 0) {
                                    EventBus.getDefault().post(new RecognitionEvent.PictureResultEvent(true, list.get(0).getKeyword()));
                                    MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72900);
                                    queryBaikeInfoByTitle(context, list.get(0).getKeyword());
                                    return;
                                }
                            }
                            // Reached when the bean is null or its data list is null or empty. It
                            // is reported as no result, then the shared failure post below runs.
                            MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72902);
                        } catch (Exception e) {
                            Console.log.e(TAG, "onResponse = " + (e != null ? e.getMessage() : ""));
                            MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72901);
                        }
                        // Every path that does not return above ends here, so subscribers always
                        // get a PictureResultEvent with hasResult false and an empty word.
                        EventBus.getDefault().post(new RecognitionEvent.PictureResultEvent(false, ""));
                    }
                });

    }

    /**
     * 查询百科的词条列表
     *
     * @param lemmaTitle
     */
    public void queryBaikeInfoByTitle(final Context context, String lemmaTitle) {
        // An empty keyword ends the chain without posting a BaikeResultEvent and without touching
        // the flag.
        if (TextUtils.isEmpty(lemmaTitle)) {
            Console.log.i(TAG, "queryBaikeInfoByTitle lemmaTitle is empty");
            return;
        }
        // Marks the chained request as pending so release() will cancel it.
        isLoadingData = true;
        // The query carries ak, lemmaTitle and sign. The sign is computed over
        // RecognitionUtil.toURLEncoded(lemmaTitle).
        HttpUrl.Builder builder = HttpUrl.parse(baikeUrl(BAIKE_LIST_BY_TITLE)).newBuilder();
        builder.addQueryParameter("ak", BAIKE_AK);
        builder.addQueryParameter("lemmaTitle", lemmaTitle);
        builder.addQueryParameter("sign", getRequestSign("lemmaTitle", lemmaTitle));
        String finalUrl = builder.build().toString();

        OkHttpUtils
                .post()
                .url(finalUrl)
                .tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport error ends the chain with an empty result; a cancellation
                        // reports 72907, anything else 72905.
                        isLoadingData = false;
                        EventBus.getDefault().post(new RecognitionEvent.BaikeResultEvent(""));
                        Console.log.e(TAG, "queryBaikeInfoByTitle " + "onError = " + (e != null ? e.getMessage() : ""));
                        sendMtjEvent(context, RecognitionConstant.EVENT_72907, RecognitionConstant.EVENT_72905, e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isLoadingData = false;
                        Console.log.d(TAG, "queryBaikeInfoByTitle response = " + response);
                        try {
                            Gson gson = new Gson();
                            BaikeListByTitleBean baikeListByTitleBean = gson.fromJson(response, BaikeListByTitleBean.class);
                            // An errno of 0 means success. A non-empty list reports 72904 and
                            // fetches the summary for the first lemma's id; an empty or null list
                            // reports 72906.
                            if (baikeListByTitleBean != null && baikeListByTitleBean.getErrno() == 0) {
                                List<BaikeListByTitleBean.LemmaBean> list = baikeListByTitleBean.getList();
                                if (list != null && list.size() > 0) {
                                    MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72904);
                                    queryBaikeInfoByLemmaId(context, list.get(0).getLemmaId());
                                    return;
                                } else {
                                    MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72906);
                                }
                            } else if (baikeListByTitleBean != null) {
                                Console.log.e(TAG, "queryBaikeInfoByTitle fail code = " + baikeListByTitleBean.getErrno() + " errMsg = " + baikeListByTitleBean.getErrmsg());
                                MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72905);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72905);
                        }
                        // Every path that does not return posts an empty BaikeResultEvent, so
                        // listeners learn the lookup ended without a summary.
                        EventBus.getDefault().post(new RecognitionEvent.BaikeResultEvent(""));
                    }
                });
    }

    /**
     * 根据词条id查询百科摘要
     */
    public void queryBaikeInfoByLemmaId(final Context context, String lemmaId) {
        // As with the title lookup, an empty id returns without posting any event.
        if (TextUtils.isEmpty(lemmaId)) {
            Console.log.i(TAG, "queryBaikeInfoByLemmaId lemmaId is empty");
            return;
        }
        isLoadingData = true;
        HttpUrl.Builder builder = HttpUrl.parse(baikeUrl(BAIKE_LIST_BY_ID)).newBuilder();
        builder.addQueryParameter("ak", BAIKE_AK);
        // The id goes through RecognitionUtil.toURLEncoded before addQueryParameter, while
        // getRequestSign receives the raw id and encodes it itself.
        builder.addQueryParameter("lemmaId", RecognitionUtil.toURLEncoded(lemmaId));
        builder.addQueryParameter("sign", getRequestSign("lemmaId", lemmaId));
        String finalUrl = builder.build().toString();

        OkHttpUtils
                .post()
                .url(finalUrl)
                .tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Console.log.e(TAG, "queryBaikeInfoByLemmaId " + "onError = " + (e != null ? e.getMessage() : ""));
                        isLoadingData = false;
                        EventBus.getDefault().post(new RecognitionEvent.BaikeResultEvent(""));
                        // A cancellation reports 72911, any other error 72909; the empty
                        // BaikeResultEvent above is posted either way.
                        sendMtjEvent(context, RecognitionConstant.EVENT_72911, RecognitionConstant.EVENT_72909, e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isLoadingData = false;
                        Console.log.d(TAG, "queryBaikeInfoByLemmaId response = " + response);
                        try {
                            Gson gson = new Gson();
                            BaikeContentByIdBean baikeContentByIdBean = gson.fromJson(response, BaikeContentByIdBean.class);
                            // Success needs errno 0 and a non-empty summary. That summary is the
                            // only non-empty BaikeResultEvent the chain ever posts.
                            if (baikeContentByIdBean != null && baikeContentByIdBean.getErrno() == 0) {
                                if (!TextUtils.isEmpty(baikeContentByIdBean.getSummary())) {
                                    MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72908);
                                    EventBus.getDefault().post(new RecognitionEvent.BaikeResultEvent(baikeContentByIdBean.getSummary()));
                                    return;
                                } else {
                                    // errno 0 with an empty summary counts as not found (72910),
                                    // not as a failure.
                                    MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72910);
                                }
                            } else if (baikeContentByIdBean != null) {
                                // A nonzero errno reports 72909; a null bean reports nothing and
                                // falls through to the empty post.
                                Console.log.e(TAG, "queryBaikeInfoByTitle fail code = " + baikeContentByIdBean.getErrno() + " errMsg = " + baikeContentByIdBean.getErrmsg());
                                MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72909);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MtjSdk.sendEvent(context, RecognitionConstant.EVENT_72909);
                        }
                        // The shared exit for all non-success paths, including parse exceptions.
                        EventBus.getDefault().post(new RecognitionEvent.BaikeResultEvent(""));
                    }
                });
    }

    /**
     * 服务端地址改过时（如测试用的本地服务），百科接口也改到那个地址下。
     */
    private static String baikeUrl(String url) {
        // With the default base URL, the full API URL is used as is. Otherwise only its encoded
        // path, such as /opendata/v1/lemma/getcontentbyid, is appended to HttpConfig.getBaseUrl(),
        // so scheme and host come from the configured base.
        if (HttpConfig.DEFAULT_BASE_URL.equals(HttpConfig.getBaseUrl())) {
            return url;
        }
        return HttpConfig.getBaseUrl() + HttpUrl.parse(url).encodedPath();
    }

    private String getRequestSign(String queryKey, String queryValue) {
        // The digest input joins ak, the encoded query value and sk in this fixed order, e.g.
        // "ak=" + BAIKE_AK + "&lemmaTitle=" + toURLEncoded(title) + "&sk=" + BAIKE_SK. Any change
        // to the order, separators or encoding changes the resulting md5.
        String originString = "ak=" + BAIKE_AK + "&" + queryKey + "=" + RecognitionUtil.toURLEncoded(queryValue) + "&sk=" + BAIKE_SK;
        return RecognitionUtil.md5(originString);
    }

    private void sendMtjEvent(Context context, String cancelEvent, String failEvent, Exception e) {
        // Only an exception whose message is exactly "Canceled" counts as cancellation. A null
        // exception, an empty message or any other text reports failEvent.
        if (e != null && !TextUtils.isEmpty(e.getMessage()) && TextUtils.equals(e.getMessage(), "Canceled")) {
            MtjSdk.sendEvent(context, cancelEvent);
        } else {
            MtjSdk.sendEvent(context, failEvent);
        }
    }


    @Override
    public void release() {
        // Cancels by TAG, which every request in the chain uses, and only when a request is marked
        // pending. The flag is then cleared so a new picture request can start right away.
        if (isLoadingData) {
            OkHttpUtils.getInstance().cancelTag(TAG);
            isLoadingData = false;
        }
    }
}
