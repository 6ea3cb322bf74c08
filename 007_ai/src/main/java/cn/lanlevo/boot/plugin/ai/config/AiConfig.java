/*
 * Holds the settings for an AI backend: base URL, model name, token and an optional system prompt.
 * The config counts as empty whenever no URL is set.
 */
package cn.lanlevo.boot.plugin.ai.config;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AiConfig extends Base implements EmptyInterface {

    private String url;
    private String model;
    private String token;
    private String prompt;

    @Override
    public boolean isEmpty() {
        return Checker.isEmpty(this.url);
    }
}
