package cn.lanlevo.boot.spring.service.api.service;

import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * 基础服务接口.
 */
public interface IService<ID extends Serializable, T extends LanlevoEntity> {

    /**
     * 保存
     */
    boolean save(T entity);

    /**
     * 批量保存
     */
    Collection<T> save(Collection<T> entities);

    /**
     * 更新数据
     */
    boolean update(T entity);

    /**
     * 批量更新数据
     */
    boolean update(Collection<T> entities);

    /**
     * 更新指定字段
     */
    boolean updateField(ID id, String field, Object value);

    /**
     * 删除指定数据
     */
    boolean deleteById(ID id);

    /**
     * 批量删除指定数据
     */
    boolean deleteByIds(Collection<ID> ids);

    /**
     * 判断数据是否存在
     */
    boolean existsById(ID id);

    /**
     * 查询指定数据
     */
    T findById(ID id);

    /**
     * 查询指定数据
     */
    List<T> findByIds(Collection<ID> ids);

    /**
     * 查询所有数据
     */
    List<T> findAll();

    /**
     * 统计所有数据
     */
    long countAll();

    /**
     * 查询某一页数据
     */
    PageData<T> findByPage(int page, int size);

    /**
     * 查询某一页数据
     */
    PageData<T> findByPage(ReqPageData<T> reqPageData);

}
