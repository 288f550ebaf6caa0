/*
 * Debug receiver that registers itself for three custom broadcast actions. On each action it
 * either runs OperateTest.testEvent or opens one of two activities by class name in this app's
 * package.
 */
package com.baidu.voicesearch.operate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * for test
 */
public class TestReceiver extends BroadcastReceiver {


    /**
     * Registration happens in the constructor, so creating an instance is enough to start
     * receiving. These action strings must match the ones checked in onReceive.
     */
    public TestReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BAIDU_TEST");
        intentFilter.addAction("android.intent.action.TEST_ACTIVITY_CENTER");
        intentFilter.addAction("android.intent.action.TEST_ACTIVITY_DETAIL");
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.BAIDU_TEST".equals(action)) {
            OperateTest.testEvent();
        } else if ("android.intent.action.TEST_ACTIVITY_CENTER".equals(action)) {
            Intent activityCenter = new Intent();
            activityCenter.setClassName(context.getPackageName(), "com.baidu.voicesearch.operate.ui.activity.ActivityCenterActivity");
            // NEW_TASK is required to start an activity from a receiver's non-Activity context.
            // CLEAR_TOP closes any activities above an existing instance of the target.
            activityCenter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityCenter);
        } else if ("android.intent.action.TEST_ACTIVITY_DETAIL".equals(action)) {
            Intent activityCenter = new Intent();
            activityCenter.setClassName(context.getPackageName(), "com.baidu.voicesearch.operate.ui.activity.ActivityDetailActivity");
            activityCenter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityCenter);
        }
    }
}
