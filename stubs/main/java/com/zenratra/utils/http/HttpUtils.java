// Stand-in for the maker's HTTP utilities (com.zenratra.utils.http, not served by any registry):
// real HTTP on one worker thread, answering on that thread. The setting zenratra.http.base (a
// system property such as http://127.0.0.1:8080) replaces the scheme, host and port of every URL.
package com.zenratra.utils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    public static final String BASE_URL_SETTING = "zenratra.http.base";
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    public static void get(String url, Callback callback) {
        request(new Request("GET", url), null, null, callback);
    }

    public static void post(String url, String body, Callback callback) {
        request(new Request("POST", url), null, body, callback);
    }

    /** Posts the params as a form (key=value&amp;..., each value URL-encoded). */
    public static void post(String url, Map<String, String> headers, Map<String, String> params, Callback callback) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(param.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
        }
        request(new Request("POST", url), headers, form.toString(), callback);
    }

    private static void request(Request request, Map<String, String> headers, String body, Callback callback) {
        worker.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(resolve(request.url)).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod(request.method);
                if (headers != null) {
                    headers.forEach(connection::setRequestProperty);
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                byte[] content = in == null ? new byte[0] : in.readAllBytes();
                connection.disconnect();
                callback.onResponse(new Response(code, content));
            } catch (IOException e) {
                callback.onFailure(request, e);
            }
        });
    }

    static String resolve(String url) {
        String base = System.getProperty(BASE_URL_SETTING);
        if (base == null || base.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
