/*
 * Creates the UrlMappingScan bean and runs its scan at once, so every consumer receives a filled
 * table. It also turns on AspectJ-style auto-proxying for the context.
 */
package cn.lanlevo.boot.spring.web.config;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Slf4j
@EnableAspectJAutoProxy
@Configuration
public class UrlMappingScanConfiguration {
    @Autowired
    private LanlevoWebConfig config;
    @Autowired
    private ApplicationContext applicationContext;

    @Bean
    public UrlMappingScan scanUrlMapping() {
        UrlMappingScan scanUrlMapping = new UrlMappingScan(applicationContext, config);
        // init calls getBeansWithAnnotation, which creates any @RestController beans not yet
        // built, so those beans exist by the time this bean is returned.
        scanUrlMapping.init();
        log.debug("WebAutoConfiguration UrlMappingScan initialization completed");
        return scanUrlMapping;
    }
}
