// Stand-in for the watch vendor's share SDK.
package com.brirevan.shareapi.share.interfaces;

import android.content.Intent;

/**
 * Stand-in for the watch vendor's share SDK: reads a share request or result from an Intent.
 */
public interface IXTCCallback {
    void handleIntent(Intent intent, IResponseCallback callback);
}
