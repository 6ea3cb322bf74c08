/*
 * Describes a page request: page size, page number, an optional parameter object of the element
 * type and an ordered set of sort rules, each rule naming a field and a direction.
 */
package cn.lanlevo.boot.spring.service.api.data;

import cn.lanlevo.boot.common.data.Base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.LinkedHashSet;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(name = "翻页请求数据", description = "翻页请求数据信息")
public class ReqPageData<T> extends Base {

    /**
     * 默认翻页数据.
     */
    public ReqPageData() {
    }

    /**
     * 包含页码/每页数量.
     *
     * @param size 每页数量
     * @param page 当前页
     */
    public ReqPageData(Integer size, Integer page) {
        // Field initializers run before this body, so these assignments replace the defaults of 10
        // and 0; a null argument leaves the field null.
        this.size = size;
        this.page = page;
    }

    /**
     * 包含页码/每页数量/参数列表.
     *
     * @param size  每页数量
     * @param page  当前页
     * @param param 参数
     */
    public ReqPageData(Integer size, Integer page, T param) {
        this.size = size;
        this.page = page;
        this.param = param;
    }

    /**
     * 包含翻页信息/参数.
     *
     * @param size  每页数量
     * @param page  当前页
     * @param param 参数
     * @param sorts 排序信息
     */
    public ReqPageData(Integer size, Integer page, T param, LinkedHashSet<Sort> sorts) {
        this.size = size;
        this.page = page;
        this.param = param;
        this.sorts = sorts;
    }

    @Schema(description = "每页数量", defaultValue = "10")
    private Integer size = 10;

    /**
     * These defaults survive only with the no-argument constructor, since every other constructor
     * assigns size and page itself.
     */
    @Schema(description = "页码", defaultValue = "0")
    private Integer page = 0;

    @Schema(description = "数据对象参数")
    private T param;

    /**
     * LinkedHashSet keeps the sort rules in insertion order, so iteration returns the first added
     * rule first.
     */
    @Schema(description = "翻页排序信息")
    private LinkedHashSet<Sort> sorts;

    @Getter
    @Setter
    @Schema(name = "翻页排序", description = "翻页排序信息")
    public static class Sort extends Base {

        /**
         * True selects ascending order and false descending, matching the schema description.
         */
        @Schema(description = "顺序:true 倒序:false", defaultValue = "true")
        private boolean asc;

        @Schema(description = "排序字段", defaultValue = "id")
        private String filed;

    }

}
