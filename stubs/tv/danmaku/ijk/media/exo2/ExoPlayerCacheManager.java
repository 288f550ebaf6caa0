// Stand-in for GSYVideoPlayer's Exo2 module.
package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's Exo2 module: the cache manager the program chooses through
 * CacheFactory. The stand-in players stream without a cache.
 */
public class ExoPlayerCacheManager {
}
