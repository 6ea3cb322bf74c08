/*
 * Static helpers that build PageData results, either from explicit values or from a Spring Data
 * Page. One overload makes an empty page, one wraps a supplied list and total, and one copies a
 * Page's content, total, number and size.
 */
package cn.lanlevo.boot.spring.service.jpa.util;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.spring.service.api.data.PageData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;

/**
 * 分页工具包
 *
 */
public class PageUtils {
    /**
     * Fresh mutable empty list and zero total, keeping the requested page and size.
     */
    public static <T> PageData<T> convert(int page, int size) {
        PageData<T> data = new PageData<>();
        data.setList(new ArrayList<>());
        data.setTotal(0L);
        data.setPage(page);
        data.setSize(size);
        return data;
    }

    public static <T> PageData<T> convert(int page, int size, long total, List<T> list) {
        PageData<T> data = new PageData<>();
        data.setList(list);
        data.setTotal(total);
        data.setPage(page);
        data.setSize(size);
        return data;
    }

    public static <T> PageData<T> convert(Page<T> page) {
        // When Checker.isEmpty rejects the page, null is returned, so callers must handle null.
        if (Checker.isEmpty(page)) return null;
        PageData<T> data = new PageData<>();
        data.setList(page.getContent());
        data.setTotal(page.getTotalElements());
        // The page number stays zero-based as Spring reports it, and size is the requested page
        // size rather than the content count.
        data.setPage(page.getNumber());
        data.setSize(page.getSize());
        return data;
    }
}
