package cn.lanlevo.boot.spring.service.postgresql.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.OptimisticLockerInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MP 扩展类 (公共配置)
 */
@Slf4j
@Configuration(proxyBeanMethods = false)
public class MybatisPlusConfig {


    /**
     * 公共的MybatisPlusInterceptor配置
     *
     * @return MybatisPlusInterceptor
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        // Paging for selectPage, then the optimistic lock: updates by entity check and advance a
        // @Version field when the entity has one.
        MybatisPlusInterceptor mybatisPlusInterceptor = new MybatisPlusInterceptor();
        mybatisPlusInterceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.POSTGRE_SQL));
        // 乐观锁
        mybatisPlusInterceptor.addInnerInterceptor(new OptimisticLockerInnerInterceptor());
        log.debug("MybatisPlusInterceptor initialization completed => {}", DbType.POSTGRE_SQL);
        return mybatisPlusInterceptor;
    }

}
