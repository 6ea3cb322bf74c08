/*
 * Provides generic lookup endpoints by id, for all rows, and by page. Each calls the injected
 * service and wraps its result in Result. After hooks run only when the service returns something
 * non-empty, so overrides can assume data is present. The page endpoint also has a before hook,
 * which can adjust the request object before the query uses it.
 */
package cn.lanlevo.boot.spring.web.controller;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.data.ObjectFieldData;
import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;

import java.io.Serializable;
import java.util.List;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 查询数据
 */
public abstract class AbsFindController<ID extends Serializable, T extends LanlevoEntity, S extends IService<ID, T>> extends AbsServiceController<ID, T, S> {

    /**
     * 根据ID查询之后
     *
     * @param data
     */
    protected void afterFindById(T data) {

    }

    /**
     * 根据ID查询数据
     *
     * @param data
     * @return
     */
    @UrlMapping(value = "find/id", title = "根据数据ID查询数据")
    @ResponseBody
    public Result<T> findById(@RequestBody ObjectFieldData<ID> data) {
        // The id comes from an ObjectFieldData body; its field and value parts are not used by
        // this endpoint.
        if (data == null || data.getId() == null) {
            throw SysCode.RECEIVED_FIELD_INVALID.exception("Id can not be empty");
        }
        T obj = service.findById(data.getId());
        // A lookup that finds nothing still returns a Result holding whatever the service gave
        // back; only the hook is skipped.
        if (Checker.isNotEmpty(obj)) {
            this.afterFindById(obj);
        }
        return Result.of(obj);
    }

    /**
     * 查询之后
     *
     * @param all
     */
    protected void afterAll(List<T> all) {

    }

    /**
     * 查询所有（不分页）的数据
     *
     * @return
     */
    @UrlMapping(value = "all", title = "查询所有数据")
    @ResponseBody
    public Result<List<T>> all() {
        List<T> all = service.findAll();
        // An empty list skips afterAll but is still returned to the caller as it is.
        if (Checker.isNotEmpty(all)) {
            this.afterAll(all);
        }
        return Result.of(all);
    }

    /**
     * 分页查询之前
     *
     * @param request
     */
    protected void beforePage(ReqPageData<T> request) {

    }

    /**
     * 分页查询之后
     *
     * @param data
     */
    protected void afterPage(PageData<T> data) {

    }

    /**
     * 分页查询数据
     *
     * @param request 分页请求参数对象
     * @return 分页响应数据
     */
    @UrlMapping(value = "page", title = "翻页查询数据")
    @ResponseBody
    public Result<PageData<T>> page(@RequestBody ReqPageData<T> request) {
        // beforePage gets the same object that is then passed to findByPage, so changes it makes
        // shape the query.
        this.beforePage(request);
        PageData<T> data = service.findByPage(request);
        if (Checker.isNotEmpty(data)) {
            this.afterPage(data);
        }
        return Result.of(data);
    }

}
