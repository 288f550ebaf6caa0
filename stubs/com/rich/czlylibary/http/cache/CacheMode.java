// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.http.cache;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): how responses are cached. The
 * program asks for none.
 */
public enum CacheMode {
    NO_CACHE
}
