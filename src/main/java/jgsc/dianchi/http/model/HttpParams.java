package jgsc.dianchi.http.model;

import java.util.LinkedHashMap;

/**
 * Request parameters, kept in the order they are put.
 */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
