// Stand-in for the DCS SDK: the statistics service; the host only reads its context.
package com.baidu.duer.dcs.ces;

import android.content.Context;

import com.baidu.duer.dcs.util.util.SystemServiceManager;

public class CES {

    public static Context getContext() {
        return SystemServiceManager.getAppContext();
    }
}
