/*
 * Decrypts JSON request bodies in preHandle before the controller runs, so handlers receive
 * plaintext. A chain of early returns skips decryption when secrets are off, the type is not JSON,
 * no key is set, the path is exempt, or the handler's URL mapping lacks the request-encrypted
 * flag. Only a CopiedHttpServletRequestWrapper body is replaced. The body must pass needDecode's
 * prefix check, and decryption errors are thrown as DECRYPTION_FAILED.
 */
package cn.lanlevo.boot.spring.web.interceptor;

import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.crypt.AESUtils;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.spring.web.data.UrlMappingData;
import cn.lanlevo.boot.spring.web.util.RequestUtils;
import cn.lanlevo.boot.spring.web.util.UrlMatch;
import cn.lanlevo.boot.spring.web.wrapper.CopiedHttpServletRequestWrapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Slf4j
@Component
public class DecodeRequestInterceptor extends RequestInterceptor implements HandlerInterceptor {

    /**
     * 解密
     */
    public void decode(HttpServletRequest request) {
        //是否需要解密
        log.debug("DecodeRequestInterceptor decode start...");

        if (!config.getConnect().isSecret()) {
            log.debug("DecodeRequestInterceptor is secret is false");
            return;
        }

        //如果不是application/json，就不处理
        String contentType = request.getContentType();
        if (Checker.isEmpty(contentType)) {
            log.debug("DecodeRequestInterceptor contentType is empty");
            return;
        }

        // A substring check, so a Content-Type with parameters after the JSON type, such as a
        // charset, still qualifies.
        if (!contentType.contains(RequestHeader.HEADER_CONT_TYPE_JSON)) {
            log.debug("DecodeRequestInterceptor contentType is not application/json");
            return;
        }

        //未配置key 不解密
        String aesKey = getAesKey();
        if (Checker.isEmpty(aesKey)) {
            log.debug("DecodeRequestInterceptor aes key is empty");
            return;
        }

        //过滤掉不加密url
        if (UrlMatch.inList(request.getServletPath(), config.getConnect().noSecretUris)) {
            log.debug("DecodeRequestInterceptor url in not secret uris");
            return;
        }

        // The mapping comes from UrlMappingScan by servlet path; a path with no scanned mapping is
        // left undecrypted.
        UrlMappingData mapping = getUrlMapping(request);

        if (Checker.isEmpty(mapping)) {
            log.debug("DecodeRequestInterceptor mapping is empty");
            return;
        }

        //判断方法是否需要请求解密
        if (!mapping.isRequestEncrypted()) {
            log.debug("DecodeRequestInterceptor mapping is not request encrypted");
            return;
        }

        //替换复制请求数据包装类的数据
        if (request instanceof CopiedHttpServletRequestWrapper copiedRequest) {
            //获取请求数据
            String data = RequestUtils.readRequestBody(request);

            //检测是否需要解密
            if (!needDecode(data)) {
                // Bodies that are empty or lack the configured prefix go on unchanged as
                // plaintext.
                return;
            }

            //解密，并重设Body
            try {
                // The prefix length is cut off before hex decryption: with prefix "ENC:" and body
                // "ENC:0a1b", only "0a1b" is decrypted, and with no prefix the whole body is used.
                log.debug("Decode Receive Data: {}", data);

                String key = getAesKey();
                log.debug("Decode Key : ******");

                //去掉安全前缀后 hex解密
                String json = AESUtils.hex2Decrypt(data.substring(Convert.getOrDft(config.getConnect().getSecretPrefix(), "").length()), key);

                log.debug("Decode Receive Data Finished : {}", json);

                // Swapping the wrapper's body means later readers of the input stream get the
                // decrypted JSON.
                copiedRequest.setBody(Convert.toByte(json));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // 解密失败不再带着密文往下走
                throw SysCode.DECRYPTION_FAILED.exception(e);
            }
        }
    }

    /**
     * Always returns true; a decryption failure stops the request by throwing, not by returning
     * false.
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        decode(request);
        return true;
    }
}
