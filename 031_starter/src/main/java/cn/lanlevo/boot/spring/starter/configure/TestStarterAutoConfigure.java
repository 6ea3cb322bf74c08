/*
 * Exposes a TestHandler bean only when the property lanlevo.web.starter.enabled equals "true"; if
 * the property is absent or has any other value, no bean is created.
 */
package cn.lanlevo.boot.spring.starter.configure;

import cn.lanlevo.boot.spring.starter.handler.TestHandler;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@ConditionalOnProperty(name = "lanlevo.web.starter.enabled", havingValue = "true")
public class TestStarterAutoConfigure {

    @Bean
    public TestHandler testHandler(){
        return new TestHandler();
    }


}
