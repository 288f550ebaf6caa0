/*
 * Collects analytics events and interaction flows, sends real-time ones straight to the upload
 * server and stores the rest in a local database for later batch upload. Public calls such as
 * reportEvent, startFlow, storeEvent, endFlow and discardFlow wrap their work in ActionTask
 * objects and post them to a single CESDispatch HandlerThread, so database access and the
 * pendingRequests counter stay on that thread; upload callbacks post their follow-up work back
 * onto it. init must run first: it builds the type list, restores the flow handle counter, creates
 * the dispatcher and database, and schedules three jobs on the main looper: a randomized first
 * upload, a 10-minute upload retry and a daily cleanup. release cancels those jobs, stops the
 * dispatcher, cancels uploads and closes the database; after that, postAction and runAction drop
 * tasks until init runs again.
 */
package com.baidu.duer.dcs.ces.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.dcs.ces.ICESContext;
import com.baidu.duer.dcs.ces.db.CESDatabase;
import com.baidu.duer.dcs.ces.bean.BaseSendBean;
import com.baidu.duer.dcs.ces.bean.eventbean.EventInDbBean;
import com.baidu.duer.dcs.ces.bean.eventbean.SendEventBean;
import com.baidu.duer.dcs.ces.bean.eventbean.SendEventBeanData;
import com.baidu.duer.dcs.ces.bean.flowbean.BaseSendFlowBeanData;
import com.baidu.duer.dcs.ces.bean.flowbean.FlowMainInDbBean;
import com.baidu.duer.dcs.ces.bean.flowbean.SendFlowBean;
import com.baidu.duer.dcs.ces.bean.flowbean.SendFlowBeanData;
import com.baidu.duer.dcs.ces.bean.flowbean.SendFlowBeanDataWithDuration;
import com.baidu.duer.dcs.ces.upload.CesUploader;
import com.baidu.duer.dcs.ces.upload.UploadCallback;
import com.baidu.duer.dcs.ces.config.CESConfig;
import com.baidu.duer.dcs.ces.monitor.DbHealthChecker;
import com.baidu.duer.dcs.ces.util.InternalStatistics;
import com.baidu.duer.dcs.util.async.monitor.HandleTypeThread;
import com.baidu.duer.dcs.util.util.DeviceUtil;
import com.baidu.duer.dcs.util.util.FastJsonTools;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.NetWorkManager;
import com.baidu.duer.dcs.util.util.PreferenceUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CESService {
    /**
     * Type codes that init appends to realTimeTypes after realTimeEventTypes, so once init has run
     * isRealTime also returns true for these codes.
     */
    private final String[] deferredEventTypes = new String[]{
        "5072", "5073", "5074", "5075", "5088"};
    /**
     * Starting set of real-time type codes: reportEvent uploads these at once when a network is
     * connected, and endFlow or endFlowWithDuration upload flows of these types as soon as they
     * end. addRealTimeType extends the set until the next release.
     */
    private final String[] realTimeEventTypes = new String[]{
        "1000", "301", "302", "303", "304", "4101",
        "4001", "4003", "114", "36", "4016", "5177",
        "5187", "5207", "5208", "5209", "5226", "5276"};
    /**
     * Created in init right after DbHealthChecker has run; apart from release, it is used only
     * inside ActionTasks on the CESDispatch thread.
     */
    private CESDatabase database;
    private ActionDispatcher dispatcher;
    private ICESContext context;
    /**
     * True before the first init and again after release. It is volatile because postAction reads
     * it on caller and callback threads, while runAction reads it on the dispatch thread.
     */
    private volatile boolean released = true;
    /**
     * Source of flow handles. startFlow increments it and saves the new value under "flow_handle",
     * so handles keep rising across process restarts; the daily cleanup resets both the counter
     * and the saved value to 0 after a trim, so the next handle is 1 again.
     */
    private AtomicInteger flowHandleCounter = new AtomicInteger();
    private CesUploader uploader = new CesUploader();
    /**
     * Runs the timed jobs on the main looper; release removes every callback queued on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init. A synchronized wrapper is used because addRealTimeType can add entries
     * while isRealTime reads the list from the dispatch thread.
     */
    private List<String> realTimeTypes;
    private int pendingRequests = 0;
    private Context appContext;
    /**
     * Read once in init and stamped on every event and flow stored or sent during this session.
     */
    private String appVersion;
    /**
     * Daily cleanup. It runs on the main looper but moves the database work to the dispatch
     * thread, then reschedules itself 24 hours later. init posts the first run 10 minutes after
     * start.
     */
    private Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            postAction(
                new ActionTask() {
                    @Override
                    public void run() {
                        super.run();
                        LogUtil.ic(TAG, "deleteAllExpireData again 1 day");
                        // Expired rows are removed before trimDbIfNeeded runs, so the size check
                        // sees what remains; wasTrimmed is only read after both steps, and a trim
                        // then resets the flow handle numbering.
                        database.deleteAllExpiredData();
                        database.trimDbIfNeeded();
                        LogUtil.ic(TAG, "deleteAllExpireData&checkDbSize over");
                        if (database.wasTrimmed()) {
                            PreferenceUtil.put(appContext, "flow_handle", 0);
                            flowHandleCounter.set(0);
                            LogUtil.ic(TAG,
                                "flowHandleSp&sp file to 0,nice day.");
                        }
                    }
                });
            // 定时任务 一天
            mainHandler.postDelayed(this, 86400000L);
        }
    };

    /**
     * Repeating upload attempt, first posted by init 10 minutes after start. Because startDbUpload
     * checks the network itself, a run while offline does nothing and the next tick 10 minutes
     * later tries again.
     */
    private Runnable dbRestartTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.ic(TAG, "startDB again 10 min");
            startDbUpload();
            //10分钟检测数据库
            mainHandler.postDelayed(this, 600000L);
        }
    };
    private static final String TAG = "CESService";
    private static final String VERSION = "2.6";

    /**
     * Posts a single task that loads the stored rows one type at a time, events first and then
     * flows, and starts at most one upload batch per type. Example: two event types and one flow
     * type with stored rows raise pendingRequests to 3, and every later call is skipped until all
     * three callbacks have lowered it back to 0.
     */
    private void uploadAllFromDb() {
        postAction(new ActionTask() {
            @Override
            public void run() {
                // pendingRequests counts database batches still in flight. It is reset by init
                // before the dispatcher starts and otherwise only read and changed inside
                // ActionTasks on the single CESDispatch thread, so a plain int is
                // enough. Skipping while it is non-zero keeps the same rows from being sent twice
                // before the earlier batch's delete runs.
                if (pendingRequests != 0) {
                    LogUtil.ic(TAG, "requestCount:"
                        + pendingRequests
                        + " startUploadAllEventAndFlowFormDb return,because last not over !");
                    return;
                }
                // Each event type is loaded and sent on its own, so one request never mixes types.
                List<String> deferred = database.getTypes("event");
                ArrayList<EventInDbBean> events;
                ArrayList<FlowMainInDbBean> flows;
                for (String type : deferred) {
                    events = database.loadEvents(type);
                    uploadEventsFromDb(events);
                }
                // A flow batch stops once its serialized size reaches 120 KiB, so rows left over
                // wait for a later run.
                for (String type : database.getTypes("flow_main")) {
                    flows = database.loadFlows(type);
                    uploadFlowsFromDb(flows);
                }
                LogUtil.ic(TAG, "requestCount:" + pendingRequests);
            }
        });
    }

    /**
     * Starts the stored-data upload; init calls it after the boot delay and dbRestartTask calls it
     * every 10 minutes. It returns while offline. When ONLY_WIFI_UPLOAD_UNREAL is set, it uploads
     * only if the APN type equals "WIFI"; otherwise any connection is enough.
     */
    public void startDbUpload() {
        if (!NetWorkManager.get().isNetworkConnected()) {
            LogUtil.ic(TAG, "startDB return,because network is not Available!");
            return;
        }

        LogUtil.ic(TAG, "ONLY_WIFI_UPLOAD_UNREAL:" + CESConfig.ONLY_WIFI_UPLOAD_UNREAL);
        if (CESConfig.ONLY_WIFI_UPLOAD_UNREAL) {
            //只wifi上传非实时事件(延迟事件和交互流),流量情况下不上传
            String type = NetWorkManager.get().getNetworkAPNType();
            LogUtil.ic(TAG, "NetworkAPNType:" + type);
            if (TextUtils.equals("WIFI", type)) {
                uploadAllFromDb();
            }
        } else {
            //上传所有事件和流
            uploadAllFromDb();
        }
    }

    /**
     * Builds one event record from the raw type string and JSON text, plus the current city and
     * coordinates from context. If type is not an integer, the exception is printed and data.type
     * keeps the value a new SendEventBeanData holds. If content does not parse, content stays
     * unset. The record is returned either way, without netType or timestamp.
     */
    public SendEventBeanData buildEventData(String type, String content) {
        SendEventBeanData data = new SendEventBeanData();
        try {
            data.type = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        data.city = context.city();
        data.la = context.la();
        data.lo = context.lo();
        try {
            data.content = JSONObject.parseObject(content);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.ec(TAG, "Exception parseObject,", e);
        }
        return data;
    }

    /**
     * The holder class creates the single instance on first use, and JVM class initialization
     * makes that creation thread-safe.
     */
    public static CESService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only captures the application context; the rest of the setup waits for init.
     */
    private CESService() {
        appContext = SystemServiceManager.getAppContext();
    }

    /**
     * Wraps one stored flow in a single-item send bean and copies the version fields from the
     * stored row, not from the current session. A non-zero duration selects the duration form.
     * Only the real-time paths in endFlow and endFlowWithDuration use it.
     */
    private SendFlowBean buildFlowBean(FlowMainInDbBean bean) {
        SendFlowBean sendBean = new SendFlowBean(context);
        sendBean.sdkVersion = bean.sdkVersion;
        sendBean.cesVersion = bean.cesVersion;
        sendBean.appVersion = bean.appVersion;
        ArrayList<BaseSendFlowBeanData> datas = new ArrayList<>();
        BaseSendFlowBeanData data;
        if (bean.duration != 0) {
            data = buildDurationFlowData(bean);
        } else {
            data = buildFlowData(bean);
        }
        datas.add(data);
        sendBean.data = datas;
        return sendBean;
    }

    /**
     * Copies the row's own fields, then loads the event list and the stored content by handle.
     * JSON.parse accepts any JSON value, so content may be an object, an array or a scalar.
     */
    private SendFlowBeanData buildFlowData(FlowMainInDbBean bean) {
        SendFlowBeanData data = new SendFlowBeanData();
        data.type = bean.type;
        data.la = bean.la;
        data.lo = bean.lo;
        data.netType = bean.netType;
        data.startTime = bean.startTime;
        data.endTime = bean.endTime;
        data.city = bean.city;
        data.eventList = database.getEventList(bean.handle);
        data.content = JSON.parse(database.getFlowContent(bean.handle));
        return data;
    }

    /**
     * Same fields as buildFlowData, but the content is nested together with the duration. Example:
     * stored content {"a":1} and duration 1500 give a content object whose option is {"a":1} and
     * whose duration is 1500.
     */
    private SendFlowBeanDataWithDuration buildDurationFlowData(FlowMainInDbBean bean) {
        String content;
        SendFlowBeanDataWithDuration data = new SendFlowBeanDataWithDuration();
        data.type = bean.type;
        data.la = bean.la;
        data.lo = bean.lo;
        data.netType = bean.netType;
        data.startTime = bean.startTime;
        data.endTime = bean.endTime;
        data.city = bean.city;
        data.eventList = database.getEventList(bean.handle);

        content = database.getFlowContent(bean.handle);
        SendFlowBeanDataWithDuration.ContentBean contentBean
            = new SendFlowBeanDataWithDuration.ContentBean();
        contentBean.option = JSON.parse(content);
        //bean.duration这个会放入content中
        contentBean.duration = bean.duration;
        data.content = contentBean;
        return data;
    }

    /**
     * Only the first call after construction or after release takes effect. DbHealthChecker runs
     * before CESDatabase is built, so a database it has just deleted is recreated by the new
     * instance. The dispatcher exists before any timer is posted, so the first timed job always
     * has a thread to post to.
     */
    public void init(final ICESContext c) {
        //如果已经初始化了，就不生效了
        if (!released) {
            Log.w(TAG, "already init, do nothing");
            return;
        }
        Log.i(TAG, "CES_VERSION:" + VERSION);
        released = false;
        context = c;
        appVersion = DeviceUtil.getVersionName(appContext);
        // Arrays.asList returns a fixed-size list, so the codes are copied into an ArrayList that
        // addRealTimeType can grow; runtime additions from an earlier session are not restored.
        realTimeTypes = Collections.synchronizedList(
            new ArrayList<String>(Arrays.asList(realTimeEventTypes)));
        List<String> deferredList = new ArrayList<>();
        Collections.addAll(deferredList, deferredEventTypes);
        realTimeTypes.addAll(deferredList);
        // Restores the last handle issued so that startFlow continues numbering instead of reusing
        // handles that rows in the database may still hold.
        int flowHandle = (int) PreferenceUtil.get(SystemServiceManager.getAppContext(),
            "flow_handle", 0);
        flowHandleCounter.set(flowHandle);
        pendingRequests = 0;
        dispatcher = new ActionDispatcher(this);
        //检测和db创建,只创建一次
        boolean migration = DbHealthChecker.checkAndRecreate();
        database = new CESDatabase(appContext);
        if (migration) {
            InternalStatistics.reportErrorWithCode("db error,after delete db", 1);
            Log.i(TAG, "db delete and soon recreate");
        } else {
            Log.i(TAG, "db normal");
        }

        //10分钟后启动每日清理任务
        mainHandler.postDelayed(cleanupTask, 600000L);

        // 0 means no delay has been set, so a random value between 30 and 90 seconds is stored
        // back into CESConfig. Example: Math.random() returning 0.5 gives (30 + 30) * 1000 = 60000
        // ms. release sets it back to 0, so each new session picks a fresh delay.
        if (CESConfig.UPLOAD_ALL_EVENT_AND_FLOW_FORM_DB_TIME_AFTER_BOOT == 0) {
            //首次上传延迟随机30~90秒
            long randTime = (long) ((30 + Math.random() * 60) * 1000);
            CESConfig.UPLOAD_ALL_EVENT_AND_FLOW_FORM_DB_TIME_AFTER_BOOT = randTime;
        }
        LogUtil.ic(TAG, "delay=" + CESConfig.UPLOAD_ALL_EVENT_AND_FLOW_FORM_DB_TIME_AFTER_BOOT);
        // One-shot first upload after the boot delay; the repeating dbRestartTask below is
        // scheduled separately.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.ic(TAG, "startDB");
                startDbUpload();
            }
        }, CESConfig.UPLOAD_ALL_EVENT_AND_FLOW_FORM_DB_TIME_AFTER_BOOT);
        // The 10-minute retry chain starts 10 minutes after init, whatever the random first-upload
        // delay is.
        mainHandler.postDelayed(dbRestartTask, 600000L);

        Log.i(TAG, "init over");
    }

    /**
     * After release the list is cleared, so this returns false for every type until init rebuilds
     * it.
     */
    public boolean isRealTime(String type) {
        return realTimeTypes.contains(type);
    }

    /**
     * Runs on the dispatch thread. A real-time event is stored only when no network is connected,
     * or later by sendEventRealtime if its upload fails. Every other event is always stored with
     * the current SDK, CES and app versions for the batch upload.
     */
    public void reportEvent(final String type, final String content) {
        ActionTask task = new ActionTask() {
            @Override
            public void run() {
                boolean real = isRealTime(type);
                SendEventBeanData data = buildEventData(type, content);
                if (real) {
                    if (!NetWorkManager.get().isNetworkConnected()) {
                        //实时事件：入库
                        LogUtil.ic(TAG, "Real but Network not Available , insert db!");
                        database.insertEventData(data, context.sdkVersion(), VERSION, appVersion);
                    } else {
                        //实时事件：直接发送
                        SendEventBean bean = buildSendEventBean(data, real);
                        sendEventRealtime(bean);
                    }
                } else {
                    //延迟事件：入库
                    database.insertEventData(data, context.sdkVersion(), VERSION, appVersion);
                }
            }
        };
        postAction(task);
    }

    /**
     * Builds a single-item bean stamped with the versions of the running session.
     */
    private SendEventBean buildSendEventBean(SendEventBeanData data, boolean real) {
        SendEventBean bean = new SendEventBean(context);
        bean.sdkVersion = context.sdkVersion();
        bean.cesVersion = VERSION;
        bean.appVersion = appVersion;
        ArrayList<SendEventBeanData> datas = new ArrayList<>();
        datas.add(data);
        bean.data = datas;
        return bean;
    }

    /**
     * 实时事件上传
     */
    private void sendEventRealtime(BaseSendBean bean) {
        // Does not touch pendingRequests. On failure, the first data item is written to the
        // database with the versions carried by the failed bean, so the batch upload retries it
        // later. Success needs no follow-up because nothing was stored.
        uploader.uploadDataUseHost(context.url(),
            context.ip(),
            context.host(),
            context.headers(),
            bean,
            new UploadCallback() {
                @Override
                public void onFailed(final BaseSendBean object) {
                    postAction(new ActionTask() {
                        @Override
                        public void run() {
                            super.run();
                            LogUtil.wc(TAG, "upLoadEventReal-onFailed!!!");
                            if (object instanceof SendEventBean) {
                                ArrayList<SendEventBeanData> datas =
                                        ((SendEventBean) object).data;
                                if (datas.size() > 0) {
                                    database.insertEventData(datas.get(0),
                                        object.sdkVersion, object.cesVersion, object.appVersion);
                                }
                            } else {
                                LogUtil.wc(TAG, "object isnot SendEventBean");
                            }
                        }
                    });
                }

                @Override
                public void onSuccess() {

                }
            });
    }

    /**
     * 上传事件
     */
    public void uploadEventsFromDb(ArrayList<EventInDbBean> events) {
        // Turns every loaded row into one batch. Each row's stored JSON text is parsed field by
        // field; a row that fails to parse still joins the batch with unset fields, and its id is
        // still listed, so a successful upload deletes it too. An empty list returns before
        // pendingRequests is touched.
        SendEventBean sendBean;
        ArrayList<SendEventBeanData> datas;
        ArrayList<Integer> ids;
        int len = events.size();
        if (len <= 0) {
            return;
        }
        sendBean = new SendEventBean(context);
        datas = new ArrayList<SendEventBeanData>();
        ids = new ArrayList<Integer>();
        for (int i = 0; i < len; i++) {
            SendEventBeanData data = new SendEventBeanData();
            EventInDbBean tmp = events.get(i);
            try {
                JSONObject contentJSONObjece = JSONObject.parseObject(tmp.data);
                // If parsing yields null, the record keeps the field values of a new
                // SendEventBeanData.
                if (contentJSONObjece != null) {
                    data.type = contentJSONObjece.getIntValue("type");
                    data.city = contentJSONObjece.getString("city");
                    data.la = contentJSONObjece.getDoubleValue("la");
                    data.lo = contentJSONObjece.getDoubleValue("lo");
                    data.netType = contentJSONObjece.getString("net_type");
                    data.timestamp = contentJSONObjece.getLongValue("timestamp");
                    data.content = contentJSONObjece.getJSONObject("content");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.ec(TAG, "Exception parseObject !", e);
            }
            if (datas.size() == 0) {
                //认为同一次上传的是一个版本
                sendBean.sdkVersion = tmp.sdkVersion;
                sendBean.cesVersion = tmp.cesVersion;
                sendBean.appVersion = tmp.appVersion;
            }
            datas.add(data);
            ids.add(tmp.id);
        }
        LogUtil.ic(TAG, "createSendEventBeanAndUpload" + " appVersion:"
            + sendBean.appVersion + " size：" + datas.size());
        if (datas.size() > 0) {
            // Raised on the dispatch thread before the request starts; each callback of
            // uploadEventBeanFromDb lowers it again on that same thread.
            pendingRequests++;
            sendBean.data = datas;
            sendBean.ids = ids;
            uploadEventBeanFromDb(sendBean);
        }
    }

    /**
     * On success, the rows whose ids went into this batch are deleted; on failure they stay for
     * the next run. Both outcomes are posted back to the dispatch thread, so the database and
     * pendingRequests are never changed from the uploader's callback thread.
     */
    private void uploadEventBeanFromDb(final SendEventBean bean) {
        uploader.uploadDataUseHost(context.url(),
            context.ip(),
            context.host(),
            context.headers(),
            bean,
            new UploadCallback() {
                @Override
                public void onFailed(BaseSendBean object) {
                    postAction(new ActionTask() {
                        @Override
                        public void run() {
                            super.run();
                            LogUtil.wc(TAG, "upLoadEventFromDb-onFailed!!!");
                            pendingRequests--;
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    postAction(new ActionTask() {
                        @Override
                        public void run() {
                            super.run();
                            database.deleteEvents(bean.ids);
                            pendingRequests--;
                        }
                    });
                }
            });
    }

    /**
     * 上传流
     */
    private void uploadFlowsFromDb(ArrayList<FlowMainInDbBean> events) {
        // Builds one flow batch from the loaded rows, capped by serialized size. Each flow is
        // serialized with FastJsonTools and measured in bytes of the platform default charset
        // before it is added.
        SendFlowBean sendBean;
        BaseSendFlowBeanData data;
        ArrayList<BaseSendFlowBeanData> datas;
        ArrayList<Integer> handes;
        String value;
        int len = events.size();
        if (len <= 0) {
            return;
        }
        sendBean = new SendFlowBean(context);
        datas = new ArrayList<BaseSendFlowBeanData>();
        handes = new ArrayList<Integer>();
        long totalLength = 0;
        for (int i = 0; i < len; i++) {
            FlowMainInDbBean tmp = events.get(i);
            if (tmp.duration != 0) {
                data = buildDurationFlowData(tmp);
            } else {
                data = buildFlowData(tmp);
            }
            value = FastJsonTools.serialize(data);
            long dataLength = value.getBytes().length;
            // 122880 bytes is 120 KiB. A single flow at or above that size can never fit in a
            // batch, so it is reported, deleted from the database and skipped.
            if (dataLength >= 122880L) {
                InternalStatistics.reportOversize(dataLength, String.valueOf(data.type));
                database.deleteFlow(tmp.handle);
                LogUtil.wc(TAG, "createSendFlowBean dataLength >= 120k!");
                continue;
            }
            totalLength += dataLength;
            // The running total includes the current flow, so the flow that pushes it to 120 KiB
            // is left out and the loop ends. Example: flows of 50000, 60000 and 20000 bytes give
            // totals 50000, 110000 and 130000, so the first two are sent and the third stays
            // stored.
            if (totalLength >= 122880L) {
                break;
            }
            if (datas.size() == 0) {
                //认为同一次上传的是一个版本
                sendBean.sdkVersion = tmp.sdkVersion;
                sendBean.cesVersion = tmp.cesVersion;
                sendBean.appVersion = tmp.appVersion;
            }
            datas.add(data);
            handes.add(tmp.handle);
        }
        LogUtil.ic(TAG, "createSendFlowBeanAndUpload"
            + " appVersion: " + sendBean.appVersion + " size：" + datas.size());
        if (datas.size() > 0) {
            // Raised before the request; uploadFlowBeanFromDb lowers it in both of its callbacks.
            pendingRequests++;
            sendBean.data = datas;
            sendBean.handles = handes;
            uploadFlowBeanFromDb(sendBean);
        }
    }

    /**
     * On success, the flows listed in sendBean.handles are deleted; on failure they remain for a
     * later run. Both outcomes run on the dispatch thread and lower pendingRequests.
     */
    private void uploadFlowBeanFromDb(final SendFlowBean sendBean) {
        uploader.uploadDataUseHost(context.url(),
            context.ip(),
            context.host(),
            context.headers(),
            sendBean,
            new UploadCallback() {
                @Override
                public void onFailed(BaseSendBean object) {
                    postAction(new ActionTask() {
                        @Override
                        public void run() {
                            super.run();
                            LogUtil.wc(TAG, "upLoadFlowFromDb-onFailed");
                            pendingRequests--;
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    postAction(new ActionTask() {
                        @Override
                        public void run() {
                            super.run();
                            database.deleteFlows(sendBean.handles);
                            pendingRequests--;
                        }
                    });
                }
            });
    }

    /**
     * Uploads one finished real-time flow and does not touch pendingRequests. Success deletes the
     * flow. On failure, a single-item bean of at most 122880 bytes is passed to resetFlow so the
     * row stays in the database; a larger bean is reported and deleted, and any other bean shape
     * also leads to deletion.
     */
    private void sendFlowRealtime(BaseSendBean bean, final int handle) {
        uploader.uploadDataUseHost(context.url(),
            context.ip(),
            context.host(),
            context.headers(),
            bean,
            new UploadCallback() {
                @Override
                public void onFailed(final BaseSendBean object) {
                    postAction(new ActionTask() {
                        @Override
                        public void run() {
                            super.run();
                            LogUtil.wc(TAG, "upLoadFlowReal-onFailed!!!");
                            if (object instanceof SendFlowBean) {
                                ArrayList<BaseSendFlowBeanData> datas =
                                        ((SendFlowBean) object).data;
                                if (datas.size() == 1) {
                                    BaseSendFlowBeanData data = datas.get(0);
                                    // Measures the whole serialized bean, header fields included,
                                    // not only the data item as uploadFlowsFromDb does, and
                                    // deletes only when the size exceeds 122880 bytes.
                                    String value = FastJsonTools.serialize(object);
                                    long dataLength = value.getBytes().length;
                                    if (dataLength > 122880L) {
                                        LogUtil.ec(TAG, "upLoadFlowReal Failed Length >= 120k!");
                                        InternalStatistics.reportOversize(dataLength, data.type + "");
                                        // 删除实时流
                                        database.deleteFlow(handle);
                                    } else {
                                        // 重设实时流
                                        database.resetFlow(handle);
                                    }
                                } else {
                                    //实时流
                                    database.deleteFlow(handle);
                                }
                            } else {
                                LogUtil.wc(TAG, "object isn't SendFlowBean");
                                // 删除实时流
                                database.deleteFlow(handle);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    // 删除实时流
                    postAction(new ActionTask() {
                        @Override
                        public void run() {
                            super.run();
                            database.deleteFlow(handle);
                        }
                    });
                }
            });
    }

    /**
     * 开始一个流，返回流的handle
     */
    public int startFlow(String action) {
        // The handle comes from the atomic counter on the caller's thread, so the caller gets it
        // at once and can pass it to storeFlowItem, storeEvent or endFlow. Tasks posted later run
        // after this insert on the single dispatch thread.
        final int handle = flowHandleCounter.incrementAndGet();
        final String type = action;
        final int index = handle;
        ActionTask task = new ActionTask() {
            @Override
            public void run() {
                //1.flowHandle写入sp
                PreferenceUtil.put(appContext, "flow_handle", index);
                //2.插入流到数据库
                database.insertFlow(type, index,
                        timestamp,
                        context.city(),
                        context.la(),
                        context.lo(),
                        context.sdkVersion(),
                        VERSION,
                        appVersion);
            }
        };
        task.index = handle;
        // The start time is fixed when startFlow is called, so a long dispatch queue does not
        // shift it.
        task.timestamp = System.currentTimeMillis();
        postAction(task);
        return handle;
    }

    /**
     * Records the end time taken at call time; a result of 0 from insertFlowEnd stops the task.
     * While offline, the flow stays stored for the batch upload. Real-time flows are uploaded at
     * once; other types wait for startDbUpload.
     */
    public void endFlow(int handle) {
        final int flow = handle;
        ActionTask action = new ActionTask() {
            @Override
            public void run() {
                long result = database.insertFlowEnd(flow, timestamp);
                if (result == 0) {
                    LogUtil.ec(TAG, "endFlowNew insert db failed!");
                    return;
                }
                if (!NetWorkManager.get().isNetworkConnected()) {
                    LogUtil.ic(TAG, "endFlowNew Network is not Available!");
                    return;
                }
                //实时流,直接上传
                FlowMainInDbBean realFlow = database.getFlow(flow);
                if (realFlow != null && isRealTime(realFlow.type + "")) {
                    SendFlowBean sendBean = buildFlowBean(realFlow);
                    sendFlowRealtime(sendBean, flow);
                }
            }
        };
        action.timestamp = System.currentTimeMillis();
        postAction(action);
    }

    /**
     * Differs from endFlow in two ways: it calls markFlowEnded and does not check a result.
     * buildFlowBean then sends the duration form when the stored row has a non-zero duration.
     */
    public void endFlowWithDuration(int handle) {
        final int flow = handle;
        ActionTask action = new ActionTask() {
            @Override
            public void run() {
                database.markFlowEnded(flow, timestamp);
                if (!NetWorkManager.get().isNetworkConnected()) {
                    LogUtil.ic(TAG, "endFlowNewWithDuration Network is not Available!");
                    return;
                }
                //实时流,直接上传
                FlowMainInDbBean realFlow = database.getFlow(flow);
                if (realFlow != null && isRealTime(realFlow.type + "")) {
                    SendFlowBean sendBean = buildFlowBean(realFlow);
                    sendFlowRealtime(sendBean, flow);
                }
            }
        };
        action.timestamp = System.currentTimeMillis();
        postAction(action);
    }

    /**
     * 释放内部资源
     */
    public void release() {
        //标记数据库已释放
        database.released = true;
        //重置开机上传延迟
        CESConfig.UPLOAD_ALL_EVENT_AND_FLOW_FORM_DB_TIME_AFTER_BOOT = 0;
        // Together with the delay reset above, this returns CESConfig to its starting values, so a
        // later init picks a new random first-upload delay and allows uploads on any network until
        // the flag is set again.
        CESConfig.ONLY_WIFI_UPLOAD_UNREAL = false;
        // Removes the cleanup, retry and first-upload runnables from the main looper.
        mainHandler.removeCallbacksAndMessages(null);
        // Set before the dispatcher quits, so upload callbacks that arrive afterwards are dropped
        // by postAction.
        released = true;
        // Tasks still waiting in the queue are discarded and never run.
        dispatcher.quit();
        uploader.cancelUpload();
        if (null != database) {
            database.close();
        }
        if (null != realTimeTypes) {
            realTimeTypes.clear();
        }
        Log.i(TAG, "release");
    }

    /**
     * Runs on the dispatch thread. This second released check catches tasks that were already
     * queued when release ran.
     */
    private void runAction(ActionTask task) {
        if (released) {
            Log.w(TAG, "handleAction, CESService is released");
            return;
        }
        if (task != null) {
            task.run();
        }
    }

    /**
     * Stores item data for the flow on the dispatch thread, after any startFlow task posted
     * earlier from the same thread.
     */
    public void storeFlowItem(final int flowHandle, final String data) {
        ActionTask task = new ActionTask() {
            @Override
            public void run() {
                database.insertFlowItem(flowHandle, data);
            }
        };
        postAction(task);
    }

    /**
     * The caller supplies the timestamp, and it is passed to the database unchanged together with
     * prevFlowHandle.
     */
    public void storeEvent(final int flowHandle, final String data, final String prevFlowHandle,
                           final long timestamp) {
        ActionTask task = new ActionTask() {
            @Override
            public void run() {
                database.insertEvent(flowHandle, data, timestamp, prevFlowHandle);
            }
        };
        task.timestamp = timestamp;
        postAction(task);
    }

    /**
     * Deletes the stored flow by handle on the dispatch thread, in queue order with the other
     * tasks for that flow.
     */
    public void discardFlow(int handle) {
        final int flow = handle;
        ActionTask action = new ActionTask() {
            @Override
            public void run() {
                database.deleteFlow(flow);
            }
        };
        action.timestamp = System.currentTimeMillis();
        postAction(action);
    }

    /**
     * 投递到CESDispatch线程执行
     */
    private void postAction(ActionTask action) {
        // Called from caller threads and from upload callbacks. A null task, or any task while
        // released, is dropped silently.
        if (released) {
            Log.w(TAG, "sendAction, CESService is released");
            return;
        }
        if (action != null) {
            dispatcher.dispatch(action);
        }
    }

    /**
     * Null, empty and duplicate codes are ignored. Added codes affect later reportEvent and
     * endFlow calls; release clears them and init does not restore them.
     */
    public void addRealTimeType(String type) {
        if (!TextUtils.isEmpty(type) && !realTimeTypes.contains(type)) {
            Log.i(TAG, "addRealTime:" + type);
            realTimeTypes.add(type);
        }
    }

    private static final class InstanceHolder {
        private static final CESService instance = new CESService();
    }

    /**
     * Base class for all queued work. Its fields let a caller fix a timestamp, or a handle in
     * startFlow, at post time rather than when the task runs.
     */
    private static class ActionTask implements Runnable {
        public int index;
        public long timestamp;

        @Override
        public void run() {

        }
    }

    /**
     * Owns the CESDispatch HandlerThread and holds the service through a WeakReference. A message
     * whose service has been garbage collected is skipped.
     */
    private static class ActionDispatcher {
        private WeakReference<CESService> service;
        private HandlerThread handlerThread;
        private Handler handler;

        ActionDispatcher(CESService cesService) {
            service = new WeakReference<CESService>(cesService);
            initThread();
        }

        private void initThread() {
            handlerThread = new HandlerThread("CESDispatch");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // dispatch only sends what 0, so other message codes are ignored.
                    if (msg.what == 0) {
                        CESService cesService = service.get();
                        if (cesService != null) {
                            cesService.runAction((ActionTask) msg.obj);
                        }
                    }
                }
            };
            new HandleTypeThread(handler, "CESDispatch");
        }

        /**
         * obtainMessage takes a message from the pool; the Handler runs messages in the order they
         * are sent.
         */
        void dispatch(ActionTask action) {
            Message message = handler.obtainMessage(0, action);
            message.sendToTarget();
        }

        void quit() {
            Log.i(TAG, "CESWorkDispatch quit");
            // Clears the queued tasks first so that none of them runs once quit has been
            // requested.
            handler.removeCallbacksAndMessages(null);
            handlerThread.quit();
        }
    }
}
