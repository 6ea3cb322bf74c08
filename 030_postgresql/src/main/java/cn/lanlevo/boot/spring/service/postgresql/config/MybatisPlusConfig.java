package cn.lanlevo.boot.spring.service.postgresql.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.OptimisticLockerInnerInterceptor;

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
        // Only the optimistic-lock inner interceptor is registered, so updates by entity check and
        // advance a @Version field when the entity has one.
        MybatisPlusInterceptor mybatisPlusInterceptor = new MybatisPlusInterceptor();
        // 乐观锁
        mybatisPlusInterceptor.addInnerInterceptor(new OptimisticLockerInnerInterceptor());
        // DbType appears only in this log message and configures nothing.
        log.debug("MybatisPlusInterceptor initialization completed => {}", DbType.POSTGRE_SQL);
        return mybatisPlusInterceptor;
    }

}
