/*
 * Keeps the long connection's state and serializes connect and disconnect requests through a queue
 * of LcOperationTask items run on an Android Handler. A new task starts at once only when the
 * queue was empty; the head stays until a result whose userRequestId equals its uuid arrives via
 * MessageListener. Success removes it and starts the next task, failure reposts it under a fresh
 * uuid after a retry delay. Status callbacks also switch connectStatus and notify the client's
 * listeners.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.duer.dcs.devicemodule.system.message.ThrowExceptionPayload;
import com.baidu.duer.dcs.link.puffer.dispatcher.DataSender;
import com.baidu.duer.dcs.util.http.HttpResponse;
import com.baidu.duer.dcs.util.message.DcsResponseBody;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.CalculateRetryTime;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接管理: connect/disConnect 操作按队列执行, 失败时延迟重试
 */
public class PushEngine {

    /**
     * Starts at 0, neither state, so the first setConnected() or setDisconnected() always takes
     * effect.
     */
    private volatile int connectStatus;// 长连接状态: 1 已连接, 2 已断开

    /**
     * While set, connect() drops the first queued connect task before appending its own, and a
     * failed connect is reported to statistics even if its userRequestId is "0".
     */
    private volatile boolean connectPending; // 有connect未返回，不能再次connect，收到connectSuccess,或disConnect为false

    /**
     * Results and task runnables are all posted here, so queue changes run in the order they were
     * posted.
     */
    private Handler handler;

    PufferDcsClient client;
    DataSender dispatcher;

    /**
     * Reset only on a confirmed connection in handleOnConnected.
     */
    private CalculateRetryTime connectRetryTime;
    /**
     * Give the retry delay for failed connect and failed disconnect tasks respectively; each
     * resets when its kind succeeds with errno 0 or 5.
     */
    private CalculateRetryTime connectedOperationRetryTime;
    private CalculateRetryTime operationRetryTime;

    /**
     * Index 0 is the operation in flight; it leaves the list only on a matching success.
     */
    private CopyOnWriteArrayList<LcOperationTask> operationTasks;

    /**
     * Cancelled by connect(), disconnect() and a confirmed connection, so a scheduled reconnect
     * cannot fire after them.
     */
    private Runnable delayConnectTask;

    /**
     * 错误回调
     * connect disConnect 操作分别单独处理
     */
    void handleConnectedError(final String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.ec("PushEngine", "handlerConnectedError() params is empty");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            int cmd = jsonObject.getInt("cmd");
            int errCode = jsonObject.getInt("err_no");
            String sn = jsonObject.optString("sn");
            // A failed connect: the statistic is skipped only when userRequestId is "0" and no
            // connect is pending.
            if (cmd == 1) { // connect
                String uuId = jsonObject.getString("userRequestId");
                if (!"0".equals(uuId) || connectPending) {
                    DCSStatisticsImpl.getInstance().reportError(
                            "303",
                            "",
                            "puffer_directives",
                            sn, params, 111, 6102);
                }
                connectPending = false;
                handleOperationResult(uuId, errCode);
            } else if (cmd == 0) { // disConnect
                handleOperationResult(jsonObject.getString("userRequestId"), errCode);
            } else if (cmd == -1) { // connect error;
                // A link-level error; the statistic is sent only on a real transition, since
                // setDisconnected() does nothing when connectStatus is already 2.
                if (connectStatus != 2) {
                    DCSStatisticsImpl.getInstance().reportError(
                            "303",
                            "",
                            "puffer_directives",
                            sn, params, 100, 6101);
                }
                setDisconnected(params);
            } else {
                LogUtil.ec("PushEngine", "handlerConnectedError() cmd is exception params: " + params);
            }
        } catch (JSONException e) {
            // A payload missing cmd, err_no or userRequestId is only logged, so the head task
            // stays queued and no retry is scheduled.
            e.printStackTrace();
            LogUtil.ec("PushEngine", "handlerConnectedError() JSONException params: " + params);
        }
    }

    /**
     * 更新连接状态
     *
     * @param params LC返回值
     */
    void handleConnectedStatus(final String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.ec("PushEngine", "handlerConnectedStatus() params is empty");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            int cmd = jsonObject.getInt("cmd");
            int errCode = jsonObject.getInt("err_no");
            final String sn = jsonObject.optString("sn");
            if (cmd == 1) { // connect
                // Both handleOnConnected and handleOperationResult post to the same handler, so
                // the token check runs before the queue moves on.
                connectPending = false;
                handleOnConnected(params, sn);

                handleOperationResult(jsonObject.getString("userRequestId"), errCode);
            } else if (cmd == 0) { // disConnect
                // The disconnected state is set at once on the calling thread; the queue advances
                // later on the handler.
                setDisconnected(params);
                handleOperationResult(jsonObject.getString("userRequestId"), errCode);
            } else {
                LogUtil.ec("PushEngine", "handlerConnectedStatus() cmd is exception params: " + params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.ec("PushEngine", "handlerConnectedStatus() JSONException params: " + params);
        }
    }

    /**
     * third_data is a JSON string of its own; status 0 means connected, and every other path,
     * parse errors included, ends in one disconnect().
     */
    private void handleOnConnected(final String params, final String sn) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject object = new JSONObject(params);
                    String token = object.getString("third_data");
                    JSONObject tokenJson = new JSONObject(token);
                    int status = tokenJson.getInt("status");

                    if (status == 0) {
                        // Connected成功
                        DCSStatisticsImpl.getInstance().reportSuccess(
                                "303",
                                "",
                                "puffer_directives",
                                sn, null, 106, 6100);

                        connectRetryTime.reset();// 收到正常的connect, 重置重连间隔
                        // A pending reconnect would otherwise queue another connect on a live
                        // link.
                        handler.removeCallbacks(delayConnectTask);
                        setConnected();
                        return;
                    } else {
                        // Directives are forwarded to the client before deciding; a missing data
                        // array throws into the catch and still disconnects.
                        JSONArray dataArray = tokenJson.getJSONArray("data");
                        // token过期
                        if (dispatchDirectives(dataArray)) {
                            LogUtil.wc("PushEngine", "TokenExpired start disConnect");
                            disconnect();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.ec("PushEngine", "handleOnConnected-JSONException,", e);
                }
                // 连接未成功, 断开
                disconnect();
            }
        });

    }

    /**
     * @return 是否包含除权的directive
     */
    private boolean dispatchDirectives(JSONArray directivesJsonArray) throws JSONException {
        // Each parsed entry with a directive object is forwarded to client.dcsResponseDispatcher,
        // except when its directive has a null payload, which is skipped. Example: two entries
        // where the second is a ThrowExceptionPayload with UNAUTHORIZED_REQUEST_EXCEPTION return
        // true, with both forwarded.
        boolean unAuth = false;
        if (directivesJsonArray != null) {
            for (int i = 0; i < directivesJsonArray.length(); i++) {
                JSONObject object = (JSONObject) directivesJsonArray.get(i);
                if (object == null) {
                    continue;
                }
                JSONObject dcsResponseJson = object.optJSONObject("directive");
                if (dcsResponseJson != null) {
                    DcsResponseBody dcsResponseBody = DcsResponseBody.fromJSONObject(dcsResponseJson, object.toString());
                    if (dcsResponseBody != null) {
                        Directive directive = dcsResponseBody.getDirective();
                        if (directive != null) {
                            Payload payload = directive.getPayload();
                            if (payload == null) {
                                continue;
                            }
                            if (payload instanceof ThrowExceptionPayload) {
                                ThrowExceptionPayload exceptionPayload = (ThrowExceptionPayload) payload;
                                if (exceptionPayload.getCode() == ThrowExceptionPayload.Code.UNAUTHORIZED_REQUEST_EXCEPTION) {
                                    unAuth = true;
                                }
                            }
                        }
                        client.dcsResponseDispatcher.onResponseBody(dcsResponseBody);
                    }
                }
            }
        }
        return unAuth;
    }

    private void setConnected() {
        // Repeat calls do nothing; the state moves even when client.connectListener is null, but
        // listeners are told only if it is set.
        if (connectStatus != 1) {
            connectStatus = 1;

            if (client.connectListener != null) {
                LogUtil.ic("PushEngine", "Long connection is ok");
                client.connectListener.onConnected();

                client.fireLongConnectRealSucceedListener();
            }
        }
    }


    private void setDisconnected(String msg) {
        // Mirrors setConnected(); msg goes to both the listener and the failed-connection
        // callback.
        if (connectStatus != 2) {
            connectStatus = 2;
            if (client.connectListener != null) {
                LogUtil.ic("PushEngine", "Long connection disconnection");
                client.connectListener.onDisconnected(msg);

                client.fireLongConnectRealFailedListener(msg);
            }
        }
    }

    /**
     * Only the head task is compared. On a match, errno 0 or 5 resets the matching retry timer,
     * removes the head and starts the next task; any other errno keeps it at the head and reposts
     * it with a fresh uuid after a delay.
     */
    private void handleOperationResult(final String uuid, final int errno) {
        if (TextUtils.isEmpty(uuid)) {
            LogUtil.ic("PushEngine", "handlerOneOperationTask() uuid is empty");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (operationTasks != null && operationTasks.size() > 0) {
                    LcOperationTask task = operationTasks.get(0);
                    if (task != null && task.uuid != null) {
                        if (task.uuid.equals(uuid)) {
                            // 更新重连时间
                            if (!task.isConnectedOperation) {
                                // Example: queue [C1, D2]; errno 0 for C1 removes it and posts D2;
                                // errno 3 reruns C1 under a new uuid after
                                // connectedOperationRetryTime's delay while D2 waits.
                                if (errno == 0 || errno == 5) {
                                    operationRetryTime.reset();
                                } else {
                                    connectOperation(task);
                                    return;
                                }
                            } else {
                                if (errno == 0 || errno == 5) {
                                    connectedOperationRetryTime.reset();
                                } else {
                                    disconnectOperation(task);
                                    return;
                                }
                            }
                            LcOperationTask removeTask = operationTasks.remove(0);
                            if (removeTask != null) {
                                LogUtil.ic("PushEngine", "removeTask.uuid:" + removeTask.uuid + " task.uuid:" + task.uuid + " size:" + operationTasks.size());
                            }
                            if (operationTasks.size() > 0) {
                                LcOperationTask nextTask = operationTasks.get(0);
                                executeTask(nextTask);
                            }
                        } else {
                            // A result for another id marks the link down, but the head task stays
                            // queued and no retry is scheduled.
                            LogUtil.ec("PushEngine", "userRequestId not equals!");
                            setDisconnected("userRequestId not equals!");
                        }
                    } else {
                        LogUtil.wc("PushEngine", "task||uuid is null");
                    }
                }
            }
        });
    }

    /**
     * Counts queued operations, the one in flight included.
     */
    public int processQueue() {
        return operationTasks.size();
    }

    /**
     * A null task clears the queue. A task with a null uuid purges every queued connect task, and
     * its runnable is posted only if something remains. The task is never added or removed here.
     */
    void executeTask(LcOperationTask task) {
        processQueue();
        if (task == null) {
            operationTasks.clear();
        } else {

            LogUtil.ic("PushEngine", "executeTask() uuid:" + task.uuid + " : " + task.runnable);
            if (task.uuid == null) {
                // task已失效, 删除队列中的connect操作, 不再重试
                Iterator<LcOperationTask> iterator = operationTasks.iterator();
                while (iterator.hasNext()) {
                    LcOperationTask lcOperationTask = iterator.next();
                    if (lcOperationTask.isConnectedOperation) {
                        operationTasks.remove(lcOperationTask);
                        LogUtil.ic("PushEngine", "remove operation uuid:" + task.uuid);
                    }
                }

                if (operationTasks.isEmpty()) {
                    return;
                }

            }
            handler.post(task.runnable);
        }

    }

    /**
     * Appends a connect task with a random UUID; it runs at once only as the sole task. Example:
     * with [D] queued, connect() gives [D, C], and C starts once D succeeds.
     */
    public void connect() {
        handler.removeCallbacks(delayConnectTask);
        String uuid = UUID.randomUUID().toString();
        LcOperationTask task = new LcOperationTask();
        task.isConnectedOperation = true;
        task.uuid = uuid;
        task.runnable = new ConnectTaskRunnable(this, task);

        if (connectPending) { // 上次的connect没返回, 删除队列中的connect task
            // Only the first connect task found is removed, even the one in flight; the new task
            // then goes to the end.
            for (int x = 0; x < operationTasks.size(); x++) {
                if (operationTasks.get(x).isConnectedOperation) {
                    LcOperationTask remoteTask = operationTasks.remove(x);
                    LogUtil.wc("PushEngine", "remove last connect task by start connect();" + remoteTask.uuid);
                    break;
                }
            }
        }
        operationTasks.add(task);
        if (operationTasks.size() == 1) {
            executeTask(task);
        }
    }

    public void disconnect() {
        handler.removeCallbacks(delayConnectTask);
        // connectPending clears at once, but the disconnect itself waits its turn in the queue.
        connectPending = false;

        String uuid = UUID.randomUUID().toString();

        LcOperationTask task = new LcOperationTask();
        task.uuid = uuid;
        task.runnable = new DisconnectTaskRunnable(this, task);

        operationTasks.add(task);
        if (operationTasks.size() == 1) {
            executeTask(task);
        }

    }


    /**
     * A null uuid goes to executeTask. Otherwise the task gets a fresh UUID, so results are
     * matched against the new id, and its runnable is reposted after the delay of the timer for
     * its kind.
     */
    public void disconnectOperation(LcOperationTask task) {
        LogUtil.ic("PushEngine", "disconnectOperation() uuid:" + task.uuid);

        if (task.uuid == null) {
            executeTask(task);
        } else {
            String uuid = UUID.randomUUID().toString();
            task.uuid = uuid;
            final long delay;
            if (task.isConnectedOperation) {
                delay = connectedOperationRetryTime.getDelay();
            } else {
                delay = operationRetryTime.getDelay();
            }
            handler.postDelayed(task.runnable, delay);
            LogUtil.ic("PushEngine", "disconnectOperation() operationTasks:" + operationTasks.size() + ", delay:" + delay);
        }
    }

    /**
     * Same as disconnectOperation, except a null-uuid task is executed only when it is the only
     * one queued.
     */
    public void connectOperation(LcOperationTask task) {

        LogUtil.ic("PushEngine", "connectOperation() uuid:" + task.uuid);
        if (task.uuid == null) {
            if (operationTasks.size() == 1) {
                executeTask(task);
            }
        } else {
            String uuid = UUID.randomUUID().toString();
            task.uuid = uuid;
            final long delay;
            if (task.isConnectedOperation) {
                delay = connectedOperationRetryTime.getDelay();
            } else {
                delay = operationRetryTime.getDelay();
            }
            handler.postDelayed(task.runnable, delay);
            LogUtil.ic("PushEngine", "connectOperation() operationTasks:" + operationTasks.size() + ", delay:" + delay);
        }
    }

    public interface OnPushListener {
        void onHttpResponse(HttpResponse httpResponse);
    }

    /**
     * The private constructor leaves creation to PushEngine; isConnectedOperation marks connect
     * tasks and picks their retry timer.
     */
    class LcOperationTask {
        public Runnable runnable;
        public String uuid;
        public boolean isConnectedOperation;

        private LcOperationTask() {
        }
    }
}
