/*
 * Registry from data class to adapter, used to map list items to view types and back. An item's
 * view type is its exact registered Class object's hashCode, or -1 if the class is not registered.
 * Turning a view type back into an adapter scans the keys for a matching hashCode. An instance
 * initializer maps Object.class to the fallback adapter, so unmatched lookups resolve to it.
 */
package com.baidu.voicesearch.core.adapter;

import java.util.HashMap;
import java.util.Map;

public class ViewAdapterMapImpl {

    private final Map<Class<?>, ViewAdapterInterface> viewAdapterMap = new HashMap<>();

    private final DefaultViewAdapterImpl defaultViewAdapter = new DefaultViewAdapterImpl();

    private static final int DEFAULT_ITEM_TYPE = -1;

    {
        viewAdapterMap.put(Object.class, defaultViewAdapter);
    }

    @SuppressWarnings("unused")
    public void registViewAdapter(Class<?> clazz, ViewAdapterInterface adapterInterface) {
        viewAdapterMap.put(clazz, adapterInterface);
    }

    @SuppressWarnings("unused")
    public void removeViewAdapter(Class<?> clazz, ViewAdapterInterface adapterInterface) {
        viewAdapterMap.remove(clazz);
    }

    /**
     * Matches by exact class equality, so a subclass of a registered bean class gets -1 and is
     * shown by the fallback adapter.
     */
    public int findItemTypeByClass(Class<?> clazz) {
        for (Class<?> key : viewAdapterMap.keySet()) {
            if (clazz.equals(key)) {
                return key.hashCode();
            }
        }
        return DEFAULT_ITEM_TYPE;
    }

    public ViewAdapterInterface findViewAdapterByViewType(int viewType) {
        if (viewType == DEFAULT_ITEM_TYPE) {
            return defaultViewAdapter;
        }
        // An unmatched type yields Object.class, so the result comes from that entry; after
        // clear() the entry is gone and this returns null.
        Class<?> clazz = findClassByItemType(viewType);
        if (clazz != null) {
            return viewAdapterMap.get(clazz);
        } else {
            return defaultViewAdapter;
        }
    }

    public ViewAdapterInterface findViewAdapterByClass(Class<?> clazz) {
        // An unregistered class gets the fallback field, which clear() does not affect.
        ViewAdapterInterface adapterInterface = viewAdapterMap.get(clazz);
        return adapterInterface == null ? defaultViewAdapter : adapterInterface;
    }

    private Class<?> findClassByItemType(int viewType) {
        for (Class<?> key : viewAdapterMap.keySet()) {
            if (key.hashCode() == viewType) {
                return key;
            }
        }
        return Object.class;
    }

    public void clear() {
        viewAdapterMap.clear();
    }
}
