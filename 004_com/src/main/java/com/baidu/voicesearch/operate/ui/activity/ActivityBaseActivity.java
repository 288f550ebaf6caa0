/*
 * Empty abstract base that ActivityDetailActivity and OperateRouterActivity extend instead of
 * extending BaseActivity directly.
 */
package com.baidu.voicesearch.operate.ui.activity;

import com.baidu.voicesearch.core.activity.BaseActivity;

public abstract class ActivityBaseActivity extends BaseActivity {

}
