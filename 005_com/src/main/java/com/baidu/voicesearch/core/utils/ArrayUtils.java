/*
 * Null-tolerant helpers: null counts as empty and as size zero, and reads outside the range give
 * null instead of throwing.
 */
package com.baidu.voicesearch.core.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 列表与数组的判空、取长度和越界安全的取元素。
 */
public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> int getSize(T[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 下标越界或列表为空时返回 null。
     */
    public static <T> T getElement(List<T> list, int index) {
        // Example: for a list of 3, index 3 or -1 returns null; a null stored at a valid index
        // also comes back as null, so the two cases look the same.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> T getElement(T[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }
}
