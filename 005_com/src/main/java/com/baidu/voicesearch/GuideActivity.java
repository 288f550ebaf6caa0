/*
 * Pass-through screen that opens NewMainActivity on creation and finishes itself, so it does not
 * stay in the back stack.
 */
package com.baidu.voicesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GuideActivity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }
}
