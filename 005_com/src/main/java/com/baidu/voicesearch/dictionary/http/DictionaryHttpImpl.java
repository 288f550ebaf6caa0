/*
 * Singleton client for the dictionary's network calls: radicals by stroke count, characters by
 * radical and stroke range, resumable download of the handwriting model file, and photo text
 * recognition. Each call sends its request through OkHttpUtils under one shared tag, parses the
 * reply with Gson or the file checksum, and reports back only by posting a DictionaryEvent on the
 * default EventBus, never through a return value. One isLoadingData flag guards every method.
 * While any request is in flight, a new call of any kind is silently dropped. release() cancels
 * the tagged requests and clears the flag.
 */
package com.baidu.voicesearch.dictionary.http;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.voicesearch.dictionary.bean.DictionaryCameraPhotoResultBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryCameraWordBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsResultBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsWordsResultBean;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.FileCallBack;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字典的http请求类
 */

public class DictionaryHttpImpl implements IDictionaryHttp{
    /**
     * Also used as the OkHttp request tag, which is how release() finds and cancels requests.
     */
    public static final String TAG = "DictionaryHttpImpl";
    /**
     * Set before each request and cleared in every callback path, and also by release(). A call
     * made while it is true posts no event at all, so callers waiting for an event get nothing.
     */
    private boolean isLoadingData = false;

    /**
     * Ten seconds, applied to connect, write and read only for the model download.
     */
    private final int TIME_OUT_DURATION = 10 * 1000;

    private static volatile DictionaryHttpImpl instance;

    private DictionaryHttpImpl(){
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures only one instance is created.
     */
    public static DictionaryHttpImpl getInstance() {
        if(instance == null) {
            synchronized(DictionaryHttpImpl.class) {
                if(instance == null) {
                    instance = new DictionaryHttpImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void getRadicalsByStrokes(int strokesNumber) {
        if (isLoadingData){
            return;
        }
        isLoadingData = true;
        // The stroke count is appended directly, e.g. 3 gives RADICALS_STROKES_URL + "3".
        String finalUrl = NetworkConstants.OpenApi.RADICALS_STROKES_URL + strokesNumber;
        OkHttpUtils.get().url(finalUrl).tag(TAG).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Posted even when the failure comes from release() cancelling the call.
                isLoadingData = false;
                EventBus.getDefault().post(new DictionaryEvent.RadicalsResultEvent(null,false));
            }

            @Override
            public void onResponse(String response, int id) {
                isLoadingData = false;
                Console.log.d(TAG,"response = "+response);
                try {
                    Gson gson = new Gson();
                    DictionaryRadicalsResultBean dictionaryRadicalsResultBean =gson.fromJson(response,DictionaryRadicalsResultBean.class);
                    List<DictionaryRadicalsResultBean.RadicalsBean>  radicalsBeanList = dictionaryRadicalsResultBean.getData();
                    // An empty or missing data list still counts as success, with a null list, so
                    // receivers can tell "no radicals" apart from a failure.
                    if (radicalsBeanList != null && radicalsBeanList.size()>0){
                        EventBus.getDefault().post(new DictionaryEvent.RadicalsResultEvent(radicalsBeanList,true));
                    } else{
                        EventBus.getDefault().post(new DictionaryEvent.RadicalsResultEvent(null,true));
                    }
                } catch (Exception e){
                    // Gson errors, or getData() on a null bean when the response body is empty,
                    // land here and are reported as failure.
                    Console.log.e(TAG,"response  exception = "+e.getMessage());
                    EventBus.getDefault().post(new DictionaryEvent.RadicalsResultEvent(null,false));
                }
            }
        });
    }

    @Override
    public void getWordListByRadicalsAndStrokes(String radical, int begin, int end, int pageNum, int pageSize) {
        if (isLoadingData){
            return;
        }
        isLoadingData = true;
        try {
            // Builds the query by plain concatenation without encoding, e.g. radical "木", begin 2,
            // end 5, pn 0, rn 20 gives "...radical=木&begin=2&end=5&pn=0&rn=20".
            String requestUrl = NetworkConstants.OpenApi.SEARCH_BY_RADICALS_AND_STROKES_URL + "radical=" + radical + "&begin=" + begin + "&end=" + end + "&pn=" + pageNum + "&rn=" + pageSize;
            OkHttpUtils.get().url(requestUrl).tag(TAG).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    isLoadingData = false;
                    if(e != null) {
                        Console.log.e(TAG, "Exception = " + e.getMessage());
                    }
                    // Unlike the other methods, a cancelled call posts nothing here, so release()
                    // does not produce a failure event.
                    if (!call.isCanceled()) {
                        EventBus.getDefault().post(new DictionaryEvent.RadicalsWordsResultEvent(null,false));
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    isLoadingData = false;
                    Console.log.d(TAG,"response = "+response);
                    try {
                        Gson gson = new Gson();
                        DictionaryRadicalsWordsResultBean dictionaryRadicalsWordsResultBean =gson.fromJson(response,DictionaryRadicalsWordsResultBean.class);
                        DictionaryRadicalsWordsResultBean.RadicalsStrokesBean radicalsStrokesBean =  dictionaryRadicalsWordsResultBean.getData();
                        if (radicalsStrokesBean != null && radicalsStrokesBean.getRetArray() != null && radicalsStrokesBean.getRetArray().size() >0){
                            EventBus.getDefault().post(new DictionaryEvent.RadicalsWordsResultEvent(radicalsStrokesBean.getRetArray(),true));
                        } else {
                            EventBus.getDefault().post(new DictionaryEvent.RadicalsWordsResultEvent(null,true));
                        }
                    } catch (Exception e){
                        // Fallback for a body Gson cannot map to the bean: if "data" is missing or
                        // an empty JSON array, it reports success with no words. If "data" is a
                        // non-empty array, no event is posted.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.optJSONArray("data");
                            // optJSONArray returns null when "data" is absent or is not an array,
                            // so both cases are treated as an empty result.
                            if (array == null || array.length() == 0) {
                                EventBus.getDefault().post(new DictionaryEvent.RadicalsWordsResultEvent(null, true));
                            }
                        } catch (Exception e2){
                            Console.log.e(TAG,"response  exception = "+e.getMessage());
                            EventBus.getDefault().post(new DictionaryEvent.RadicalsWordsResultEvent(null,false));
                        }
                    }
                }
            });
        } catch (Exception e){
            // Reached only if building or running the request throws synchronously. Note that
            // isLoadingData is not cleared on this path.
            Console.log.e(TAG,"UnsupportedEncodingException = "+e.getMessage());
            EventBus.getDefault().post(new DictionaryEvent.RadicalsWordsResultEvent(null,false));
        }
    }
    @Override
    public void downLoadHandwritingBin(String fileDir, String fileName,long startsPoint,String md5) {
        if (isLoadingData){
            return;
        }
        isLoadingData = true;
        // Resumes from startsPoint with a "bytes=N-" RANGE header, e.g. startsPoint 2048 asks for
        // byte 2048 to the end of the file.
        OkHttpUtils
                .get()
                .tag(TAG)
                .url(DOWNLOAD_BIN_URL)
                .addHeader("RANGE", "bytes="+startsPoint+"-")
                .build()
                .connTimeOut(TIME_OUT_DURATION)
                .writeTimeOut(TIME_OUT_DURATION)
                .readTimeOut(TIME_OUT_DURATION)
                .execute(new FileCallBack(fileDir,fileName,startsPoint)
                {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isLoadingData = false;
                        Console.log.e(TAG,"Exception = "+e.getMessage());
                        EventBus.getDefault().post(new DictionaryEvent.HandWritingDownBinResultEvent(false,false));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        isLoadingData = false;
                        // A null file produces no event, so the receiver keeps waiting.
                        if (response != null){
                            Console.log.d(TAG,"response = "+response.getAbsolutePath());
                            String fileMD5 = FileUtils.getFileMD5(response);
                            // The finished file's MD5 must match the expected value, compared
                            // case-insensitively. The event's isBreakpoint is true whenever the
                            // download started from a non-zero offset.
                            if ( !TextUtils.isEmpty(fileMD5)&& md5.equalsIgnoreCase(fileMD5)){
                                EventBus.getDefault().post(new DictionaryEvent.HandWritingDownBinResultEvent(true,startsPoint != 0 ));
                            } else {
                                EventBus.getDefault().post(new DictionaryEvent.HandWritingDownBinResultEvent(false,false));
                            }
                        }
                    }
                });

    }

    /**
     * Posts a PictureResultEvent in every path except when the call is dropped because another
     * request is running.
     */
    @Override
    public void queryPhotoTextByKg(Context context) {
        if (isLoadingData){
            return;
        }
        isLoadingData = true;
        // Uploads the fixed file temp.png from the app's external "camera" directory, which the
        // capture code must have written first. getExternalFilesDir can return null when external
        // storage is unavailable.
        String filePath = context.getExternalFilesDir("camera")
                .getPath() + "/temp.png";
        File file = new File(filePath);
        OkHttpUtils.post()
                .url(NetworkConstants.OpenApi.TRANS_PICTURE_URL_KG)
                .tag(TAG)
                .addHeader("Content-Type", "application/octet-stream")
                .addFile("image", "temp.png", file)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isLoadingData = false;
                        Console.log.e(TAG, "onError = " + (e != null ? e.getMessage() : ""));
                        // Only an error message containing "No address" gets the user-facing
                        // network hint. Every other error gets an empty string.
                        if (e != null && e.getMessage() != null && e.getMessage().contains("No address")) {
                            postPictureResultEvent(false, "网络貌似出了问题", null);
                        } else {
                            postPictureResultEvent(false, "", null);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isLoadingData = false;
                        Console.log.d(TAG, "queryPhotoTextByKg response = " + response);
                        try {
                            Gson gson = new Gson();
                            DictionaryCameraPhotoResultBean resultBean = gson.fromJson(response, DictionaryCameraPhotoResultBean.class);
                            // Only the first entry of the result list is read. Any other entries
                            // are ignored.
                            if (resultBean != null && resultBean.getResultDataList() != null && resultBean.getResultDataList().size() > 0) {
                                DictionaryCameraPhotoResultBean.PhotoResultData photoResultData = resultBean.getResultDataList().get(0);
                                List<DictionaryCameraPhotoResultBean.WordDataArray> dataArrayList = photoResultData.getDataArrayList();
                                // A first entry with no word arrays counts as no result.
                                if (dataArrayList == null || dataArrayList.size() <= 0) {
                                    postPictureResultEvent(false, "", null);
                                    return;
                                }
                                List<DictionaryCameraWordBean> nameStringList = new ArrayList<>();
                                for (int j = 0; j < dataArrayList.size(); j++) {
                                    DictionaryCameraPhotoResultBean.WordDataArray wordDataArray = dataArrayList.get(j);
                                    if (wordDataArray == null) {
                                        continue;
                                    }
                                    // An entry with its own name contributes that name. Otherwise
                                    // each of its WordData items contributes the first element of
                                    // its nameList. E.g. [{name:"A"},
                                    // {dataList:[{nameList:["B","C"]}, {nameList:[]}]}] yields
                                    // ["A","B"].
                                    if (!TextUtils.isEmpty(wordDataArray.getName())) {
                                        DictionaryCameraWordBean cameraWordBean = new DictionaryCameraWordBean();
                                        cameraWordBean.setName(wordDataArray.getName());
                                        nameStringList.add(cameraWordBean);
                                    } else {
                                        if (wordDataArray.getDataList() == null) {
                                            continue;
                                        }
                                        List<DictionaryCameraPhotoResultBean.WordData> dataList = wordDataArray.getDataList();
                                        // Assumes each element of dataList is non-null. A null
                                        // element throws, and the catch below turns it into a
                                        // no-result event.
                                        for (int i = 0; i < dataList.size(); i++) {
                                            List<String> nameList = dataList.get(i).getNameList();
                                            if (nameList != null && nameList.size() > 0) {
                                                DictionaryCameraWordBean cameraWordBean = new DictionaryCameraWordBean();
                                                cameraWordBean.setName(nameList.get(0));
                                                nameStringList.add(cameraWordBean);
                                            }
                                        }
                                    }
                                }
                                // Reports success even if no names were collected, so the list may
                                // be empty.
                                postPictureResultEvent(true, "", nameStringList);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when the body is empty, unparseable, or has no result entries.
                        postPictureResultEvent(false, "", null);
                    }
                });
    }

    /**
     * Single place that posts picture results, so every path of queryPhotoTextByKg reports the
     * same event type.
     */
    private void postPictureResultEvent(boolean hasResult,String errorString,List<DictionaryCameraWordBean> wordList) {
        EventBus.getDefault().post(new DictionaryEvent.PictureResultEvent(hasResult,errorString,wordList));
    }
    /**
     * Does nothing when no request is flagged as running. Cancelling by TAG stops every request
     * this class has in flight.
     */
    @Override
    public void release() {
        if (isLoadingData){
            OkHttpUtils.getInstance().cancelTag(TAG);
            isLoadingData = false;
        }
    }
}
