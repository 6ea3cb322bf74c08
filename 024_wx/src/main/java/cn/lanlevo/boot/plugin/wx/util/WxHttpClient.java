/*
 * Static helpers that send a request through OKClient, log the raw body at debug level and map the
 * JSON onto a caller-given class. get and post both hand the body to parseResponse. A blank url
 * returns null before any request is made.
 */
package cn.lanlevo.boot.plugin.wx.util;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.OKClient;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class WxHttpClient {

    /**
     * WeChat's API host: -Dlanlevo.wx.url, default https://api.weixin.qq.com.
     */
    public static String api() {
        return System.getProperty("lanlevo.wx.url", "https://api.weixin.qq.com");
    }

    /**
     * An empty body and an empty conversion result are both logged and return null, so callers see
     * one null for either failure.
     */
    public static <T> T parseResponse(String json, Class<T> clazz) {
        if (Checker.isEmpty(json)) {
            log.error("Url Response is Empty");
            return null;
        }

        T data = JsonUtils.safeToObj(json, clazz);
        if (Checker.isEmpty(data)) {
            log.error("Url Response To Data Error => {}", json);
            return null;
        }
        return data;
    }

    public static <T> T get(String url, Class<T> clazz) {
        if (Checker.isEmpty(url)) {
            return null;
        }

        String json = OKClient.getAsync(url);
        log.debug("Get Url => {} => {}", url, json);
        return parseResponse(json, clazz);
    }

    public static <T> T post(String url, Object data, Class<T> clazz) {
        if (Checker.isEmpty(url)) {
            return null;
        }

        // The payload object is serialized to a JSON string, which is sent as the request body.
        String json = OKClient.postAsync(url, JsonUtils.safeToJson(data));
        log.debug("Post Url => {} => {}", url, json);
        return parseResponse(json, clazz);
    }
}
