/*
 * Keeps process-wide HTTP settings on one shared instance that is made on the first getInstance
 * call. Timeouts and the cookie jar go straight into an OkHttpClient.Builder, while the cache
 * mode, cache time and common parameters are kept in fields. Each setter returns the instance, so
 * the calls can be chained. init must run before getContext is used, and PersistentCookieStore
 * uses it as soon as it is built.
 */
package jgsc.dianchi.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import jgsc.dianchi.http.cache.CacheMode;
import jgsc.dianchi.http.cookie.store.PersistentCookieStore;
import jgsc.dianchi.http.model.HttpParams;
import okhttp3.OkHttpClient;

/**
 * Holds the app's OkHttp client settings: timeouts, cookie store, cache mode and time, and the
 * parameters common to every request.
 */
public class OkHttpUtils {
    private static Context context;
    private static OkHttpUtils instance;
    private final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    private CacheMode cacheMode;
    private long cacheTime;
    private HttpParams commonParams;

    /**
     * Keeps the application context, not the object passed in, so an activity handed to init is
     * not the one kept.
     */
    public static void init(Context app) {
        context = app.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * Each of the three timeouts is in milliseconds, so 15000 means 15 seconds.
     */
    public OkHttpUtils setConnectTimeout(long connectTimeout) {
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkHttpUtils setReadTimeOut(long readTimeOut) {
        okHttpClientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkHttpUtils setWriteTimeOut(long writeTimeout) {
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * Cache mode, cache time and common parameters are kept in fields, not on the builder.
     */
    public OkHttpUtils setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * A negative time keeps cached responses for ever.
     */
    public OkHttpUtils setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * Replaces any earlier common parameters instead of merging them.
     */
    public OkHttpUtils addCommonParams(HttpParams commonParams) {
        this.commonParams = commonParams;
        return this;
    }

    /**
     * The store must be built after init, because it opens its preferences from getContext when it
     * is made.
     */
    public OkHttpUtils setCookieStore(PersistentCookieStore cookieStore) {
        okHttpClientBuilder.cookieJar(cookieStore);
        return this;
    }
}
