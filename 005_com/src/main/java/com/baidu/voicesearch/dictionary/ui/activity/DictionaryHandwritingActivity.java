/*
 * Activity that shows a fresh DictionaryHandwritingFragment in onCreate and, when the feature flag
 * is on, ignores the back key.
 */
package com.baidu.voicesearch.dictionary.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryHandwritingFragment;
import com.baidu.voicesearch.utils.FeatureOption;

/**
 * 手写
 */
public class DictionaryHandwritingActivity extends BaseActivity {
   private static final String TAG = "DictionaryHandwritingActivity";

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      switchToFragment(new DictionaryHandwritingFragment());
   }

   @Override
   public boolean isNeedLoadSelf() {
      return true;
   }

   @Override
   public void onBackPressed() {
      // super.onBackPressed is called only when the back-press handling flag is off.
      if (FeatureOption.IS_BACK_PRESS_HANDLE) {
         // Returning here keeps the activity open; with the flag on, the default finish on back
         // never happens.
         return;
      }
      super.onBackPressed();
   }
}
