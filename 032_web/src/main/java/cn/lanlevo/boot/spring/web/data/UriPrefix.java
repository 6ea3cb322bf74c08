/*
 * Pairs a URI prefix with a package name and a description, as a bean with Lombok accessors.
 */
package cn.lanlevo.boot.spring.web.data;

import cn.lanlevo.boot.common.data.Base;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(name = "URL前缀配置", description = "URL前缀配置信息")
public class UriPrefix extends Base {
    @Schema(description = "前缀")
    private String prefix;
    @Schema(description = "包")
    private String pkg;
    @Schema(description = "描述")
    private String intro;

    /**
     * The no-argument constructor sits beside the three-argument one, so an instance can also be
     * created empty and filled through the setters.
     */
    public UriPrefix() {}

    public UriPrefix(String prefix, String pkg, String intro) {
        this.prefix = prefix;
        this.pkg = pkg;
        this.intro = intro;
    }

}
