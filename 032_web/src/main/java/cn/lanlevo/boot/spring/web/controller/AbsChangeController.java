/*
 * Adds generic add, delete, update and single-field update endpoints on top of the find endpoints,
 * and each one delegates to the injected service. Each endpoint except delete calls an overridable
 * before hook, then runs the service call. It calls the matching after hook only when the service
 * reports success. All hooks are empty here, so a subclass overrides only the ones it needs and
 * leaves the request flow unchanged.
 */
package cn.lanlevo.boot.spring.web.controller;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.data.ObjectFieldData;
import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.spring.service.api.data.IdData;
import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;

import java.io.Serializable;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据的新增、删除和更新
 */
public abstract class AbsChangeController<ID extends Serializable, T extends LanlevoEntity, S extends IService<ID, T>> extends AbsFindController<ID, T, S> {


    /**
     * 新增操作之前
     *
     * @param data
     */
    protected void beforeAdd(T data) {

    }

    /**
     * 新增操作之后
     *
     * @param data
     */
    protected void afterAdd(T data) {

    }

    /**
     * 新增对象
     *
     * @param data 需要新增的对象
     * @return 新增后的对象
     */
    @UrlMapping(value = "add", title = "添加数据")
    @ResponseBody
    public Result<T> add(@RequestBody T data) {
        // A missing or empty body is rejected with an exception before any hook or save runs, so
        // beforeAdd never sees empty data.
        if (Checker.isEmpty(data)) {
            throw SysCode.RECEIVED_DATA_EMPTY.exception();
        }
        // beforeAdd gets the same object that is then saved and returned, so changes it makes are
        // persisted and sent back.
        this.beforeAdd(data);
        boolean res = service.save(data);
        if (res) {
            this.afterAdd(data);
        }
        // On success the saved object itself is returned, so values set by beforeAdd or by the
        // save are visible to the client. A failed save gives an error result rather than an
        // exception.
        return res ? Result.of(data) : Result.ERROR();
    }

    /**
     * 删除操作之后
     *
     * @param id
     */
    protected void afterDel(ID id) {

    }

    /**
     * 根据对象删除
     *
     * @param data 需要删除的对象，里面必须有对象的ID值
     * @return 成功或失败
     */
    @UrlMapping(value = "del", title = "根据数据ID删除数据")
    @ResponseBody
    public Result<Boolean> del(@RequestBody IdData<ID> data) {
        // Both a null body and a body without an id are rejected, so deleteById and afterDel
        // always get a non-null id.
        if (data == null || data.getId() == null) {
            throw SysCode.RECEIVED_FIELD_INVALID.exception("Id can not be empty");
        }
        boolean res = service.deleteById(data.getId());
        if (res) {
            this.afterDel(data.getId());
        }
        // Unlike add, a failed delete still returns a normal result holding false.
        return Result.of(res);
    }

    /**
     * 更新操作之前
     *
     * @param data
     */
    protected void beforeUpdate(T data) {

    }

    /**
     * 更新操作之后
     *
     * @param data
     */
    protected void afterUpdate(T data) {

    }

    /**
     * 根据ID更新数据
     *
     * @param data
     * @return 更新成功或失败
     */
    @UrlMapping(value = "update", title = "根据数据ID更新数据")
    @ResponseBody
    public Result<Boolean> update(@RequestBody T data) {
        // Unlike add, no emptiness check is made here, so any validation of the body has to happen
        // in beforeUpdate or in the service.
        this.beforeUpdate(data);
        boolean res = service.update(data);
        if (res) {
            this.afterUpdate(data);
        }
        return Result.of(res);
    }

    /**
     * 更新某个字段之前
     *
     * @param data
     */
    protected void beforeUpdateField(ObjectFieldData<ID> data) {

    }

    /**
     * 更新某个字段之后
     *
     * @param data
     */
    protected void afterUpdateField(ObjectFieldData<ID> data) {

    }

    /**
     * 通过数据id和对应的字段更新数据
     *
     * @param data 对象里必须要有ID值，field值为数据库对应的列名，value为值
     * @return 更新成功或失败
     */
    @UrlMapping(value = "update-field", title = "通过数据ID和对应的字段更新数据")
    @ResponseBody
    public Result<Boolean> updateField(@RequestBody ObjectFieldData<ID> data) {
        // The getters are read after beforeUpdateField returns, so an override can check or adjust
        // the id, field or value before the service uses them.
        this.beforeUpdateField(data);
        boolean res = service.updateField(data.getId(), data.getField(), data.getValue());
        if (res) {
            this.afterUpdateField(data);
        }
        return Result.of(res);
    }

}
