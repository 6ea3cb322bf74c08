/*
 * Holds the page fields that JsoupTool.download extracts, with chained setters and Schema
 * descriptions for API documentation. Keywords live in a HashSet created with the object, so
 * repeats collapse and insertion order is not kept; addKeyword is the path download uses to fill
 * it.
 */
package cn.lanlevo.boot.plugin.jsoup.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * JSOUP数据对象
 */
@Schema(name = "JSOUP数据", description = "JSOUP数据")
public class JsoupData extends Base {

    @Schema(description = "下载地址")
    @Getter
    @Setter
    @Accessors(chain = true)
    private String url;

    @Schema(description = "网页标题")
    @Getter
    @Setter
    @Accessors(chain = true)
    private String title;

    @Schema(description = "网页作者")
    @Getter
    @Setter
    @Accessors(chain = true)
    private String author;

    @Schema(description = "网页HEAD中的描述")
    @Getter
    @Setter
    @Accessors(chain = true)
    private String desc;

    @Schema(description = "网页HEAD中的关键字")
    @Getter
    @Setter
    @Accessors(chain = true)
    private Set<String> keywords = new HashSet<>();

    @Schema(description = "网页ICON")
    @Getter
    @Setter
    @Accessors(chain = true)
    private String icon;

    @Schema(description = "网页文字内容")
    @Getter
    @Setter
    @Accessors(chain = true)
    private String content;

    @Schema(description = "网页原始HTML")
    @Getter
    @Setter
    @Accessors(chain = true)
    private String fullHtml;


    public void addKeyword(String keyword) {
        // Skips empty pieces, such as the empty first entry a leading separator leaves after
        // split, and stores the Convert.trim result, so " java" and "java" become one entry if
        // trimming makes them equal.
        if (Checker.isEmpty(keyword)) return;
        keywords.add(Convert.trim(keyword));
    }

}
