package com.baidu.voicesearch.dictionary.listener;

/**
 * Callbacks around a VIP status query; the end reports open state and id.
 */
public interface OnVipStatusQueryListener {
   void onVipStatusQueryStart();
   void onVipStatusQueryEnd(boolean isOpen, String vipId);
}
