/*
 * Builds PageData, the response page model: an empty page for a given page and size, one from
 * explicit values, or one copied from a MyBatis-Plus IPage result. PostgreService uses the IPage
 * form for every paged query.
 */
package cn.lanlevo.boot.spring.service.postgresql.util;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.spring.service.api.data.PageData;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页工具类
 */
public class PageUtils {

    /**
     * 分页
     *
     * @param page 第几页
     * @param size 每页条数
     * @return PageData
     */
    public static <T> PageData<T> convert(int page, int size) {
        // The list is empty rather than null and the total is 0, so callers can iterate without a
        // null check.
        PageData<T> data = new PageData<>();
        data.setList(new ArrayList<>());
        data.setTotal(0L);
        data.setPage(page);
        data.setSize(size);
        return data;
    }

    /**
     * 分页
     *
     * @param page 第几页
     * @param size 每页条数
     * @return PageData
     */
    public static <T> PageData<T> convert(int page, int size, long total, List<T> list) {
        // The list is stored as passed, and total is not checked against the list size.
        PageData<T> data = new PageData<>();
        data.setList(list);
        data.setTotal(total);
        data.setPage(page);
        data.setSize(size);
        return data;
    }

    /**
     * A null or empty IPage gives null. Otherwise current and size, which are long values, are
     * cast to int, so an IPage at current 2 with size 10 gives page 2 and size 10.
     */
    public static <T> PageData<T> convert(IPage<T> page) {
        if (Checker.isEmpty(page)) {
            return null;
        }
        PageData<T> data = new PageData<>();
        data.setList(page.getRecords());
        data.setTotal(page.getTotal());
        data.setPage((int) page.getCurrent());
        data.setSize((int) page.getSize());
        return data;
    }

}
