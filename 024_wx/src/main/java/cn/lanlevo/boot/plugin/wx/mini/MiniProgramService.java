/*
 * Client for mini-program server calls built on one WxConfig. getAccessToken returns the debug
 * token when one is set, else a cached token fetched with the app id and secret. buildAT and
 * buildUrl append that token to endpoint URLs, and the session-check and phone-number calls go
 * through them. code2Session sends the secret directly instead of a token.
 */
package cn.lanlevo.boot.plugin.wx.mini;

import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.util.ByteUtils;
import cn.lanlevo.boot.common.util.CacheUtils;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.Sets;
import cn.lanlevo.boot.plugin.wx.config.WxConfig;
import cn.lanlevo.boot.plugin.wx.data.resp.AccessTokenResponse;
import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;
import cn.lanlevo.boot.plugin.wx.mini.data.SessionData;
import cn.lanlevo.boot.plugin.wx.mini.resp.UserPhoneNumberResponse;
import cn.lanlevo.boot.plugin.wx.util.WxHttpClient;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

/**
 * 微信小程序内容服务
 */
@Slf4j
public class MiniProgramService {

    private final WxConfig config; // 配置

    /**
     * When non-empty, getAccessToken returns this value as is, and neither the cache nor the
     * network is touched.
     */
    @Setter
    @Getter
    private String debugAccessToken = null;  // 是否是DEBUG模式，测试用的，减少网络请求

    public MiniProgramService(WxConfig config) {
        this.config = config;
    }

    /**
     * 获取AccessToken
     */
    private String loadRemoteAccessToken() {
        // Uses the client_credential grant, with the app id and secret formatted into the query
        // string.
        String url = String.format(WxHttpClient.api() + "/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", config.getAppId(), config.getAppSecret());

        final var data = WxHttpClient.get(url, AccessTokenResponse.class);

        // 不记录令牌本身
        log.info("loadRemoteAccessToken => {} {}", data == null ? null : data.getErrCode(), data == null ? null : data.getErrMsg());
        // A missing reply yields null instead of a token.
        return Checker.isEmpty(data) ? null : data.getAccessToken();
    }

    /**
     * 获取缓存的AccessToken
     */
    public String getAccessToken() {
        if (Checker.isNotEmpty(debugAccessToken)) return debugAccessToken;

        // The cache is named after this class and keyed by app id, so each app id keeps its own
        // token, and the loader runs on a miss; the interval is 1000*60*60 = 3,600,000.
        final var cache = CacheUtils.<String, String>build(MiniProgramService.class.getSimpleName());
        cache.setInterval(1000 * 60 * 60);

        return cache.get(config.getAppId(), this::loadRemoteAccessToken);
    }

    /**
     * 根据接口地址，拼接fullUrl，带上AccessToken
     */
    public String buildAT(String url) {
        String at = this.getAccessToken();
        if (Checker.isEmpty(at)) {
            log.warn("AccessToken is empty");
            return null;
        }

        // For example ".../cgi-bin/x" with token T becomes ".../cgi-bin/x?access_token=T", so
        // callers add further parameters with '&'.
        return String.format("%s?access_token=%s", url, at);
    }

    /**
     * 根据接口地址，拼接fullUrl
     */
    public String buildUrl(String url, String params) {
        String at = this.buildAT(url);
        if (Checker.isEmpty(at)) return null;

        // Empty params return the token URL unchanged; params "a=1" give "...?access_token=T&a=1".
        return Checker.isEmpty(params) ? at : String.format("%s&%s", at, params);
    }

    /**
     * 解析post过来的jsCode
     */
    public SessionData code2Session(String code) {
        if (Checker.isEmpty(code)) return null;

        String url = String.format(WxHttpClient.api() + "/sns/jscode2session?grant_type=authorization_code&appid=%s&secret=%s&js_code=%s", config.getAppId(), config.getAppSecret(), code);

        final JsonNode res = WxHttpClient.get(url, JsonNode.class);
        if (Checker.isEmpty(res)) return null;

        final String errCode = JsonUtils.getStringValue(res, "errcode");
        // errcode is read as text: absent or "0" is accepted, and any other value is logged with
        // the whole reply and rejected.
        if (Checker.isNotEmpty(errCode) && !Objects.equals("0", errCode)) {
            log.error("JSCode2Session Error : {} => {}", code, res);
            return null;
        }

        final String openId = JsonUtils.getStringValue(res, "openid");
        final String sessionKey = JsonUtils.getStringValue(res, "session_key");
        final String unionId = JsonUtils.getStringValue(res, "unionid");

        // Fields missing from the reply stay null, and a result without openid reports isEmpty()
        // true.
        return new SessionData(sessionKey, unionId, openId);
    }

    /**
     * 校验会话是否有效
     */
    public WxBaseResponse checkSessionKey(String openId, String sessionKey) {
        // Both values are required; if either is empty, null is returned and no request is made.
        if (Checker.hasEmpty(openId, sessionKey)) return null;

        // 用会话KEY对空字符串做HMAC_SHA256签名
        String sign = ByteUtils.toHex(Digest.HMAC_SHA256("", sessionKey));

        String url = buildUrl(WxHttpClient.api() + "/wxa/checksession", String.format("&signature=%s&openid=%s&sig_method=hmac_sha256", sign, openId));

        // Returns the raw reply, and callers judge it through isSuccess().
        return WxHttpClient.get(url, WxBaseResponse.class);
    }

    /**
     * 对一个code所对应的手机号解析
     */
    public UserPhoneNumberResponse getUserPhoneNumber(String code) {
        if (Checker.isEmpty(code)) return null;

        final String url = this.buildAT(WxHttpClient.api() + "/wxa/business/getuserphonenumber");
        // The code is sent in the POST body as a single-entry map, with the token in the query.
        return WxHttpClient.post(url, Sets.toHashMap("code", code), UserPhoneNumberResponse.class);
    }

}
