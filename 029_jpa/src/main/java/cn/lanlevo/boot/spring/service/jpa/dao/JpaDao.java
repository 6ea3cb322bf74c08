package cn.lanlevo.boot.spring.service.jpa.dao;

import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Type parameters are ID first, then entity: the reverse of JpaRepository<T, ID>.
 * A base for the callers' DAOs, never a repository of its own.
 */
@NoRepositoryBean
public interface JpaDao<ID extends Serializable, T extends LanlevoEntity> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

}
