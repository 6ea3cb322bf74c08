package cn.lanlevo.boot.spring.service.postgresql.dao;

import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * PostgreDao父类
 */
public interface PostgreDao<T extends LanlevoEntity> extends BaseMapper<T> {
}
