/*
 * Keeps the current skin in one singleton and loads it lazily from preferences on first use.
 * Changing skin saves all four values, reloads the optional skin-package Resources, and re-applies
 * the skin to every registered activity. injectSkin walks a view tree and replaces matching
 * backgrounds. It remembers each original background in a weak map, so a later switch to a skin
 * without a match, or back to default, restores it. Asset lookups prefer the skin package over the
 * app.
 */
package com.baidu.voicesearch.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.skin.data.SkinData;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 换肤。当前皮肤由标签（资源前缀，如 vip、hero）、id、名称和皮肤包路径组成并持久保存；没有标签
 * 即默认皮肤。注入皮肤时，界面里 id 名为 X 的控件换用皮肤资源里名为 “标签_X” 的图片作背景
 * （有皮肤包时从皮肤包取，否则从应用自身资源取）。
 */
public class SkinEngine {

    private static final String TAG = "SkinEngine";
    private static final String KEY_SUFFIX = "skin_engine_suffix";
    private static final String KEY_ID = "skin_engine_id";
    private static final String KEY_NAME = "skin_engine_name";
    private static final String KEY_PATH = "skin_engine_path";
    private static final String VIP_SUFFIX = "vip";

    private static final SkinEngine INSTANCE = new SkinEngine();

    private Context context;
    /**
     * loaded is guarded by the synchronized ensureLoaded, so saved values are read at most once.
     */
    private boolean loaded;
    private String suffix = "";
    private int skinId;
    private String skinName = "";
    private String skinPath = "";
    private Resources skinResources;
    private String skinPackageName;
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Weak keys let views of finished pages be collected. Each value is the background a view had
     * before its first skin, which may be null.
     */
    private final Map<View, Drawable> originalBackgrounds = new WeakHashMap<>();

    public static SkinEngine get() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            // Only the application context is kept, so the singleton holds no activity through
            // this field.
            this.context = context.getApplicationContext();
        }
        ensureLoaded();
    }

    private Context getContext() {
        if (context == null) {
            // This is the fallback when init was never called or was given null.
            context = SystemServiceManager.getAppContext();
        }
        return context;
    }

    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        // The flag is set before the reads, so if a read throws, later calls still do not retry
        // the load.
        loaded = true;
        // An empty label means the default skin; an empty path means drawables come from the app
        // itself.
        suffix = (String) SharePreferenceUtil.get(KEY_SUFFIX, "");
        skinId = (int) SharePreferenceUtil.get(KEY_ID, 0);
        skinName = (String) SharePreferenceUtil.get(KEY_NAME, "");
        skinPath = (String) SharePreferenceUtil.get(KEY_PATH, "");
        loadSkinPackage(skinPath);
    }

    /**
     * 切到会员皮肤（应用内置资源）。
     */
    public void changeToVip(SkinCallback callback) {
        // The VIP skin has no package path, so drawables are looked up in the app's own resources.
        // Example: a view with id btn_home gets drawable vip_btn_home.
        setSkin(VIP_SUFFIX, 0, VIP_SUFFIX, "");
        if (callback != null) {
            callback.onFinish("");
        }
    }

    /**
     * 切到 data 描述的皮肤；data 的皮肤包路径（setFilePath）有效时从中取资源。
     */
    public void changeSkin(SkinData data, SkinCallback callback) {
        // A null path is stored as an empty string, so preferences and the isEmpty checks see one
        // value meaning "no package".
        String path = data.getFilePath() == null ? "" : data.getFilePath();
        setSkin(data.getLabel(), data.getId(), data.getName(), path);
        if (callback != null) {
            // The callback receives the path that was actually used.
            callback.onFinish(path);
        }
    }

    /**
     * 回到默认皮肤。
     */
    public void removeAnySkin() {
        setSkin("", 0, "", "");
    }

    private void setSkin(String label, int id, String name, String path) {
        // Loading first marks the engine loaded, so no later getter repeats the lazy load over
        // these new values.
        ensureLoaded();
        suffix = label == null ? "" : label;
        skinId = id;
        skinName = name == null ? "" : name;
        skinPath = path;
        SharePreferenceUtil.put(KEY_SUFFIX, suffix);
        SharePreferenceUtil.put(KEY_ID, skinId);
        SharePreferenceUtil.put(KEY_NAME, skinName);
        SharePreferenceUtil.put(KEY_PATH, skinPath);
        // The package must be reloaded before re-applying, because findSkinDrawable reads
        // skinResources.
        loadSkinPackage(path);
        // A copy is iterated, so the list can change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            apply(activity);
        }
    }

    private void loadSkinPackage(String path) {
        // Both fields are cleared first, so an early return or a failure leaves the app's own
        // resources in use.
        skinResources = null;
        skinPackageName = null;
        Context appContext = getContext();
        // The path must name an existing regular file; a missing file or a directory falls back to
        // app resources.
        if (TextUtils.isEmpty(path) || appContext == null || !new File(path).isFile()) {
            return;
        }
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            // Reflection builds an AssetManager and points addAssetPath at the package file, so
            // its resources can be read without installing it.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, path);
            Resources base = appContext.getResources();
            // The app's display metrics and configuration make density and other qualifiers
            // resolve as they do for the app's own resources.
            skinResources = new Resources(assetManager, base.getDisplayMetrics(), base.getConfiguration());
            android.content.pm.PackageInfo info = appContext.getPackageManager().getPackageArchiveInfo(path, 0);
            // getIdentifier searches by package, so the package name is needed. It is null if the
            // archive cannot be parsed, and lookups then find nothing.
            skinPackageName = info == null ? null : info.packageName;
        } catch (Exception e) {
            Console.log.e(TAG, "load skin package failed: " + e.getMessage());
            skinResources = null;
        }
    }

    /**
     * 是否用着非默认皮肤。
     */
    public boolean needChangeSkin() {
        ensureLoaded();
        // The skin counts as non-default whenever the label is non-empty.
        return !TextUtils.isEmpty(suffix);
    }

    public String getSuffix() {
        ensureLoaded();
        return suffix;
    }

    public int getSkinId() {
        ensureLoaded();
        return skinId;
    }

    public String getSkinName() {
        ensureLoaded();
        return skinName;
    }

    /**
     * 动画等资源所在的 assets：皮肤包的，或应用自身的。
     */
    public AssetManager getAssetManager() {
        ensureLoaded();
        if (skinResources != null) {
            return skinResources.getAssets();
        }
        Context appContext = getContext();
        return appContext == null ? null : appContext.getAssets();
    }

    /**
     * 页面注册后，换肤时自动重新注入。
     */
    public void register(Activity activity) {
        // Duplicates and null are not added; apply(null) below does nothing.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
        // The skin is applied at once, so the page matches the current skin without waiting for a
        // change.
        apply(activity);
    }

    public void unregister(Activity activity) {
        // Registered pages are re-skinned on every change until they are removed here.
        activities.remove(activity);
    }

    public void apply(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            // The decor view is the window's root, so the whole page is walked.
            injectSkin(activity.getWindow().getDecorView());
        }
    }

    /**
     * 给 view 及其子控件换上当前皮肤的背景。
     */
    public void injectSkin(View view) {
        ensureLoaded();
        boolean skinned = needChangeSkin();
        // With the default skin and nothing to restore, the walk is skipped. The map is shared by
        // all views, so one remembered view anywhere makes every walk run.
        if (view == null || (!skinned && originalBackgrounds.isEmpty())) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            // Under the default skin the drawable is always null, so any remembered view falls
            // through to the restore branch.
            Drawable drawable = skinned ? findSkinDrawable(view) : null;
            if (drawable != null) {
                // Only the first original is kept. Switching from vip to another skin and then to
                // default still restores the pre-skin background.
                if (!originalBackgrounds.containsKey(view)) {
                    originalBackgrounds.put(view, view.getBackground());
                }
                view.setBackground(drawable);
            } else if (originalBackgrounds.containsKey(view)) {
                // remove both hands back the original and forgets the view, so the map empties as
                // views are restored.
                view.setBackground(originalBackgrounds.remove(view));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Views without an id are still descended into, so their children are skinned.
            for (int i = 0; i < group.getChildCount(); i++) {
                injectSkin(group.getChildAt(i));
            }
        }
    }

    private Drawable findSkinDrawable(View view) {
        try {
            // Ids not defined in resources, such as generated ones, make getResourceEntryName
            // throw. The catch returns null, so such views are left alone or restored.
            String idName = view.getResources().getResourceEntryName(view.getId());
            String name = suffix + "_" + idName;
            // Id names come from the app's resources, so a skin package must name its drawables
            // with the same id names after the label.
            Resources resources = skinResources != null ? skinResources : view.getResources();
            String packageName = skinResources != null ? skinPackageName : view.getContext().getPackageName();
            int resId = resources.getIdentifier(name, "drawable", packageName);
            // resId 0 means no drawable has that name; the null return leads injectSkin to restore
            // the view if it had been skinned.
            return resId == 0 ? null : resources.getDrawable(resId, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 会员光效：把帧动画设给 view 并播放。
     */
    public void lightImageStart(View view, int drawableRes) {
        if (view == null) {
            return;
        }
        // An invalid resource id makes getDrawable throw here, and nothing catches it.
        Drawable drawable = view.getResources().getDrawable(drawableRes, null);
        // An ImageView gets the drawable as its image and keeps its background; any other view has
        // its background replaced.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
        // Frame animations only run once start is called; any other drawable is simply shown.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
