/*
 * Keeps cookies for each host as newline-separated Set-Cookie lines in a private preference file,
 * so OkHttp can load them again in a later process. saveFromResponse merges the new cookies over
 * the host's stored ones, and loadForRequest filters the stored ones with Cookie.matches. Both go
 * through stored, which parses each line and drops any cookie that has expired. OkHttpUtils.init
 * must have run first, because the preferences are opened when the store is built.
 */
package jgsc.dianchi.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import jgsc.dianchi.http.OkHttpUtils;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar that keeps each host's cookies in SharedPreferences, one Set-Cookie line each, so
 * that they outlive the process.
 */
public class PersistentCookieStore implements CookieJar {
    private final SharedPreferences cookiePrefs =
            OkHttpUtils.getContext().getSharedPreferences("okhttp_cookie", Context.MODE_PRIVATE);

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        StringBuilder lines = new StringBuilder();
        // A stored cookie is dropped when a new one has the same name and path. A fresh sid on /
        // replaces the old sid on /, while a sid on /api stays.
        for (Cookie old : stored(url)) {
            boolean replaced = false;
            for (Cookie cookie : cookies) {
                replaced |= cookie.name().equals(old.name()) && cookie.path().equals(old.path());
            }
            if (!replaced) {
                lines.append(old).append('\n');
            }
        }
        for (Cookie cookie : cookies) {
            lines.append(cookie).append('\n');
        }
        // Rewrites the host's whole entry, so expired cookies, already left out by stored,
        // disappear from disk here. apply writes in the background.
        cookiePrefs.edit().putString(url.host(), lines.toString()).apply();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : stored(url)) {
            if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * The unexpired cookies kept for the url's host.
     */
    private List<Cookie> stored(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // A host with no entry gives the empty default. Lines that Cookie.parse cannot read come
        // back null and are skipped.
        for (String line : cookiePrefs.getString(url.host(), "").split("\n")) {
            Cookie cookie = Cookie.parse(url, line);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
