/*
 * Hibernate statement inspector that logs every SQL string at debug level and returns it
 * unchanged.
 */
package cn.lanlevo.boot.spring.service.jpa.interceptor;

import lombok.extern.slf4j.Slf4j;

import org.hibernate.resource.jdbc.spi.StatementInspector;

@Slf4j
public class JpaSqlInterceptor implements StatementInspector {
    @Override
    public String inspect(String sql) {
        log.debug("SQL => {}", sql);
        return sql;
    }
}
