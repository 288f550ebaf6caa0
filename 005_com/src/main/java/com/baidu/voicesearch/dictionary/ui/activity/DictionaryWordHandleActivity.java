/*
 * Shows one dictionary result screen, chosen by a server directive. It starts on an empty
 * word-detail fragment and sends the query text from the intent once. While resumed, it listens
 * for "DuerWatchDictionary" directives. Each one is re-parsed with Gson and replaces the fragment:
 * a word list when several results come back, a detail view for exactly one. The directive
 * listener and EventBus registration are added in onResume and removed in onPause, so directives
 * are handled only while the screen is in the foreground.
 */
package com.baidu.voicesearch.dictionary.ui.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.bean.DictionaryRootBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryGeneralWordFragment;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryWordDetailFragment;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 查字典处理activity
 * 根据服务器返回的指令，进行分发
 * 指令字段：新词典queryText
 */
public class DictionaryWordHandleActivity extends BaseActivity {
   public static final String TAG = "DictionaryWordHandleActivity";
   public static final String QUERY_TEXT = "queryText";
   /**
    * Taken from the intent in onCreate and may be null; TextUtils.isEmpty treats null as empty.
    */
   public String currentQueryText = "";
   /**
    * Guards the query send so it fires once per activity instance, although onResume runs after
    * every pause.
    */
   public boolean isSendQueryText = false;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Placeholder detail fragment with no arguments, shown until a directive arrives.
      switchToFragment(new DictionaryWordDetailFragment(), null);
      currentQueryText = getIntent().getStringExtra(QUERY_TEXT);
      EventBus.getDefault().register(this);
   }

   @Override
   public boolean isNeedLoadSelf() {
      return true;
   }

   @Override
   protected void onResume() {
      super.onResume();
      // onCreate already registers, so without this check the first onResume would register the
      // same subscriber twice, which EventBus rejects with an exception.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

      // 处理结果数据
      initDcsListener();

      // Example: "abc" in the intent sends one click event on the first resume; later resumes skip
      // it because the flag is now true.
      if (!isSendQueryText && !TextUtils.isEmpty(currentQueryText)) {
         isSendQueryText = true;
         DictionaryUtil.sendWordLinkClickEvent(currentQueryText);
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
      removeDcsListener();
   }

   // 初始化dcs
   private void initDcsListener() {
      // The same listener object is added here and removed in onPause, so the two calls must keep
      // using this field.
      DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(iDirectiveReceivedListener);
   }

   private void removeDcsListener() {
      DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(iDirectiveReceivedListener);
   }

   //获取服务器下发指令
   IDirectiveReceivedListener iDirectiveReceivedListener = new IDirectiveReceivedListener() {
      @Override
      public void onDirective(Directive directive) {
         Console.log.d(TAG, "directive = " + directive.toString());
         if (directive.header == null || !"DuerWatchDictionary".equals(directive.header.getName())) {
            return;
         }
         // The directive's toString output is parsed again as JSON, so it must match the shape of
         // DictionaryRootBean.
         handleDictionaryData(DictionaryWordHandleActivity.this, directive.toString(), currentQueryText);
      }
   };

   /**
    * Returns true only when a new fragment was switched in; it returns false when the payload is
    * empty or null, or when parsing fails.
    */
   public boolean handleDictionaryData(Context context, String directiveData, String queryText) {
      Gson gson = new Gson();
      try {
         DictionaryRootBean dictionaryRootBean = gson.fromJson(directiveData, DictionaryRootBean.class);
         DictionaryWordResultBean wordResultBean = dictionaryRootBean.payload;
         // A payload, data or result array that is missing leaves the current fragment in place.
         if (wordResultBean == null || wordResultBean.getData() == null
                 || wordResultBean.getData().getRetArray() == null) {
            return false;
         }
         List<DictionaryWordResultBean.DictionaryWordData.WordBean> wordBeans = wordResultBean.getData().getRetArray();
         // With more than one result, only the first element of each name list is kept, and only
         // if it is a String. Example: three results, one with an empty name list, produce a
         // two-item wordList.
         if (wordBeans.size() > 1) {

            // 多个字
            ArrayList<String> wordString = new ArrayList<>();
            for (int i = 0; i < wordBeans.size(); i++) {
               DictionaryWordResultBean.DictionaryWordData.WordBean wordBean = wordBeans.get(i);
               if (wordBean == null || wordBean.getName() == null || wordBean.getName().size() <= 0) {
                  continue;
               }
               List<Object> name = wordBean.getName();
               if (name.get(0) instanceof String) {
                  wordString.add((String) name.get(0));
               }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("wordList", wordString);
            bundle.putSerializable("GeneralWordTitle", queryText);
            // 多个词
            switchToFragment(new DictionaryGeneralWordFragment(), bundle);
            return true;
         } else if (wordResultBean.getData().getRetArray().size() > 0) {
            // 单个词
            Bundle bundle = new Bundle();
            bundle.putSerializable("wordDetail", wordBeans.get(0));
            switchToFragment(new DictionaryWordDetailFragment(), bundle);
            return true;
         }
      } catch (Exception e) {
         // Any exception, including a null root bean from parsing, shows a failure toast and
         // closes the activity.
         Console.log.e("DictionaryDirectiveHandle", "Exception = " + e.getMessage());
         SystemUtils.showToast(context, context.getString(R.string.dictionary_word_detail_failed));
         finish();
      }
      return false;
   }
}
