package cn.lanlevo.boot.spring.starter.configure;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.spring.starter.handler.TestHandler;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@EnableConfigurationProperties(Base.class)
@ConditionalOnProperty(name = "lanlevo.web.starter.enabled", havingValue = "true")
public class TestStarterAutoConfigure {

    @Bean
    public TestHandler testHandler(){
        return new TestHandler();
    }


}
