/*
 * Reports whether the configuration marks the screen as round; a null context returns false.
 */
package com.baidu.voicesearch.utils;

import android.content.Context;

/**
 * 屏幕形状：圆屏的四角被切掉，靠边的内容要留出边距。
 */
public class ScreenShapeUtil {

    public static boolean isRoundCorner(Context context) {
        return context != null && context.getResources().getConfiguration().isScreenRound();
    }
}
