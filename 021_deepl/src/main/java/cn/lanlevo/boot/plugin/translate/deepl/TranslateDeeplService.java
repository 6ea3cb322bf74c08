/*
 * Translates one text into a target language through DeepL's HTTP translate endpoint, sending the
 * configured access key in the Authorization header. translate checks the keys, maps the language,
 * posts a JSON body, then parses the reply into DeeplResponse. Each early exit (missing keys,
 * unmapped language, empty or unparsable reply, no translations) returns the input text unchanged.
 */
package cn.lanlevo.boot.plugin.translate.deepl;

import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.HTTPClient;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.Sets;
import cn.lanlevo.boot.plugin.translate.config.TranslateConfig;
import cn.lanlevo.boot.plugin.translate.deepl.data.DeeplResponse;
import cn.lanlevo.boot.plugin.translate.deepl.data.TranslationResponse;
import cn.lanlevo.boot.plugin.translate.util.TranslateUtils;

import java.util.Collections;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * DeepL多语言翻译服务
 */
@Slf4j
public class TranslateDeeplService {

    /**
     * Supplies the keys and language mappings read on every translate call; set once by the
     * constructor.
     */
    private TranslateConfig config;

    // The API address: -Dlanlevo.deepl.url, default DeepL's host.
    private static final String BASE_URL = System.getProperty("lanlevo.deepl.url", "https://api.deepl.com") + "/v2/translate";

    public TranslateDeeplService(TranslateConfig config) {
        this.config = config;
    }

    private String sign(String q, String salt) {
        return Digest.MD5(config.getAccessKey() + q + salt + config.getAccessKey());
    }

    /**
     * @param text       待翻译的文本
     * @param toLanguage 待翻译的语言
     * @return 翻译结果，失败时返回原文本
     */
    public String translate(String text, String toLanguage) {
        // Both keys must be non-empty, though only the access key is sent below.
        if (Checker.isEmpty(config.getAccessKey()) || Checker.isEmpty(config.getSecretKey())) {
            log.error("accessKey or secretKey is null");
            return text;
        }

        // Maps the caller's language code through the configured mappings; an empty result leaves
        // no target, so the text comes back untranslated.
        String language = TranslateUtils.languageConvert(config.getLanguageMappings(), toLanguage);
        if (Checker.isEmpty(language)) {
            log.error("language can not be empty");
            return text;
        }
        // The one text goes into a one-element list under "text", with the mapped code as
        // "target_lang".
        Map<String, Object> params = Sets.toHashMap("text", Collections.singletonList(text), "target_lang", language);

        //call http request
        Map<String, String> headers = Sets.toHashMap("Authorization", "DeepL-Auth-Key " + config.getAccessKey(), "Content-Type", "application/json");
        String res = HTTPClient.post(BASE_URL, headers, JsonUtils.safeToJson(params));

        if (Checker.isEmpty(res)) {
            return text;
        }
        DeeplResponse data = JsonUtils.safeToObj(res, DeeplResponse.class);

        if (data == null) {
            return text;
        }
        if (Checker.isEmpty(data.getTranslations())) {
            return text;
        }
        // Takes one entry of the translations list as the result; a null entry falls back to the
        // input.
        TranslationResponse content = Convert.getOne(data.getTranslations());
        if (content == null) {
            return text;
        }
        // Returns the translated text, or the original text when the entry carries none.
        return Convert.getOrDft(content.getText(), text);
    }
}
