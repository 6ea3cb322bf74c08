/*
 * Generic CRUD and paging service that hands every persistence call to the autowired JpaDao. Save
 * paths call init() on each entity and update paths call update() before the write reaches the
 * dao. Paged queries build a Spring Data Pageable, optionally with sort orders and a
 * contains-style Example probe, and PageUtils turns the resulting Page into PageData. Class-level
 * @Transactional makes a method such as updateField run its read, change and save in one
 * transaction.
 */
package cn.lanlevo.boot.spring.service.jpa.service;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.ReflectUtils;
import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.service.jpa.dao.JpaDao;
import cn.lanlevo.boot.spring.service.jpa.util.PageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Transactional;

/**
 * Jpa基于Dao的IService抽象类, 实现类持久化	
 *
 */
@Transactional
public abstract class JpaService<ID extends Serializable, T extends LanlevoEntity, D extends JpaDao<ID, T>> implements IService<ID, T> {
	@Autowired
	protected D dao;

	/**
	 * Computed once per instance as fields are initialized, reading the generic argument at index
	 * 1 of the subclass declaration through ReflectUtils.
	 */
	protected final Class<T> clazz = ReflectUtils.getGenericClass(this.getClass(), 1);
	@Override
	public boolean save(T data) {
		// Empty input returns false without touching the dao.
		if (Checker.isEmpty(data)) return false;
		data.init();
		this.dao.save(data);
		return true;
	}

	@Override
	@Transactional
	public Collection<T> save(Collection<T> data) {
		// Empty input is returned as it came; otherwise each element gets init(), the batch goes
		// through one saveAll, and the same collection instance is returned rather than saveAll's
		// result.
		if (Checker.isEmpty(data)) return data;
		data.forEach(LanlevoEntity::init);
		this.dao.saveAll(data);
		return data;
	}

	@Override
	public boolean update(T entity) {
		if (Checker.isEmpty(entity)) return false;
		// Returns true once save is called; nothing checks whether the entity already existed.
		entity.update();
		this.dao.save(entity);
		return true;
	}

	/**
	 * Empty input returns false; otherwise each element gets update() and all are written with one
	 * saveAll.
	 */
	@Transactional
	public boolean update(Collection<T> data) {
		if (Checker.isEmpty(data)) return false;
		data.forEach(LanlevoEntity::update);
		this.dao.saveAll(data);
		return true;
	}

	@Override
	public boolean updateField(ID id, String field, Object value) {
		// A missing id or a failed reflective set returns false and saves nothing; e.g.
		// updateField(5L, "name", "x") with no row 5 returns false.
		Optional<T> data = this.dao.findById(id);
		if (data.isEmpty()) return false;
		T entity = data.get();
		boolean res = ReflectUtils.setFieldValue(entity, field, value);
		if (res) {
			this.dao.save(entity);
			return true;
		}
		return false;
	}

	@Override
	public boolean deleteById(ID id) {
		// Returns true whenever the dao call returns without throwing.
		this.dao.deleteById(id);
		return true;
	}

	@Override
	@Transactional
	public boolean deleteByIds(Collection<ID> ids) {
		this.dao.deleteAllById(ids);
		return true;
	}

	@Override
	public boolean existsById(ID id) { return this.dao.existsById(id); }

	/**
	 * A missing row yields null instead of an Optional.
	 */
	@Override
	public T findById(ID id) { return this.dao.findById(id).orElse(null); }

	@Override
	public List<T> findByIds(Collection<ID> ids) { return this.dao.findAllById(ids); }

	@Override
	public List<T> findAll() { return this.dao.findAll(); }

	@Override
	public long countAll() {
		return this.dao.count();
	}

	/**
	 * Shared tail of the paging overloads: runs the paged query and converts Spring's Page into
	 * PageData.
	 */
	public PageData<T> findByPage(Pageable pageable) {
		Page<T> data = this.dao.findAll(pageable);
		return PageUtils.convert(data);
	}

	@Override
	public PageData<T> findByPage(int page, int size) {
		// PageRequest pages are zero-based, so page 0 with size 10 reads rows 0 to 9.
		Pageable pageable = PageRequest.of(page, size);
		return this.findByPage(pageable);
	}

	@Override
	public PageData<T> findByPage(ReqPageData<T> req) {
		int page = req.getPage();
		int size = req.getSize();
		T param = req.getParam();
		LinkedHashSet<ReqPageData.Sort> sorts = req.getSorts();
		// With neither a probe nor sorts, this falls back to plain unsorted paging.
		if (Checker.isEmpty(param) && Checker.isEmpty(sorts)) {
			return this.findByPage(page, size);
		}
		List<Sort.Order> orders = new ArrayList<>();
		if (Checker.isNotEmpty(sorts)) {
			// The LinkedHashSet keeps insertion order, so the first entry is the primary key;
			// [name asc, id desc] orders by name, then id descending.
			for (ReqPageData.Sort sort : sorts) {
				if (sort.isAsc()) {
					orders.add(Sort.Order.asc(sort.getFiled()));
				} else {
					orders.add(Sort.Order.desc(sort.getFiled()));
				}
			}
		}
		// An empty order list gives an unsorted request, which happens when only a probe was
		// supplied.
		Pageable pageable = PageRequest.of(page, size, Sort.by(orders));
		Page<T> res;
		if (Checker.isEmpty(param)) {
			res = this.dao.findAll(pageable);
		} else {
			// String properties match as substrings and null probe fields are skipped, so only set
			// fields filter; a probe with name "ab" matches any name containing "ab".
			ExampleMatcher matcher = ExampleMatcher.matching()
					.withStringMatcher(ExampleMatcher.StringMatcher.CONTAINING)
					.withIgnoreNullValues();
			res = this.dao.findAll(Example.of(param, matcher), pageable);
		}
		return PageUtils.convert(res);
	}
}
