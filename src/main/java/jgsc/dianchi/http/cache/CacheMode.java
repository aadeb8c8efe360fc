package jgsc.dianchi.http.cache;

/**
 * How requests use the cache.
 */
public enum CacheMode {
    DEFAULT
}
