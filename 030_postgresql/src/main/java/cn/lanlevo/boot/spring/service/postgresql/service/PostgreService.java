/*
 * Generic CRUD base that subclasses bind to one entity type T and its mapper D, on top of
 * MyBatis-Plus ServiceImpl. Writes run on the "master" data source inside a transaction, and reads
 * marked @DBSlave go to the slave. Only findById is cached, in the shared "service" cache, under
 * "<class simple name>:<id>". Single-row writes evict that key, and batch update and delete clear
 * the whole cache. Paged reads run through dao.selectPage, where the PostgreSQL pagination
 * interceptor applies, and PageUtils turns the result into PageData.
 */
package cn.lanlevo.boot.spring.service.postgresql.service;

import cn.lanlevo.boot.cache.CacheService;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.ReflectUtils;
import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;
import cn.lanlevo.boot.spring.service.postgresql.annotation.DBSlave;
import cn.lanlevo.boot.spring.service.postgresql.dao.PostgreDao;
import cn.lanlevo.boot.spring.service.postgresql.data.PostgreData;
import cn.lanlevo.boot.spring.service.postgresql.util.PageUtils;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.transaction.annotation.Transactional;

/**
 * PostgreService父类
 */
@DS("master")//切换数据源
@Transactional
@EnableCaching
public abstract class PostgreService<T extends PostgreData, D extends PostgreDao<T>> extends ServiceImpl<D, T> implements IService<T>, cn.lanlevo.boot.spring.service.api.service.IService<Long, T> {

    /**
     * The subclass's mapper, injected by type, is used for single-row and paged calls, while the
     * batch methods go through ServiceImpl's saveBatch and updateBatchById.
     */
    @Autowired
    protected D dao;

    @Autowired
    protected CacheService cacheService;

    /**
     * Every subclass shares this one cache name, so its keys are told apart only by the simple
     * class name.
     */
    protected static final String CACHE_NAME_KEY = "service";

    /**
     * 清空当前所有服务缓存
     */
    @CacheEvict(value = CACHE_NAME_KEY, allEntries = true)
    public void clearAllServiceCache() {
        // CacheService deletes one exact key, not a pattern, so the entries go through allEntries,
        // which clears the whole "service" cache that every subclass shares, as batch update does.
    }

    /**
     * 清空当前服务指定id缓存
     * @param id 数据Id
     */
    public void clearServiceCacheById(Long id) {
        // For id 5 this gives "service:<SimpleName>:5", which is handed to CacheService as one
        // literal key.
        String key = CACHE_NAME_KEY + ":" + this.getClass().getSimpleName() + ":" + id;
        cacheService.delete(key);
    }

    /**
     * 添加单个
     * @param entity 实体数据

     */
    @Override
    public boolean save(T entity) {
        // A null or empty entity returns false and the database is never called.
        if (Checker.isEmpty(entity)) {
            return false;
        }
        // init() runs before the insert, so whatever it fills in is written with the row.
        entity.init();
        int res = dao.insert(entity);
        // insert returns the affected row count, so 1 gives true and 0 gives false.
        return res > 0;
    }

    /**
     * 添加
     * @param data  数据
     * @return 返回插入的数据集合
     */
    @Transactional
    public Collection<T> save(Collection<T> data) {
        // A null or empty collection is handed back unchanged, with no insert.
        if (Checker.isEmpty(data)) {
            return data;
        }
        // Each element is initialised first, so saveBatch writes the values init() set. The whole
        // batch shares this method's transaction.
        data.forEach(LanlevoEntity::init);
        this.saveBatch(data);
        return data;
    }

    /**
     * 修改单个
     *
     * @param entity 修改的实体数据

     */
    @Override
    @CacheEvict(value = CACHE_NAME_KEY, key = "#root.targetClass.getSimpleName() + ':' + #p0.id")
    public boolean update(T entity) {
        // The eviction uses the entity's id and runs after the method returns normally, even when
        // the result is false.
        if (Checker.isEmpty(entity)) {
            return false;
        }
        // update() runs before updateById. With the optimistic lock interceptor, an entity with a
        // stale @Version value updates no row and gives false.
        entity.update();
        return updateById(entity);
    }

    /**
     * 修改
     *
     * @param data 修改的数据
     * @return 修改结果
     */
    @Transactional
    @CacheEvict(value = CACHE_NAME_KEY, allEntries = true)
    public boolean update(Collection<T> data) {
        if (Checker.isEmpty(data)) {
            return false;
        }
        data.forEach(LanlevoEntity::update);
        return updateBatchById(data);
    }

    /**
     * 个别字段修改
     *
     * @param id    要修改的数据Id
     * @param field 字段
     * @param value 修改之后的值
     * @return 执行结果
     */
    @Override
    @CacheEvict(value = CACHE_NAME_KEY, key = "#root.targetClass.getSimpleName() + ':' + #p0")
    public boolean updateField(Long id, String field, Object value) {
        // Only the field name is checked. A null id still runs the update, with the condition id =
        // null.
        if (Checker.isEmpty(field)) {
            return false;
        }
        UpdateWrapper<T> update = Wrappers.update();
        update.eq("id", id);
        // field is used as the database column name exactly as given, with no mapping from a
        // property name.
        update.set(field, value);
        int res = dao.update(update);
        return res > 0;
    }

    /**
     * 根据Id删除
     *
     * @param id 数据Id
     * @return 删除结果
     */
    @Override
    @CacheEvict(value = CACHE_NAME_KEY, key = "#root.targetClass.getSimpleName() + ':' + #p0")
    public boolean deleteById(Long id) {
        // The result is true only when at least one row was deleted, so a missing id gives false.
        int res = dao.deleteById(id);
        return res > 0;
    }

    /**
     * 删除
     *
     * @param ids 数据Id集合
     * @return 删除结果
     */
    @Transactional
    @CacheEvict(value = CACHE_NAME_KEY, allEntries = true)
    public boolean deleteByIds(Collection<Long> ids) {
        // The cache is cleared as a whole because this method evicts no per-id keys.
        int res = dao.deleteByIds(ids);
        return res > 0;
    }

    /**
     * 根据Id是否存在
     *
     * @param id 数据Id
     * @return 存在结果
     */
    @Override
    @DBSlave
    public boolean existsById(Long id) {
        // The full row is loaded and only tested for non-emptiness. This check never reads from
        // the cache.
        return Checker.isNotEmpty(dao.selectById(id));
    }

    /**
     * 根据Id获取单个
     *
     * @param id 数据Id
     * @return 根据ID查询的数据
     */
    @Override
    @DBSlave
    @Cacheable(value = CACHE_NAME_KEY, key = "#root.targetClass.getSimpleName() + ':' + #p0", unless = "#result == null")
    public T findById(Long id) {
        // unless = "#result == null" keeps misses out of the cache, so an absent id queries the
        // database on every call.
        return dao.selectById(id);
    }

    /**
     * 根据Id获取多个
     *
     * @param ids 数据Ids
     * @return 根据ID查询的数据集合
     */
    @DBSlave
    public List<T> findByIds(Collection<Long> ids) {
        // These rows are read straight from the database and never come from, or go into, the
        // findById cache.
        return dao.selectBatchIds(ids);
    }

    /**
     * 全部查询
     *
     * @return 全部查询的数据集合
     */
    @DBSlave
    public List<T> findAll() {
        // The empty wrapper adds no WHERE clause, so every row of the table is returned.
        return dao.selectList(Wrappers.emptyWrapper());
    }

    /**
     * 数量
     *
     * @return 查询的总数
     */
    @DBSlave
    public long countAll() {
        return dao.selectCount(Wrappers.emptyWrapper());
    }

    /**
     * 按时间统计总数
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return 按时间段查询的数量
     */
    @DBSlave
    public long countByTime(long start, long end) {
        // Both bounds are inclusive. With start 100 and end 200, rows whose created value is 100
        // or 200 are both counted.
        QueryWrapper<T> query = Wrappers.query();
        query.ge("created", start);
        query.le("created", end);
        return dao.selectCount(query);
    }

    /**
     * 分页查询
     *
     * @param page  当前页
     * @param size  每页数量
     * @param query 对象
     * @return 分页数据
     */
    @DBSlave
    public PageData<T> findByPage(int page, int size, QueryWrapper<T> query) {
        // A null wrapper becomes an empty one, so the query runs without conditions.
        if (query == null) {
            query = Wrappers.emptyWrapper();
        }
        // MyBatis-Plus pages start at 1. The PostgreSQL pagination interceptor turns page 3 of
        // size 10 into LIMIT 10 OFFSET 20 and fills in the total with a count query.
        IPage<T> pageRequest = new Page<>(page, size);
        IPage<T> result = dao.selectPage(pageRequest, query);
        return PageUtils.convert(result);
    }

    /**
     * LambdaQuery分页查询
     *
     * @param page  当前页
     * @param size  每页数量
     * @param query lambda 查询
     * @return 分页数据
     */
    @DBSlave
    public PageData<T> findByPage(int page, int size, LambdaQueryWrapper<T> query) {
        // A null lambda wrapper becomes an empty one, which means no conditions.
        if (query == null) {
            query = Wrappers.lambdaQuery();
        }
        IPage<T> pageRequest = new Page<>(page, size);
        IPage<T> result = dao.selectPage(pageRequest, query);
        return PageUtils.convert(result);
    }

    /**
     * 分页 (空查询)
     *
     * @param page 当前页
     * @param size 当前页数量
     * @return 分页数据
     */
    @DBSlave
    public PageData<T> findByPage(int page, int size) {
        // Wrappers.emptyWrapper() is a QueryWrapper, so this call resolves to the QueryWrapper
        // overload.
        return findByPage(page, size, Wrappers.emptyWrapper());
    }

    /**
     * 分页 (根据Entity的不为空的属性查询)
     *
     * @param req 分页参数
     * @return 查询分页数据
     */
    @DBSlave
    public PageData<T> findByPage(ReqPageData<T> req) {
        int page = req.getPage();
        int size = req.getSize();
        T param = req.getParam();
        LinkedHashSet<ReqPageData.Sort> sorts = req.getSorts();
        // With neither a filter entity nor sorts, the request becomes a plain unfiltered page.
        if (Checker.isEmpty(param) && Checker.isEmpty(sorts)) {
            return findByPage(page, size);
        }
        QueryWrapper<T> query = Wrappers.query();
        // Sort clauses and conditions collect on the same wrapper, and each helper skips entries
        // that yield no usable column or value.
        buildSort(query, sorts);
        buildQueryByEntity(query, param);
        return findByPage(page, size, query);
    }

    /**
     * 查询单个
     *
     * @param query 查询
     * @return 查询
     */
    @DBSlave
    public T findOne(QueryWrapper<T> query) {
        // Every matching row is loaded, and Convert.getOne reduces the list to a single result.
        List<T> list = list(query);
        return Convert.getOne(list);
    }

    /**
     * 查询单个
     *
     * @param query 查询
     * @return 查询
     */
    @DBSlave
    public T findOne(LambdaQueryWrapper<T> query) {
        List<T> list = list(query);
        return Convert.getOne(list);
    }

    /**
     *  构造排序
     *
     * @param query 查询对象
     * @param reqSorts 排序
     */
    protected void buildSort(QueryWrapper<T> query, LinkedHashSet<ReqPageData.Sort> reqSorts) {
        // Sorts are applied in the set's insertion order. Any name that does not match a mapped
        // column is dropped without notice, so only known columns reach ORDER BY.
        if (query == null) return;
        if (Checker.isNotEmpty(reqSorts)) {
            for (ReqPageData.Sort sort : reqSorts) {
                if (!isTableColumn(sort.getFiled())) continue;
                if (sort.isAsc()) {
                    query.orderByAsc(sort.getFiled());
                } else {
                    query.orderByDesc(sort.getFiled());
                }
            }
        }
    }

    /**
     * Names are compared with the database column names in TableInfo, first the key column and
     * then the other mapped fields. With underscore mapping, "created_time" would match but
     * "createdTime" would not. If the entity has no TableInfo, no name matches.
     */
    private boolean isTableColumn(String column) {
        if (Checker.isEmpty(column)) return false;
        TableInfo tableInfo = TableInfoHelper.getTableInfo(getEntityClass());
        if (tableInfo == null) return false;
        if (column.equals(tableInfo.getKeyColumn())) return true;
        return tableInfo.getFieldList().stream().anyMatch(f -> column.equals(f.getColumn()));
    }

    /**
     * 根据Entity构造查询参数
     *
     * @param query 查询对象
     * @param param 参数
     */
    protected void buildQueryByEntity(QueryWrapper<T> query, T param) {
        if (query == null || param == null) return;
        // The column name comes from @TableField.value when it is set, and otherwise from
        // camelToSnake, which turns userName into user_name. Fields marked exist = false are
        // skipped.
        List<Field> fields = ReflectUtils.fetchFields(param.getClass());
        if (Checker.isNotEmpty(fields)) {
            for (Field field : fields) {
                String fieldName = field.getName();
                if (Checker.isEmpty(fieldName)) continue;
                TableField tableField = field.getAnnotation(TableField.class);
                if (Checker.isEmpty(tableField)) {
                    fieldName = Convert.camelToSnake(fieldName);
                } else {
                    if (!tableField.exist()) continue;
                    if (Checker.isNotEmpty(tableField.value())) {
                        fieldName = tableField.value();
                    }
                }
                Object value = ReflectUtils.fetchValue(param, field);
                // Empty values add no condition. A string becomes a LIKE condition, so "abc" gives
                // col LIKE '%abc%'. Any other value becomes an equality condition.
                if (Checker.isEmpty(value)) continue;
                if (Checker.isStringType(value)) {
                    String val = Convert.toStr(value);
                    if (Checker.isNotEmpty(val)) query.like(fieldName, val);
                } else {
                    query.eq(fieldName, value);
                }
            }
        }
    }

    /**
     * 快速获取LambdaQueryWrapper
     * @return LambdaQueryWrapper
     */
    public LambdaQueryWrapper<T> q() {
        // A new empty lambda wrapper is returned on each call, so conditions never carry over
        // between callers.
        return Wrappers.lambdaQuery();
    }

}
