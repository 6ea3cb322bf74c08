/*
 * Holds one translated text and the source language DeepL detected.
 */
package cn.lanlevo.boot.plugin.translate.deepl.data;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TranslationResponse {

    private String detected_source_language;

    private String text;
}
