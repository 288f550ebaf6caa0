/*
 * Hosts the ebook main screen: on creation it shows a new EBookMainFragment and passes along the
 * inherited initialArguments.
 */
package com.baidu.voicesearch.comic.ebook;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.comic.ebook.fragment.EBookMainFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;

public class EBookMainActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation, including a recreation after a configuration change, switches in a fresh
        // fragment instance.
        switchToFragment(new EBookMainFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
