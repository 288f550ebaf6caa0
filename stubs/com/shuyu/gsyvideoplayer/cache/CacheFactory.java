// Stand-in for GSYVideoPlayer.
package com.shuyu.gsyvideoplayer.cache;

/**
 * Stand-in for GSYVideoPlayer: keeps the cache manager that the program chooses. The stand-in
 * players stream without a cache.
 */
public class CacheFactory {

    private static Class<?> sCacheManager;

    public static void setCacheManager(Class<?> cacheManager) {
        sCacheManager = cacheManager;
    }

    public static Class<?> getCacheManager() {
        return sCacheManager;
    }
}
