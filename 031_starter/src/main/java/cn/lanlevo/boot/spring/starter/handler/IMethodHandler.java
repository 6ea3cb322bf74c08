/*
 * Contract for one CRUD command: cmd names the URI segment it answers, and handler runs it against
 * a service using the JSON body.
 */
package cn.lanlevo.boot.spring.starter.handler;

import cn.lanlevo.boot.spring.service.api.service.IService;

import java.lang.reflect.Field;

public interface IMethodHandler {

    /**
     * 当前 path 下的方法 crud path =》 下一级路径
     */
    String cmd();

    Object handler(CrudAroundHandler crudAroundHandler, IService service, String body, Class<?> entity, Field idField);


}
