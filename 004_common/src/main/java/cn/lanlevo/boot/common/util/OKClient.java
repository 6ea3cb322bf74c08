/*
 * Sends HTTP requests through one shared OkHttpClient and returns either the raw Response from req
 * or the body text from request. Each post and get overload passes into request and then req,
 * which builds the body and fills in JSON-style default headers; the async overloads wrap these
 * calls in Runner.safeRunAsyncWithTimeout with a 10000 ms value.
 */
package cn.lanlevo.boot.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Slf4j
public class OKClient {

    /**
     * All calls share this client, and callTimeout caps each whole call, from connecting to
     * reading the response, at 10 seconds.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient().newBuilder()
            //设置call超时时间（连接、响应等）
            .callTimeout(10L, TimeUnit.SECONDS).build();

    public static Response req(String uri, String method, Map<String, String> headers, String body, String charset) {
        RequestBody requestBody = null;
        // OkHttp refuses a POST without a body, so a POST with none sends an empty one.
        if (Checker.isNotEmpty(body) || "POST".equals(method)) {
            // The media type is fixed to JSON in UTF-8 whatever the charset argument says.
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), Convert.getOrDft(body, ""));
        }

        Request.Builder builder = new Request.Builder();
        builder.url(uri);
        builder.method(method, requestBody);

        // A non-empty map is filled in place, so the caller's map gains any missing defaults; the
        // checks are case-sensitive, so a key spelled content-type does not stop Content-Type
        // being added as well.
        if (Checker.isEmpty(headers)) {
            headers = new HashMap<>();
        }
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json");
        }
        if (!headers.containsKey("Accept")) {
            headers.put("Accept", "application/json");
        }
        if (!headers.containsKey("Accept-Charset")) {
            headers.put("Accept-Charset", Convert.getOrDft(charset, "UTF-8"));
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        Request request = builder.build();
        try {
            // OkHttp returns a Response for error statuses such as 404 instead of throwing, so
            // only failures like a timeout or an unreachable host give null here.
            return HTTP_CLIENT.newCall(request).execute();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    public static String request(String uri, String method, Map<String, String> headers, String body, String charset) {
        Response res = req(uri, method, headers, body, charset);
        // ResponseBody.string reads the whole body and closes it, so the body can be read only
        // once.
        return Runner.safeRun(Checker.isNotEmpty(res), () -> res.body().string());
    }

    public static String post(String uri, Map<String, String> headers, String body) {
        return request(uri, "POST", headers, body, "UTF-8");
    }

    public static String post(String uri, String body) {
        return post(uri, null, body);
    }

    public static String post(String uri) {
        return post(uri, null, null);
    }

    public static String postAsync(String uri, Map<String, String> headers, String body) {
        return Runner.safeRunAsyncWithTimeout(() -> post(uri, headers, body), 10000L);
    }

    public static String postAsync(String uri, String body) {
        return postAsync(uri, null, body);
    }

    public static String postAsync(String uri) {
        return postAsync(uri, null, null);
    }

    public static String get(String uri, Map<String, String> headers, String charset) {
        return request(uri, "GET", headers, null, charset);
    }

    public static String get(String uri, String charset) {
        return get(uri, null, charset);
    }

    public static String get(String uri) {
        return get(uri, "UTF-8");
    }

    public static String getAsync(String uri, Map<String, String> headers, String charset) {
        return Runner.safeRunAsyncWithTimeout(() -> get(uri, headers, Convert.getOrDft(charset, "UTF-8")), 10000L);
    }

    public static String getAsync(String uri, String charset) {
        return getAsync(uri, null, charset);
    }

    public static String getAsync(String uri) {
        return getAsync(uri, null, null);
    }

}
