/*
 * Base class for the encode and decode interceptors. It holds the injected config and URL mapping
 * scanner, picks the AES key, and decides from the body prefix whether a request body counts as
 * ciphertext.
 */
package cn.lanlevo.boot.spring.web.interceptor;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.spring.web.config.LanlevoWebConfig;
import cn.lanlevo.boot.spring.web.config.UrlMappingScan;
import cn.lanlevo.boot.spring.web.data.UrlMappingData;
import cn.lanlevo.boot.spring.web.util.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@Slf4j
public class RequestInterceptor {

    @Autowired
    protected LanlevoWebConfig config;

    @Autowired
    protected UrlMappingScan urlMappingScan;

    /**
     * Taken from server.debug, default false; log() writes at info level only when it is true.
     */
    @Value("${server.debug:false}")
    protected boolean debug = false;

    protected void log(String format, Object... args) {
        if (this.debug) {
            log.info(format, args);
        }
    }

    /**
     * 开启时优先使用登录AESKEY
     */
    protected String getAesKey() {
        // With useLoginAesKey on, the logged-in user's key wins and the configured key is the
        // fallback given to Convert.getOrDft; with it off, the configured key is always used.
        String aesKey = config.getConnect().getAesKey();
        if (config.getConnect().isUseLoginAesKey()) {
            return Convert.getOrDft(RequestUtils.getLoginAesKey(), aesKey);
        }
        return aesKey;
    }

    /**
     * An empty body never needs decoding. With no prefix configured, any non-empty body counts as
     * ciphertext. Otherwise the body must start with the prefix: with prefix "ENC:", "ENC:0a"
     * passes and "{...}" does not.
     */
    protected boolean needDecode(String data) {
        if (Checker.isEmpty(data)) {
            log.debug("DecodeRequestInterceptor requestBody is empty");
            return false;
        }

        //前缀检查
        String secretPrefix = config.getConnect().getSecretPrefix();
        if (Checker.isEmpty(secretPrefix)) {
            return true;
        }
        return data.startsWith(secretPrefix);
    }

    protected UrlMappingData getUrlMapping(String servletPath) {
        return urlMappingScan.fetchByUrl(servletPath);
    }

    protected UrlMappingData getUrlMapping(HttpServletRequest request) {
        return getUrlMapping(request.getServletPath());
    }

}
