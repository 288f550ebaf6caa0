// Stand-in for the watch vendor's auth SDK (the part the repo lacks).
package com.brirevan.authapi.utils;

import android.os.Bundle;

/**
 * Stand-in for the watch vendor's auth SDK (the part the repo lacks): reads extras without
 * throwing.
 */
public class IntentUtils {

    /** The string under key, or null when the bundle is null or cannot be read. */
    public static String getStringExtra(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        try {
            return bundle.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
