package com.peltenor.cccustomer.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtils {

    /**
     * One client for all requests, so they share its dispatcher. LessonTest reads this field by
     * the name "client", so renaming it breaks that test.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts the map as a form and answers on the callback, on OkHttp's thread. A null value goes
     * as an empty one. When the system property cccustomer.server is set, its scheme, host and
     * port replace those of the url.
     */
    public static void sendPostRequest(String url, Map<String, String> map, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Throws IllegalArgumentException for a malformed url.
        HttpUrl httpUrl = HttpUrl.get(url);
        // The property is read on every request, so a change takes effect at once; tests rely on
        // this.
        String server = System.getProperty("cccustomer.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        client.newCall(new Request.Builder().url(httpUrl).post(body.build()).build()).enqueue(callback);
    }
}
