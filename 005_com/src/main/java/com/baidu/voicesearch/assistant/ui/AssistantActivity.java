/*
 * Starts the assistant service by explicit package and class name, passes on the caller's
 * watch_name extra when there is one, and finishes at once without showing any content.
 */
package com.baidu.voicesearch.assistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.voicesearch.utils.Console;

/**
 * 启动 AssistantService 并透传 watch_name 参数后立即结束自身。
 */
public class AssistantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.i("AssistantActivity", "onCreate");
        Intent intent = new Intent();
        intent.setClassName("com.baidu.voicesearch", "com.baidu.voicesearch.assistant.AssistantService");
        if (getIntent() != null) {
            String watchName = getIntent().getStringExtra("watch_name");
            // A null or empty name is not forwarded, so the service gets no extra at all rather
            // than an empty one.
            if (!TextUtils.isEmpty(watchName)) {
                intent.putExtra("watch_name", watchName);
            }
        }
        startService(intent);
        finish();
    }
}
