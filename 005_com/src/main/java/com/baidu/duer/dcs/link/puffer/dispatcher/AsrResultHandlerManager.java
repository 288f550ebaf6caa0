/*
 * Keeps one ASR result handler per sn for the current request and reports think state to the
 * client's listeners. It fires THINKING when a handler is first created, and IDLE when one is
 * removed or all are drained. getOrAddHandler builds each handler with a callback bound to its sn,
 * index and type. For index 1 only, that callback records the HTTP status and parse outcome and
 * sends at most one success or error statistic per dispatcher, guarded by the dispatcher's
 * errorReported flag. finishAll closes the manager, so later getOrAddHandler calls return null.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import com.baidu.duer.dcs.api.IFollowupStateListener;
import com.baidu.duer.dcs.framework.StopVoiceRequestReason;
import com.baidu.duer.dcs.link.puffer.framework.PufferDcsClient;
import com.baidu.duer.dcs.link.puffer.util.AsrMultipleRecordUtil;
import com.baidu.duer.dcs.util.http.HttpResponse;
import com.baidu.duer.dcs.util.message.DcsResponseBody;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrResultHandlerManager {

    /**
     * Keyed by sn, so there is at most one handler per sn. Entries leave only through
     * removeHandler or finishAll.
     */
    private Map<String, AsrResultHandler> unfinishedHandlers = new ConcurrentHashMap<String, AsrResultHandler>();

    private PufferDcsClient client;

    /**
     * Only finishAll sets this, and nothing resets it, so one instance serves a single round of
     * handlers.
     */
    private volatile boolean finished;

    /**
     * This is the send time given to each new handler. For index above 1 it is overwritten from
     * the record util; otherwise it keeps whatever value it last held.
     */
    public long lastSendTime;

    /**
     * Stays null until the first index-1 response or any error arrives, and is -1 after onError.
     */
    public volatile Integer httpStatusCode;

    public volatile boolean parseSucceeded = false;

    public AsrResultHandlerManager(PufferDcsClient client) {
        this.client = client;
    }

    /**
     * Returns a copy of the handlers so the caller can still finish them after the map is cleared.
     * IDLE is fired even when the map was already empty.
     */
    public synchronized Collection<AsrResultHandler> finishAll() {
        finished = true;
        Collection<AsrResultHandler> adds = new ArrayList<>();
        adds.addAll(unfinishedHandlers.values());
        unfinishedHandlers.clear();
        client.fireOnThinkState(IFollowupStateListener.ThinkState.IDLE);
        return adds;
    }

    public synchronized AsrResultHandler getOrAddHandler(final String sn, final int index,
                                                         final int type, String messageId, String dialogRequestId) {
        // Once finishAll has run, no handler is created, so callers must expect null here.
        if (finished) {
            LogUtil.ic("AsrResultHandlerManager", "getOrAddUnfinished isFinish sn:" + sn);
            return null;
        }
        AsrResultHandler asrResultHandler = unfinishedHandlers.get(sn);
        LogUtil.ic("AsrResultHandlerManager", "getOrAddUnfinished sn:" + sn);
        if (asrResultHandler == null) {
            // Listeners get THINKING, which holds until removeHandler or finishAll reports IDLE.
            client.fireOnThinkState(IFollowupStateListener.ThinkState.THINKING);
            // Later records of a multi-record session take their message id and send time from the record util.
            if (index > 1) {
                AsrMultipleRecordUtil.Info info = AsrMultipleRecordUtil.get().getMsgIdBySnIndex(index);
                messageId = info.messageId;
                lastSendTime = info.sendTime;
            }
            // The first record is flagged by index == 1, and the callback captures sn, index and
            // type for statistics.
            asrResultHandler = new AsrResultHandler(client, createCallback(sn, index, type), lastSendTime, messageId,
                    dialogRequestId, sn, index == 1, index, 1);
            // For a duplicate sn this branch is skipped, so the existing handler comes back
            // without a second THINKING event.
            unfinishedHandlers.put(sn, asrResultHandler);
        }
        return asrResultHandler;
    }

    private AsrResultHandler.ResultCallback createCallback(final String sn,
                                                           final int index,
                                                           final int type) {
        return new AsrResultHandler.ResultCallback() {

            // Response bodies are ignored by this callback.
            @Override
            public void onResponseBody(DcsResponseBody body) {
            }

            @Override
            public void onHttpResponse(HttpResponse response, AsrResponseParser responseParser) {
                // The cast requires the engine's dispatcher to be an AsrMultipleResultDispatcher;
                // any other type throws ClassCastException.
                final AsrMultipleResultDispatcher asrResultDispatcher = (AsrMultipleResultDispatcher)
                        client.asrEngine.asrResultDispatcher;
                // Only the first record updates the status fields and reports statistics;
                // responses for later indexes do nothing here.
                if (index == 1) {
                    httpStatusCode = response.statusLine.code;
                    // Success needs status 200 or 204 plus a non-null parser that reports success.
                    // For example, 200 with a null parser leaves parseSucceeded false.
                    if ((response.statusLine.code == 204 || response.statusLine.code == 200) && responseParser != null && responseParser.isAsrParseSuccess()) {
                        parseSucceeded = true;
                    } else {
                        parseSucceeded = false;
                    }
                    // While the dispatcher has no ASR error code yet, this response reports
                    // nothing.
                    if (asrResultDispatcher.asrErrorCode != null) {
                        // Example: a parsed 200 with error code 0 sends success event 302, or 5208
                        // for a follow-up, once per dispatcher.
                        if (parseSucceeded && asrResultDispatcher.asrErrorCode == 0) {
                            if (!asrResultDispatcher.errorReported) {
                                asrResultDispatcher.errorReported = true;
                                LogUtil.dc("AsrResultHandlerManager", "onHttpResponse");
                                DCSStatisticsImpl.getInstance().reportSuccess(
                                        asrResultDispatcher.isFollowUp ? "5208" : "302",
                                        asrResultDispatcher.sessionTag,
                                        asrResultDispatcher.requestId,
                                        sn, type, 1);
                            }
                        } else if (!asrResultDispatcher.errorReported) {
                            // The flag is set before reporting, so any later response or error on
                            // the same dispatcher skips its report.
                            asrResultDispatcher.errorReported = true;
                            // A multiExit of 1 is reported as error 7002 under 304, or 5209 for a
                            // follow-up, with the speech SDK as stop reason.
                            if (asrResultDispatcher.multiExit == 1) {
                                DCSStatisticsImpl.getInstance().reportError(
                                        asrResultDispatcher.isFollowUp ? "5209" : "304",
                                        asrResultDispatcher.sourceTag, asrResultDispatcher.sessionTag,
                                        asrResultDispatcher.resultSource, asrResultDispatcher.requestId,
                                        "-1", "multiExit == 1", 104, 7002, sn, type == 1 ? 1 : 0,
                                        1, StopVoiceRequestReason.SPEECH_SDK.toString(),
                                        "7002");
                            } else {
                                // All other failures report sub_error 10004, with the recorded
                                // status code placed in the desc text.
                                JSONObject con = new JSONObject();
                                try {
                                    con.put("desc", "Parser failed,status code " + httpStatusCode);
                                    con.put("sub_error", 10004);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                DCSStatisticsImpl.getInstance().reportError(
                                        asrResultDispatcher.isFollowUp ? "5207" : "301",
                                        asrResultDispatcher.sourceTag, asrResultDispatcher.sessionTag,
                                        asrResultDispatcher.resultSource, asrResultDispatcher.requestId,
                                        -1, con.toString(), 104,
                                        10004, sn, type, 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                LogUtil.ec("AsrResultHandlerManager", "errorMessage:" + errorMessage);
                // Marks a transport failure, so readers see -1 rather than a stale code from an
                // earlier response.
                httpStatusCode = -1;
                parseSucceeded = false;
                final AsrMultipleResultDispatcher asrResultDispatcher = (AsrMultipleResultDispatcher)
                        client.asrEngine.asrResultDispatcher;
                if (index == 1) {
                    // Stays 0 when errorMessage is not JSON or has no sub_error field.
                    int subError = 0;
                    try {
                        JSONObject error = new JSONObject(errorMessage);
                        subError = error.optInt("sub_error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A 10004 stream error that arrives after the dispatcher already holds a
                    // nonzero ASR error code is only logged, not reported.
                    if (subError == 10004 &&
                            asrResultDispatcher.asrErrorCode != null &&
                            asrResultDispatcher.asrErrorCode != 0) {
                        LogUtil.ic("AsrResultHandlerManager", "READ_STREAM_ERROR");
                        return;
                    }
                    if (!asrResultDispatcher.errorReported) {
                        asrResultDispatcher.errorReported = true;
                        LogUtil.ic("AsrResultHandlerManager", "reportError");
                        // Always reported under 301, even for follow-ups, with result source 0 and
                        // the raw error message.
                        DCSStatisticsImpl.getInstance().reportError(
                                "301",
                                asrResultDispatcher.sourceTag, asrResultDispatcher.sessionTag,
                                0, asrResultDispatcher.requestId,
                                -1, errorMessage, 104,
                                subError, sn, type, 1);
                    }
                }
            }
        };
    }

    /**
     * Fires IDLE only when a handler was actually removed. An unknown sn is just logged and yields
     * null.
     */
    public synchronized AsrResultHandler removeHandler(String sn) {
        AsrResultHandler asrResultHandler = unfinishedHandlers.remove(sn);
        if (asrResultHandler != null) {
            client.fireOnThinkState(IFollowupStateListener.ThinkState.IDLE);
        } else {
            LogUtil.ic("AsrResultHandlerManager", "asrResultHandler is null");
        }
        return asrResultHandler;
    }
}
