/*
 * Holds one page of query results with the total record count, page number and page size, filled
 * through chained Lombok setters; whether the page is empty depends only on its list.
 */
package cn.lanlevo.boot.spring.service.api.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "翻页数据", description = "翻页数据信息")
public class PageData<T> extends Base implements EmptyInterface {

    @Schema(description = "数据总数", defaultValue = "93821")
    private long total;

    @Schema(description = "数据列表")
    private List<T> list;

    @Schema(description = "页码", defaultValue = "1")
    private int page;

    @Schema(description = "每页数量", defaultValue = "10")
    private int size;

    @Override
    public boolean isEmpty() {
        // Total is not consulted, so a page past the last one still reports empty while total
        // stays positive; how a null list counts is left to Checker.
        return Checker.isEmpty(this.list);
    }

}
