// Stand-in for the VirtualAPK plugin framework.
package com.didi.virtualapk.internal.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.didi.virtualapk.PluginManager;

import java.lang.reflect.Field;

/**
 * Stand-in for the VirtualAPK plugin framework: hookActivityResources gives an activity the
 * resources of a plugin. Plugins are built into the app and share its one resource table, whose
 * package is the app's, so the plugin resources are the activity's own, answering a name looked
 * up in a built-in plugin's package (getIdentifier) from the app's package.
 */
public class PluginUtil {

    private static final String TAG = "PluginUtil";

    public static void hookActivityResources(Activity activity, String packageName) {
        if (activity == null || !PluginManager.getInstance(activity).isBuiltIn(packageName)) {
            return;
        }
        Resources resources = activity.getResources();
        if (resources instanceof PluginResources) {
            return;
        }
        PluginResources pluginResources = new PluginResources(resources, activity.getPackageName(),
                PluginManager.getInstance(activity));
        // The activity answers getResources() from its mResources field; AppCompatActivity has
        // one of its own that wins when set.
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("mResources");
                if (field.getType().isAssignableFrom(Resources.class)) {
                    field.setAccessible(true);
                    field.set(activity, pluginResources);
                }
            } catch (NoSuchFieldException ignored) {
                // not declared on this class
            } catch (IllegalAccessException e) {
                Log.e(TAG, "hookActivityResources", e);
            }
        }
    }

    static class PluginResources extends Resources {
        private final String hostPackage;
        private final PluginManager pluginManager;

        @SuppressWarnings("deprecation")
        PluginResources(Resources base, String hostPackage, PluginManager pluginManager) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            this.hostPackage = hostPackage;
            this.pluginManager = pluginManager;
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            int colon = name == null ? -1 : name.indexOf(':');
            if (colon > 0 && pluginManager.isBuiltIn(name.substring(0, colon))) {
                name = hostPackage + name.substring(colon);
            }
            if (!TextUtils.isEmpty(defPackage) && pluginManager.isBuiltIn(defPackage)) {
                defPackage = hostPackage;
            }
            return super.getIdentifier(name, defType, defPackage);
        }
    }
}
