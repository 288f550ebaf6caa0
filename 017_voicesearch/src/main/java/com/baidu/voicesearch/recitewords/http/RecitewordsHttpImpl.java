/*
 * Downloads a unit-words file over HTTP through one shared instance, resuming from a byte offset,
 * and reports the outcome by posting a ReciteWordsEvent.UnitWordsDownloadEvent on the default
 * EventBus. A single isLoadingData flag drops new requests while one is in flight, and either
 * callback clears it. release() cancels requests tagged with TAG only while that flag is set. A
 * finished file counts as a success only if its MD5 matches the expected one.
 */
package com.baidu.voicesearch.recitewords.http;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.FileCallBack;
import com.baidu.voicesearch.recitewords.event.ReciteWordsEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FileUtils;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class RecitewordsHttpImpl implements IRecitewordsHttp {

    public static final String TAG = "RecitewordsHttpImpl";
    /**
     * Created lazily in getInstance; volatile so that the double-checked locking there publishes a
     * fully constructed object.
     */
    private static volatile RecitewordsHttpImpl instance = null;
    /**
     * Set before a request starts and cleared in onError or onResponse; while it is true, further
     * download calls return at once.
     */
    private boolean isLoadingData = false;
    /**
     * Passed unchanged to the connect, write and read timeouts alike.
     */
    private final int TIME_OUT_DURATION = 10000;

    private RecitewordsHttpImpl() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static RecitewordsHttpImpl getInstance() {
        if (instance == null) {
            synchronized (RecitewordsHttpImpl.class) {
                if (instance == null) {
                    instance = new RecitewordsHttpImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void downloadUnitWordsResource(
            @NonNull String url,
            @NonNull String dirPath,
            @NonNull String fileName,
            long startsPoint,
            @NonNull String md5,
            boolean isUnitResult) {
        // A call made while a download is running is dropped without posting any event, so the
        // caller hears back only about the first request.
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        // Resume the download from startsPoint via an HTTP range request
        OkHttpUtils.get().tag(TAG)
                .url(url)
                .addHeader("RANGE", "bytes=" + startsPoint + "-")
                .build()
                .connTimeOut(TIME_OUT_DURATION)
                .writeTimeOut(TIME_OUT_DURATION)
                .readTimeOut(TIME_OUT_DURATION)
                .execute(
                        new FileCallBack(dirPath, fileName, startsPoint) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                isLoadingData = false;
                                Console.log.i(TAG, "Exception = " + e.getMessage());
                                EventBus.getDefault()
                                        .post(
                                                new ReciteWordsEvent.UnitWordsDownloadEvent(
                                                        false, false, isUnitResult));
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                // Cleared before the null check so that a null response still lets
                                // the next download start, but in that case no event is posted.
                                isLoadingData = false;
                                if (response == null) {
                                    return;
                                }
                                Console.log.d(TAG, "response = " + response.getAbsolutePath());
                                String fileMD5 = FileUtils.getFileMD5(response);
                                // An empty or different digest is a failure; case is ignored, so
                                // expected and computed digests that differ only in letter case
                                // still match.
                                if (TextUtils.isEmpty(fileMD5) || !md5.equalsIgnoreCase(fileMD5)) {
                                    EventBus.getDefault()
                                            .post(
                                                    new ReciteWordsEvent.UnitWordsDownloadEvent(
                                                            false, false, isUnitResult));
                                    return;
                                }
                                // The second flag is true only for a resumed request: startsPoint
                                // 2048 sends "bytes=2048-" and gives true, while 0 gives false.
                                EventBus.getDefault()
                                        .post(
                                                new ReciteWordsEvent.UnitWordsDownloadEvent(
                                                        true,
                                                        startsPoint != 0L,
                                                        isUnitResult));
                            }
                        });
    }

    @Override
    public void release() {
        // With no download in flight, nothing is cancelled.
        if (isLoadingData) {
            OkHttpUtils.getInstance().cancelTag(TAG);
        }
    }
}
