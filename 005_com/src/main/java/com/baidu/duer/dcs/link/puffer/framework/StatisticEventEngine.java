/*
 * Batches statistic events and uploads each batch as one multipart HTTP POST. Events enter a
 * concurrent queue through addEventToCache. The queue is drained either when it reaches 30 entries
 * or by a 5-second timer on the main looper that scheduleFlushCheck starts. Each drained batch is
 * built and sent on a single-thread executor, with large bodies gzip-compressed, and the HTTP
 * outcome is passed to every event's listener on the main thread. release stops the timer and
 * pending notifications, drops queued events and cancels requests tagged "event".
 */
package com.baidu.duer.dcs.link.puffer.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.http.HttpAgent;
import com.baidu.duer.dcs.http.HttpCall;
import com.baidu.duer.dcs.http.HttpRequestParams;
import com.baidu.duer.dcs.http.HttpResponse;
import com.baidu.duer.dcs.http.MultipartItem;
import com.baidu.duer.dcs.http.callback.HttpCallback;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.GzipUtils;
import com.baidu.duer.dcs.util.async.ThreadPoolManager;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public class StatisticEventEngine {
    /**
     * Fixed-size list from Arrays.asList, so add or remove throws UnsupportedOperationException;
     * nothing in this class reads it.
     */
    public static final List<String> eventNames = Arrays.asList(
            "UserInactivityReport",
            "ListenStopped",
            "UpdateTopBannerSucceeded",
            "TurnOffCameraSucceeded",
            "TurnOnCameraSucceeded",
            "SynchronizeKeyState",
            "VisualIndicatorDisplayed",
            "VisualIndicatorDisappeared",
            "ExceptionEncountered",
            "TouchedDown",
            "CameraPreviewStarted",
            "CameraPreviewStopped",
            "CameraRecordStarted",
            "CameraRecordStopped",
            "CameraPictureTaken",
            "MicrophoneUsedStarted",
            "MicrophoneUsedStopped",
            "PingRequested",
            "Shutdown",
            "TurnOnCameraFailed",
            "TurnOffCameraFailed",
            "LogRequested",
            "DeleteHomecardSucceeded",
            "DeleteHomecardFailed",
            "UpdateTopBannerFailed",
            "ReportLog",
            "AppColdLaunched",
            "ScreenSaverPictorialShowed",
            "ScreenSaverPictorialClicked");

    /**
     * Written by whichever thread calls addEventToCache and drained by that thread or by the
     * main-looper timer; a concurrent queue lets both poll without locking.
     */
    private ConcurrentLinkedQueue<EventCacheItem> eventCache = new ConcurrentLinkedQueue<>();

    /**
     * Bound to the main looper, so the flush timer and every listener callback run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Single-thread executor, so batches are built and handed to HttpAgent one at a time, in the
     * order they were drained.
     */
    private ExecutorService postExecutor =
            ThreadPoolManager.getInstance().getSingleAsyncCaller("statisticEventPost");

    public StatisticEventEngine() {
    }

    /**
     * Starts a flush loop: after 5 seconds it drains whatever is queued, then reposts itself every
     * 5 seconds until release removes it. Each call starts an independent loop.
     */
    public void scheduleFlushCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The size is read once and exactly that many items are polled, so events added
                // during the drain wait for the next flush. An empty queue sends nothing.
                int cacheSize = eventCache.size();
                LogUtil.dc("StatistisEventEngine", "定时器检查 size " + cacheSize);
                if (cacheSize > 0) {
                    LinkedList<EventCacheItem> eventsToPost = new LinkedList<>();
                    for (int i = 0; i < cacheSize; i++) {
                        eventsToPost.add(eventCache.poll());
                    }
                    postEvents(eventsToPost);
                }
                // Reposting the same runnable keeps the loop alive even when nothing was sent this
                // round.
                handler.postDelayed(this, 5 * 1000);
            }
        }, 5 * 1000);
    }

    /**
     * Queues one event. The call that brings the queue to 30 or more drains it on the caller's
     * thread and hands the batch to postEvents. For example, with 29 already queued, adding one
     * gives size 30, and a batch of 30 is posted.
     */
    public void addEventToCache(EventCacheItem item) {
        eventCache.add(item);
        int cacheSize = eventCache.size();
        LogUtil.ic("StatistisEventEngine", "addEventToCache " + item.eventName + " size:" + cacheSize);
        if (cacheSize >= 30) {
            LinkedList<EventCacheItem> eventsToPost = new LinkedList<>();
            for (int i = 0; i < cacheSize; i++) {
                // A timer flush running at the same time may already have emptied the queue, in
                // which case poll returns null; postEvents stops at the first null.
                eventsToPost.add(eventCache.poll());
            }
            postEvents(eventsToPost);
        }
    }

    /**
     * Builds one multipart request from the batch on postExecutor and posts it. Listeners are
     * collected in the same order as the parts, and every listener in a batch gets the same
     * outcome. If the executor is already shut down, the batch is dropped, no listener is
     * notified, and the whole cache is cleared.
     */
    private void postEvents(final LinkedList<EventCacheItem> events) {
        if (!postExecutor.isShutdown()) {
            postExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final long start = System.currentTimeMillis();
                    Map<String, String> headers = HttpConfig.getDCSHeaders();

                    final List<IResponseListener> listenerList = new LinkedList<>();
                    List<MultipartItem> partList = new LinkedList<>();
                    LogUtil.dc("StatistisEventEngine", "post size " + events.size());
                    for (EventCacheItem item : events) {
                        // A null appears only when the drain polled an already empty queue, so
                        // nothing after it is a real event.
                        if (item == null) {
                            break;
                        }
                        byte[] datas = item.dcsRequestBody;
                        int dataLength = datas.length;
                        Map<String, String> multipartHeader =
                                HttpConfig.getExtensionMultipartHeader(item.nameSpace, item.eventName);

                        // gzip
                        if (dataLength >= GzipUtils.THRESHOLD_SIZE) {
                            // Bodies at or above GzipUtils.THRESHOLD_SIZE are compressed and
                            // flagged with this header; smaller ones are sent raw.
                            multipartHeader.put("Content-Encoding", "gzip; q=6");
                            long startGZIP = 0;
                            if (LogUtil.isOpened(Log.DEBUG)) {
                                startGZIP = System.currentTimeMillis();
                            }
                            try {
                                datas = GzipUtils.compress(datas);
                                if (LogUtil.isOpened(Log.DEBUG) && datas != null) {
                                    int compressLen = datas.length;
                                    LogUtil.dc("StatistisEventEngine",
                                            "startStatisticEventPostByH2() 启用压缩 原大小:" + dataLength
                                                    + " 压缩后大小:" + compressLen + " 压缩大小减少:" + (dataLength - compressLen)
                                                    + " 压缩比:" + ((float) dataLength / compressLen)
                                                    + " 压缩耗时:" + (System.currentTimeMillis() - startGZIP));
                                }
                            } catch (Exception e) {
                                LogUtil.ec("StatistisEventEngine", "compress failed", e);
                                DCSStatisticsImpl.getInstance().reportCompressError(item.eventName,
                                        e.getMessage());
                                // If compression throws, the header is removed and the original
                                // bytes are sent, so a part never claims gzip for uncompressed
                                // data. The failure is also reported to statistics.
                                multipartHeader.remove("Content-Encoding");
                                datas = item.dcsRequestBody;
                            }
                        } else {
                            LogUtil.dc("StatistisEventEngine", "startStatisticEventPostByH2() 不启用压缩 原大小:"
                                    + dataLength);
                        }

                        // Each part carries its own namespace and name headers, its possibly
                        // compressed body, and its content type.
                        partList.add(new MultipartItem(multipartHeader, datas, item.contentType));
                        listenerList.add(item.listener);
                    }

                    // The tag "event" lets release cancel this request through
                    // HttpAgent.cancelRequest.
                    HttpRequestParams eventsParams = new HttpRequestParams.Builder()
                            .url(HttpConfig.getEventsUrl())
                            .headers(headers)
                            .multiPartList(partList)
                            .tag("event")
                            .build();

                    // Whatever thread invokes these callbacks, each notify method reposts the work
                    // to the main-looper handler.
                    HttpCallback callback = new HttpCallback() {
                        @Override
                        public void onResponse(HttpCall call, HttpResponse response) throws Exception {
                            LogUtil.ic("StatistisEventEngine", "startStatisticEventPostByH2 onResponse OK ,"
                                    + call.url() + ",tag:" + call.tag() + ",code:" + response.code());
                            // Any response that reaches onResponse counts as success for every
                            // listener, and the HTTP status code is passed through unchanged.
                            notifySucceed(listenerList, response.code());
                        }

                        @Override
                        public void onError(HttpCall call, Exception e, int code) {
                            LogUtil.wc("StatistisEventEngine", "startStatisticEventPostByH2 onError,"
                                    + call.url() + "," + call.tag(), e);
                            // Every error is reported with the fixed code 50000 and the exception
                            // text; the code argument is not forwarded.
                            DcsErrorCode dcsErrorCode =
                                    new DcsErrorCode(50000, e.toString());
                            notifyFailed(listenerList, dcsErrorCode);
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.ic("StatistisEventEngine", "startStatisticEventPostByH2 cancel");
                            notifyCancel(listenerList);
                        }
                    };

                    HttpAgent.getInstance().postEvent(eventsParams, callback);
                    // Measures from the start of batch building until postEvent returns.
                    LogUtil.dc("StatistisEventEngine", "startStatisticEventPostByH2 cost "
                            + (System.currentTimeMillis() - start));
                }
            });
        } else {
            LogUtil.ic("StatistisEventEngine", "statisticEventPostExecutor is shutdown");
            eventCache.clear();
        }
    }

    /**
     * Null listeners are skipped. Each other listener gets its own main-thread post, so a release
     * before the posts run discards these notifications.
     */
    private void notifyFailed(List<IResponseListener> listenerList, final DcsErrorCode errorCode) {
        for (final IResponseListener listener : listenerList) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(errorCode);
                    }
                });
            }
        }
    }

    private void notifySucceed(List<IResponseListener> listenerList, final int code) {
        for (final IResponseListener listener : listenerList) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSucceed(code);
                    }
                });
            }
        }
    }

    private void notifyCancel(List<IResponseListener> listenerList) {
        for (final IResponseListener listener : listenerList) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation reaches listeners with a null argument.
                        listener.onCancel(null);
                    }
                });
            }
        }
    }

    /**
     * Clearing all handler callbacks both stops the scheduleFlushCheck loop and drops listener
     * notifications not yet run, so scheduleFlushCheck must be called again to resume timed
     * flushes. postExecutor is not shut down, so later addEventToCache calls can still post.
     */
    public void release() {
        LogUtil.ic("StatistisEventEngine", "release");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        eventCache.clear();
        HttpAgent.getInstance().cancelRequest("event");
    }
}
