/*
 * Auto-configuration that registers one dispatcher servlet, built from the application context,
 * for every request under /crud/.
 */
package cn.lanlevo.boot.spring.starter.configure;

import cn.lanlevo.boot.spring.starter.servlet.CrudDispatcherServlet;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;

@Slf4j
@AutoConfiguration
public class CrudStarterAutoConfigure {

    @Autowired
    private ApplicationContext applicationContext;

    @Bean
    public ServletRegistrationBean<CrudDispatcherServlet> servletRegistrationBean(){
        long start = System.currentTimeMillis();
        CrudDispatcherServlet crudDispatcherServlet = new CrudDispatcherServlet(applicationContext);
        ServletRegistrationBean<CrudDispatcherServlet> registrationBean = new ServletRegistrationBean<>(crudDispatcherServlet, "/crud/*");
        // Load-on-startup 1 makes the container initialise the servlet at startup instead of on
        // its first request.
        registrationBean.setLoadOnStartup(1);
        registrationBean.setName("crud");
        // The logged time covers only building the servlet object and its registration bean.
        log.info("CrudStarterAutoConfigure => servletRegistrationBean init cost : {}ms", (System.currentTimeMillis() - start));
        return registrationBean;
    }








}
