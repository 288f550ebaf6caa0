/*
 * Singleton that sends the camera translate requests through OkHttpUtils and reports each outcome
 * on the default EventBus instead of returning it. recognizePicture uploads the saved photo as a
 * multipart form, parseWords turns the JSON reply into word beans, and a PictureResultEvent
 * carries them. translate queries the translate endpoint by GET and posts a TranslateResultEvent.
 * Every request is tagged with TAG, so cancel drops any pending request from either path. Callers
 * must write the photo before recognizing it, and must subscribe to the events to get any result.
 */
package com.baidu.voicesearch.translate.camera.engine;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.PostFormBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.translate.camera.bean.TranslateCameraPhotoResultBean;
import com.baidu.voicesearch.translate.camera.bean.TranslateCameraResultBean;
import com.baidu.voicesearch.translate.camera.bean.TranslateCameraWordBean;
import com.baidu.voicesearch.translate.camera.model.event.PictureResultEvent;
import com.baidu.voicesearch.translate.camera.model.event.TranslateResultEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 拍照翻译的网络部分：上传拍下的图片（应用外部 camera 目录下的 temp.png）识别出词，再翻译一个词。
 * 结果经 EventBus 发出：PictureResultEvent、TranslateResultEvent。
 */
public class TranslateCameraEngine {

    public static final String TAG = "TranslateCameraEngine";

    private static volatile TranslateCameraEngine instance;

    private TranslateCameraEngine() {
    }

    /**
     * Lazily created with double-checked locking; volatile keeps a half-built instance from being
     * seen by another thread.
     */
    public static TranslateCameraEngine getInstance() {
        if (instance == null) {
            synchronized (TranslateCameraEngine.class) {
                if (instance == null) {
                    instance = new TranslateCameraEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 识别中文图片。
     */
    public void recognizePicture(Context context) {
        recognizePicture(context, null, null);
    }

    /**
     * 识别图片里的词，from/to 为空时按中文识别。
     */
    public void recognizePicture(Context context, String from, String to) {
        // The photo is always read from getExternalFilesDir("camera")/temp.png, so the capture
        // step must have saved it there first, for example with
        // BitmapUtil.saveBitmapAsFile(context, "camera", "temp.png", bitmap).
        File file = new File(context.getExternalFilesDir("camera"), "temp.png");
        PostFormBuilder builder = OkHttpUtils.post()
                .url(NetworkConstants.OpenApi.TRANS_PICTURE_URL_KG)
                .tag(TAG)
                .addFile("image", "temp.png", file);
        // Both language params are sent only when both are non-empty; if either is missing,
        // neither goes, and the request is the same as the one from the one-argument overload.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            builder.addParams("from", from).addParams("to", to);
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.e(TAG, "recognizePicture onError = " + (e != null ? e.getMessage() : ""));
                // Only a message containing "No address" gets the network hint text for the user;
                // any other failure, or a null exception, posts an empty message.
                if (e != null && e.getMessage() != null && e.getMessage().contains("No address")) {
                    EventBus.getDefault().post(new PictureResultEvent(false, "网络貌似出了问题", null));
                } else {
                    EventBus.getDefault().post(new PictureResultEvent(false, "", null));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                List<TranslateCameraWordBean> words = null;
                try {
                    // fromJson or parseWords throws on bad JSON or an unexpected shape; the catch
                    // here leaves words null, so a failure event is still posted.
                    words = parseWords(new Gson().fromJson(response, TranslateCameraPhotoResultBean.class));
                } catch (Exception e) {
                    Console.log.e(TAG, "recognizePicture response = " + response);
                }
                // success is just words != null. A reply whose entries all lack names still counts
                // as success, with an empty list, while a reply with no result groups is a failure
                // with an empty message.
                EventBus.getDefault().post(new PictureResultEvent(words != null, "", words));
            }
        });
    }

    /**
     * 第一组结果里的词：每项有名字取名字，否则取其每个词条的第一个名字。没有结果时为 null。
     */
    private static List<TranslateCameraWordBean> parseWords(TranslateCameraPhotoResultBean resultBean) {
        // Returns null when the reply has no result groups; only the first group is read and any
        // later ones are ignored.
        if (resultBean == null || resultBean.getResultDataList() == null || resultBean.getResultDataList().isEmpty()) {
            return null;
        }
        List<TranslateCameraPhotoResultBean.WordDataArray> dataArrayList = resultBean.getResultDataList().get(0).getDataArrayList();
        if (dataArrayList == null || dataArrayList.isEmpty()) {
            return null;
        }
        List<TranslateCameraWordBean> words = new ArrayList<>();
        for (TranslateCameraPhotoResultBean.WordDataArray wordDataArray : dataArrayList) {
            if (wordDataArray == null) {
                continue;
            }
            // A named entry gives one word; an unnamed one gives one word for each data entry with
            // a non-empty name list. For example, data entries with names [a, b] and [c] give a
            // and c.
            if (!TextUtils.isEmpty(wordDataArray.getName())) {
                words.add(newWord(wordDataArray.getName()));
            } else if (wordDataArray.getDataList() != null) {
                for (TranslateCameraPhotoResultBean.WordData wordData : wordDataArray.getDataList()) {
                    if (wordData.getNameList() != null && !wordData.getNameList().isEmpty()) {
                        words.add(newWord(wordData.getNameList().get(0)));
                    }
                }
            }
        }
        return words;
    }

    private static TranslateCameraWordBean newWord(String name) {
        TranslateCameraWordBean bean = new TranslateCameraWordBean();
        bean.setSrcName(name);
        return bean;
    }

    /**
     * 翻译拍照选出的词。
     */
    public void translateWord(String text, String from, String to) {
        translate(text, from, to);
    }

    /**
     * 翻译一段文字，结果（失败时为空的结果）以 TranslateResultEvent 发出。
     */
    public void translate(String query, String from, String to) {
        OkHttpUtils.get()
                .url(NetworkConstants.OpenApi.TRANSLATE_URL)
                .addParams("query", query)
                .addParams("from", from)
                .addParams("to", to)
                .tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Console.log.e(TAG, "translate onError = " + (e != null ? e.getMessage() : ""));
                        // A network error posts an event with every field null, so subscribers can
                        // tell a failure only by its null fields.
                        EventBus.getDefault().post(new TranslateResultEvent());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Built before parsing, so the same event is posted whether parsing
                        // succeeds, throws or finds no results; in the last two cases its fields
                        // stay null.
                        TranslateResultEvent event = new TranslateResultEvent();
                        try {
                            TranslateCameraResultBean bean = new Gson().fromJson(response, TranslateCameraResultBean.class);
                            if (bean != null && bean.transResultList != null && !bean.transResultList.isEmpty()) {
                                // Only the first entry of the result list is used.
                                TranslateCameraResultBean.TransResult result = bean.transResultList.get(0);
                                event.srcText = result.src;
                                event.dstText = result.dst;
                                // word repeats src, and ttsUrl and audioUrl both take the
                                // source-text TTS link, so subscribers reading either name get the
                                // same value.
                                event.word = result.src;
                                event.ttsUrl = result.srcTts;
                                event.audioUrl = result.srcTts;
                                event.dictBean = result.dictBean;
                                // symbols is the first entry of the simple-means symbols list,
                                // left null when any link in that chain is missing or the list is
                                // empty.
                                if (result.dictBean != null && result.dictBean.wordResultBean != null
                                        && result.dictBean.wordResultBean.simpleMeansBean != null
                                        && result.dictBean.wordResultBean.simpleMeansBean.symbolsBeanList != null
                                        && !result.dictBean.wordResultBean.simpleMeansBean.symbolsBeanList.isEmpty()) {
                                    event.symbols = result.dictBean.wordResultBean.simpleMeansBean.symbolsBeanList.get(0);
                                }
                            }
                        } catch (Exception e) {
                            Console.log.e(TAG, "translate response = " + response);
                        }
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Cancels every request still tagged TAG, recognition and translation alike, so one call stops
     * both kinds of request.
     */
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    /**
     * Does nothing beyond cancel; the singleton itself stays alive for later use.
     */
    public void release() {
        cancel();
    }
}
