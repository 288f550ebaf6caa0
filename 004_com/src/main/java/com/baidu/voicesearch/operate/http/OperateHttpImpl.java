/*
 * Fetches activity data over HTTP and reports results only through EventBus, never through return
 * values. getActivityList asks for one page of the activity list and getActivityById asks for one
 * activity's detail. Replies are parsed with Gson and posted as OperateEvent objects. One lazily
 * created instance holds two busy flags, one per request kind, so a second call of the same kind
 * is dropped until a reply or error clears its flag. Every request is tagged with TAG, which lets
 * release cancel them together.
 */
package com.baidu.voicesearch.operate.http;

import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.operate.data.ActivityDataResult;
import com.baidu.voicesearch.operate.data.ActivityListData;
import com.baidu.voicesearch.operate.event.OperateEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OperateHttpImpl {

    /**
     * Serves both as the log tag and as the OkHttp request tag that release cancels by.
     */
    public static final String TAG = "OperateHttpImpl";

    private static OperateHttpImpl instance;

    /**
     * Flag for the activity list request. While it is in flight, another list call returns
     * without sending anything.
     */
    private boolean isLoading = false;

    /**
     * Flag for the activity detail request, kept apart from the list flag.
     */
    private boolean isDetailLoading = false;

    private OperateHttpImpl() {
    }

    public static OperateHttpImpl getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (OperateHttpImpl.class) {
                if (instance == null) {
                    instance = new OperateHttpImpl();
                }
            }
        }
        return instance;
    }

    public void getActivityList(int startIndex, int pageSize) {
        // A dropped call posts no event, so its caller only sees the result of the call already in
        // flight, which may be for a different page.
        if (isLoading) {
            return;
        }
        isLoading = true;
        OkHttpUtils.get()
                .tag(TAG)
                .url(NetworkConstants.OpenApi.GET_ACTIVITY_LIST + "?start=" + startIndex + "&limit="
                        + pageSize)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The flag is cleared on both the error and the response path; if either path left
                // it set, every later list call would return early.
                isLoading = false;
                Console.log.e(TAG,"getActivityList exception = " + (e != null ? e.getMessage() : ""));
                EventBus.getDefault().post(new OperateEvent.ActivityCenterEvent(false, null, 0));
            }

            @Override
            public void onResponse(String response, int i) {
                // Cleared before parsing, so a body that fails to parse still frees the flag.
                isLoading = false;
                try{
                    Console.log.i(TAG,"(GET_ACTIVITY_LIST) onResponse ");
                    Console.log.d(TAG,"(GET_ACTIVITY_LIST)response = " + response);
                    // A malformed body makes Gson throw, and a body that parses to null makes the
                    // getter call throw. The catch turns both into the same failure event as a
                    // network error.
                    ActivityListData activityListData =
                            new Gson().fromJson(response, ActivityListData.class);
                    EventBus.getDefault().post(
                            new OperateEvent.ActivityCenterEvent(true, activityListData.getActivityDataList(),
                                    activityListData.getTimestamp()));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new OperateEvent.ActivityCenterEvent(false, null, 0));
                }
            }
        });
    }

    public void getActivityById(String serviceId) {
        // Uses its own flag, so a detail request can run while a list request is in flight. A
        // second detail request, for any id, is dropped.
        if (isDetailLoading) {
            return;
        }
        isDetailLoading = true;
        OkHttpUtils.get()
                .tag(TAG)
                .url(NetworkConstants.OpenApi.GET_ACTIVITY_DETAIL_INFO + serviceId)
                .build().execute(new StringCallback() {
            // Network errors clear the flag and post a failed ActivityDetailEvent.
            @Override
            public void onError(Call call, Exception e, int i) {
                isDetailLoading = false;
                Console.log.e(TAG,"getActivityById exception = " + (e != null ? e.getMessage() : ""));
                EventBus.getDefault().post(new OperateEvent.ActivityDetailEvent(false, null, 0));
            }

            @Override
            public void onResponse(String response, int i) {
                // Cleared before parsing, so the next detail call can go out whatever the body
                // holds.
                isDetailLoading = false;
                Console.log.i(TAG,"(getActivityById)response = " + response);
                try{
                    ActivityDataResult activityDataResult =
                            new Gson().fromJson(response, ActivityDataResult.class);
                    EventBus.getDefault().post(
                            new OperateEvent.ActivityDetailEvent(true,
                                    activityDataResult.getActivityData(),
                                    activityDataResult.getTimestamp()));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels by TAG only when either flag is set, so every pending call from this class is
     * cancelled.
     */
    public void release() {
        if (isLoading || isDetailLoading) {
            OkHttpUtils.getInstance().cancelTag(TAG);
        }
    }

}
