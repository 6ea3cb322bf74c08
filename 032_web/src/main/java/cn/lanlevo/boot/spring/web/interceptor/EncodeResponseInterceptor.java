/*
 * Encrypts response bodies of @RestController classes just before they are written. supports
 * accepts every return type, so beforeBodyWrite runs encode for each body. encode returns the body
 * unchanged unless secrets are on, a key exists, the servlet path stored by RequestFirstFilter is
 * not exempt, and the handler's @UrlMapping asks for response encryption. Otherwise the body is
 * wrapped in a Result and its data is serialized, AES-encrypted to hex and signed, and the
 * plaintext data is cleared.
 */
package cn.lanlevo.boot.spring.web.interceptor;

import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.crypt.AESUtils;
import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.ThreadUtils;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;
import cn.lanlevo.boot.spring.web.config.LanlevoWebConfig;
import cn.lanlevo.boot.spring.web.util.UrlMatch;

import java.lang.reflect.Method;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@Slf4j
@Component
@ControllerAdvice(annotations = RestController.class)
public class EncodeResponseInterceptor extends RequestInterceptor implements ResponseBodyAdvice {

    /**
     * Declared in this class as well as in RequestInterceptor, and both are injected, so config
     * here refers to this field.
     */
    @Autowired
    private LanlevoWebConfig config;

    @Override
    public boolean supports(MethodParameter returnType, Class converterType) {
        return true;
    }

    /**
     * 加密
     */
    public Object encode(Object body, Method method) {
        log.debug("EncodeResponseInterceptor encode start...");

        if (!config.getConnect().isSecret()) {
            log.debug("EncodeResponseInterceptor is secret is false");
            return body;
        }

        //未配置key 不加密
        String aesKey = getAesKey();
        if (Checker.isEmpty(aesKey)) {
            log.debug("EncodeResponseInterceptor aes key is empty");
            return body;
        }

        String servletPath = ThreadUtils.get(RequestHeader.HEADER_SERVLET_PATH);
        if (UrlMatch.inList(servletPath, config.getConnect().noSecretUris)) {
            log.debug("EncodeResponseInterceptor url in not secret uris");
            return body;
        }

        // Only the annotation on the handler method itself is read here, unlike the scanned URL
        // mappings used for requests.
        UrlMapping urlMapping = method.getAnnotation(UrlMapping.class);
        if (Checker.isEmpty(urlMapping) || !urlMapping.responseEncrypted()) {
            log.debug("EncodeResponseInterceptor urlMapping is empty or not need response encrypted");
            return body;
        }

        try {
            // A plain return value is wrapped with Result.of, so callers receive a Result envelope
            // whenever encryption applies.
            Result result = body instanceof Result bodyResult ? bodyResult : Result.of(body);
            if (Checker.isEmpty(result)) {
                log.debug("EncodeResponseInterceptor result is empty");
                return body;
            }
            //json序列化
            String json = JsonUtils.safeToJson(result.getData());
            log.debug("Encode Response Data: {}", json);

            String key = getAesKey();
            log.debug("Encode Key : ******");

            String encodeData = AESUtils.encrypt2Hex(json, key);
            log.debug("Encode Response Data Finished : {}", encodeData);

            result.setEncrypt(encodeData);
            // The sign is MD5 of key, ciphertext and result code joined by "#": key K, cipher
            // "ab12" and code 200 give MD5("K#ab12#200").
            result.setSign(Digest.MD5(String.format("%s#%s#%s", key, encodeData, result.getCode())));
            // The data is cleared after the ciphertext is set, so only the encrypted form is sent.
            result.clearData();

            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // 需要加密却加密失败: 不发明文数据, 回加密失败; 没有数据时照旧返回
            if (Checker.isNotEmpty(body instanceof Result bodyResult ? bodyResult.getData() : body)) {
                return SysCode.ENCRYPTION_FAILED.result();
            }
        }
        return body;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType selectedContentType, Class selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        Object result = encode(body, methodParameter.getMethod());
        // Any Result, including encrypted and failure results, loses its message when the
        // simple-result flag is set.
        if (config.getConnect().isSimpleResult() && result instanceof Result simpleResult) {
            simpleResult.setMessage(null);
        }
        return result;
    }
}
