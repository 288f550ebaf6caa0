/*
 * Tracks whether the user has a classmate account and opens the creation screen when they do not.
 * Two ids are kept in shared preferences, one for the signed-in account and one for guests, and 0
 * means absent. The check-and-jump entry points read them through hasDudu and, if neither counts,
 * open the creation activity through a native launch URL that carries the caller's source.
 */
package com.baidu.voicesearch.user.classmate;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.PluginConfigBean;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.util.List;

public class DuDuAccountUtils {

   /**
    * When no "skin-dudu" plugin is configured, this returns true without any check, so callers go
    * on as if a classmate account existed.
    */
   public static boolean checkDuduAndJumpWithDuModule(String source){
      if(hasDuModule()){
         return checkDuduAndJump(source);
      }
      return true;
   }

   public static boolean hasDuModule(){
      List<PluginConfigBean.PluginBean> pluginBeanList = WatchConfig.getInstance().getPluginBeanList();
      if(ArrayUtils.isEmpty(pluginBeanList)){
         return false;
      }
      for (PluginConfigBean.PluginBean pluginBean : pluginBeanList) {
         if (pluginBean != null  && "skin-dudu".equals(pluginBean.getName())) {
            return true;
         }
      }
      return false;
   }
   /*
   * 检查已创建的同学号，不存在跳转至创建同学号页面
   * */
   public static boolean checkDuduAndJump(String source){
      if (hasDudu()) {
         return true;
      }
      // The creation screen is opened before false is returned, so a caller that gets false should
      // not navigate anywhere itself.
      goToCreateDuDu(source);
      return false;
   }

   public static void goToCreateDuDu(String source){
      String launchUrl = "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity?source=" + source;
      LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), launchUrl);
   }
   /**
    * The account id always counts, but the guest id counts only while logged out. For example,
    * account id 0, guest id 42 and a logged-in user give false.
    */
   public static boolean hasDudu() {
      //百度账号同学号
      if ((long) SharePreferenceUtil.get("baidu-dudu_id", 0L) > 0) {
         return true;
      }
      //游客同学号仅在未登录时有效
      return (long) SharePreferenceUtil.get("guest-dudu_id", 0L) > 0 && !AccountManager.getInstance().isLogin();
   }

   public static boolean hasBaiduDu() {
      //百度账号同学号
      long dudu_id = (long) SharePreferenceUtil.get("baidu-dudu_id", 0L);
      return dudu_id > 0;
   }

   public static boolean hasGuestDu() {
      //游客同学号
      long guest_dudu_id = (long) SharePreferenceUtil.get("guest-dudu_id", 0L);
      return guest_dudu_id > 0;
   }

   public static void clearBaiduDu() {
      SharePreferenceUtil.put("baidu-dudu_id", 0L);
   }

   /**
    * The guest name entry is reset as well, while clearBaiduDu resets only the id.
    */
   public static void clearGuestDu() {
      SharePreferenceUtil.put("guest-dudu_name", "");
      SharePreferenceUtil.put("guest-dudu_id", 0L);
   }
}
