/*
 * Holds the parsed DeepL reply, a list of translations, one per sent text.
 */
package cn.lanlevo.boot.plugin.translate.deepl.data;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * DeepL多语言翻译返回结果对象
 */
@Getter
@Setter
public class DeeplResponse {

    private List<TranslationResponse> translations;

}
