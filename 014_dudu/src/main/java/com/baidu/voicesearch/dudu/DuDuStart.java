/*
 * Launch helpers for DUDU screens: fragment names go through StartupUtil into the generic
 * SubActivity, while the user center and the other-person center start their own activities by
 * explicit intent.
 */
package com.baidu.voicesearch.dudu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.activity.SubActivity;

public class DuDuStart {

    /**
     * 启动SubActivity并展示Fragment
     *
     * @param context       上下文
     * @param fragmentName  Fragment名称
     * @param fragmentArgus Fragment参数
     */
    public static void startWithFragment(Context context, String fragmentName, Bundle fragmentArgus) {
        StartupUtil.startWithActivity(context, SubActivity.class, fragmentName, fragmentArgus);
    }

    /**
     * 启动SubActivity并展示Fragment
     *
     * @param context      上下文
     * @param fragmentName Fragment名称
     */
    public static void startWithFragment(Context context, String fragmentName) {
        // Same as the three-argument form, with null fragment arguments.
        StartupUtil.startWithActivity(context, SubActivity.class, fragmentName, null);
    }

    //启动用户中心
    public static void startUserCenter(Context context) {
        // A null context returns quietly without starting anything.
        if (context == null) return;
        Intent intent = new Intent(context, DuDuCenterActivity.class);
        context.startActivity(intent);
    }

    //启动人物中心
    public static void startOtherCenter(Context context, Bundle bundle) {
        if (context == null) return;
        Intent intent = new Intent(context, DuDuOtherCenterActivity.class);
        // The bundle travels under this extra key; a null bundle is still put.
        intent.putExtra(":duer:show_fragment_args", bundle);
        context.startActivity(intent);
    }
}
