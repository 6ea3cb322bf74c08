/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the response body as a
 * string, or null when anything fails. Every post and get overload funnels into request, varying
 * only method, headers, body and charset, and the async overloads wrap the same calls in
 * Runner.safeRunAsyncWithTimeout with a 10000 ms value. buildParams builds a query string from a
 * map, and parseResponse turns a returned body into an object through JsonUtils.safeToObj.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.crypt.UrlCoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class HTTPClient {

    /**
     * One charset does three jobs: it is sent as Accept-Charset, encodes the body and decodes the
     * response.
     */
    public static String request(String uri, String method, Map<String, String> headers, String body, String charset) {
        InputStreamReader input = null;
        BufferedReader br = null;
        try {
            URL url = new URI(uri).toURL();
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Any method other than POST, compared ignoring case, is sent as GET, so "put" or null
            // both give a GET.
            urlConnection.setRequestMethod("POST".equalsIgnoreCase(method) ? "POST" : "GET");
            urlConnection.setRequestProperty("Accept-Charset", charset);
            // Caller headers replace the defaults entirely: once any header is given, the JSON
            // Content-Type and Accept are not added unless the caller includes them.
            if (Checker.isNotEmpty(headers)) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            } else {
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=" + charset);
                urlConnection.setRequestProperty("Accept", "application/json");
            }
            urlConnection.setAllowUserInteraction(false);
            if (Checker.isNotEmpty(body)) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // 下面的outputStream.write()方法会把请求的数据打包发过去
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(body.getBytes(charset));
                outputStream.flush();
                outputStream.close();
            }
            // 获取返回的数据
            input = new InputStreamReader(urlConnection.getInputStream(), charset);
            br = new BufferedReader(input);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            // HttpURLConnection.getInputStream throws for error statuses such as 404 or 500, so
            // those responses end here too and the method returns null, as connection failures do.
            log.error(e.getMessage(), e);
        } finally {
            Runner.safeClose(br);
            Runner.safeClose(input);
        }
        return null;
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

    /**
     * Entries that Checker.hasEmpty flags are skipped, keys are appended as given and only values
     * go through UrlCoder.encode; each pair ends with "&", so a=1 and b=2 build "a=1&b=2&" before
     * the last character is cut.
     */
    public static String buildParams(Map<String, Object> param) {
        if (Checker.isEmpty(param)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if (Checker.hasEmpty(entry.getKey(), entry.getValue())) {
                continue;
            }
            sb.append(entry.getKey()).append("=").append(UrlCoder.encode(Convert.toStr(entry.getValue()))).append("&");
        }
        // If every entry was skipped, sb is empty and returning here avoids substring(0, -1).
        if (sb.length() == 0) {
            return "";
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * For a base-type target such as String or Integer, safeToObj converts the raw text instead of
     * parsing it as JSON.
     */
    public static <T> T parseResponse(String response, Class<T> clazz) {
        if (Checker.isEmpty(response)) {
            return null;
        }
        return JsonUtils.safeToObj(response, clazz);
    }

}
