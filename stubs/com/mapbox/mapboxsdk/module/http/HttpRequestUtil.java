// Stand-in for the Mapbox Maps SDK's HttpRequestUtil: the OkHttp client that every request of the
// SDK goes through (the stand-in's only requests are style fetches).
package com.mapbox.mapboxsdk.module.http;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpRequestUtil {
    private static OkHttpClient client = new OkHttpClient();

    private HttpRequestUtil() {
    }

    public static synchronized void setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Stand-in internal: a GET of url through the client set above. */
    public static synchronized Call newCall(String url) {
        return client.newCall(new Request.Builder().url(url).build());
    }
}
