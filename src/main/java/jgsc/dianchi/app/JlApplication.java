/*
 * Application subclass that keeps a static reference to itself and wraps one private
 * SharedPreferences file with typed save and load helpers. MultiDex is installed in
 * attachBaseContext, before onCreate runs. sp and editor are created in onCreate, so the helpers
 * must not be called earlier, and getInstance returns null until then. Each save commits at once,
 * and each getter returns a fixed default when the key is missing. The key_* constants name the
 * stored user entries.
 */
package jgsc.dianchi.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import jgsc.dianchi.http.OkHttpUtils;
import jgsc.dianchi.http.cache.CacheMode;
import jgsc.dianchi.http.cookie.store.PersistentCookieStore;
import jgsc.dianchi.http.model.HttpParams;

public class JlApplication extends Application {
    private static JlApplication instance;
    private static final String UserInfo = "user_info";
    public SharedPreferences sp;
    /**
     * A single editor is reused for every save; each save commits only the value it just put.
     */
    public SharedPreferences.Editor editor;
    // 用户信息
    public static String key_user_agent_id = "agent_id";
    public static String key_user_token = "token";
    public static String key_user_accid = "accid";
    public static String key_user_imtoken = "imtoken";
    public static String key_user_password = "password";
    public static String key_user_mobile = "moblie";
    public static String key_user_level = "level";
    public static String key_cid = "clientid";

    @Override
    public void onCreate() {
        super.onCreate();
        sp = getSharedPreferences(UserInfo, Context.MODE_PRIVATE);
        editor = sp.edit();
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    /**
     * 储存数据
     *
     * @param key
     * @param values
     */
    public void saveSharedPreferences(String key, String values) {
        editor.putString(key, values);
        // commit writes to storage before returning, so the value is persisted when this method
        // ends.
        editor.commit();
    }

    /**
     * 储存数据
     *
     * @param key
     * @param values
     */
    public void saveSharedPreferences(String key, boolean values) {
        editor.putBoolean(key, values);
        editor.commit();
    }

    public void saveSharedPreferences(String key, int values) {
        editor.putInt(key, values);
        editor.commit();
    }

    /**
     * 获取数据
     *
     * @param key 关键字
     * @return 获取的值
     */
    public String getStringSharedPreferences(String key) {
        // A missing key yields "", so callers cannot tell an absent value from a stored empty
        // string.
        return sp.getString(key, "");
    }

    public int getIntSharedPreferences(String key) {
        // A missing key yields 0, the same as a stored zero.
        return sp.getInt(key, 0);
    }

    /**
     * 获取数据
     *
     * @param key 关键字
     * @return 获取的值
     */
    public boolean getBooleanSharedPreferences(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * 获取数据
     *
     * @param key 关键字
     * @return 获取的值
     */
    public boolean getBooleanSharedPreferencesTrue(String key) {
        // Defaults to true when the key is missing and behaves the same as
        // getBooleanTrueSharedPreferences.
        return sp.getBoolean(key, true);
    }

    /**
     * 获取数据
     *
     * @param key 关键字
     * @return 获取的值
     */
    public boolean getBooleanTrueSharedPreferences(String key) {
        return sp.getBoolean(key, true);
    }


    public static JlApplication getInstance() {
        return instance;
    }

    //网络请求框架初始化
    private void initHttp() {
        OkHttpUtils.init(this);
        HttpParams params = new HttpParams();
        params.put("device", "android");
        OkHttpUtils.getInstance().setConnectTimeout(10000)
                .setReadTimeOut(10000)
                .setWriteTimeOut(10000)
                .setCacheMode(CacheMode.DEFAULT)
                .addCommonParams(params)
                .setCacheTime(-1L)
                .setCookieStore(new PersistentCookieStore());
    }
}
