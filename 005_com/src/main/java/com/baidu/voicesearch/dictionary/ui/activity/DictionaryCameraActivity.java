/*
 * Camera activity whose content is a DictionaryCameraFragment, shown from onRealOnCreate.
 * Camera-switch requests go to the fragment's onExchangeCamera. Each dispatched touch runs the
 * base handling first, then resets the fragment's screen-close timer. Both forwards do nothing
 * when the given fragment is of another type.
 */
package com.baidu.voicesearch.dictionary.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.MotionEvent;

import com.baidu.voicesearch.core.camera.CameraBaseActivity;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryCameraFragment;

/**
 * 新词典拍拍拍
 */

public class DictionaryCameraActivity extends CameraBaseActivity {

   // 切换相机
   @Override
   public void restartCamera(Fragment fragment) {
      // Any fragment that is not a DictionaryCameraFragment is ignored, so no camera switch
      // happens for it.
      if (fragment instanceof DictionaryCameraFragment) {
         ((DictionaryCameraFragment) fragment).onExchangeCamera();
      }
   }

   @Override
   public void handleDispatchTouchEvent(Fragment fragment,MotionEvent ev) {
        // Base touch handling runs before the timer reset, so the reset follows whatever the base
        // class does with the event.
        super.handleDispatchTouchEvent( fragment, ev);
      if (fragment instanceof DictionaryCameraFragment){
         ((DictionaryCameraFragment)fragment).resetCloseScreenTimer(ev);
      }
   }

   @Override
   public boolean isNeedLoadSelf() {
      return true;
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onRealOnCreate() {
      switchToFragment(DictionaryCameraFragment.newInstance());
   }


   @Override
   protected void onDestroy() {
      super.onDestroy();
   }
}
