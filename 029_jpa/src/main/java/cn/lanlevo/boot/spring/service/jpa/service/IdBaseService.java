package cn.lanlevo.boot.spring.service.jpa.service;

import cn.lanlevo.boot.spring.service.jpa.dao.JpaDao;
import cn.lanlevo.boot.spring.service.jpa.entity.IdBaseEntity;

import org.springframework.transaction.annotation.Transactional;

/**
 * 以Long为主键的Jpa IService抽象类
 *
 */
@Transactional
public abstract class IdBaseService<T extends IdBaseEntity, D extends JpaDao<Long, T>> extends JpaService<Long, T, D> {}
