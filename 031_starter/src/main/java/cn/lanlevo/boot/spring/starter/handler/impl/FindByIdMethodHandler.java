/*
 * Handles findById: it reads the id from the body parsed as the entity, loads the entity through
 * the service and returns it, with hooks around the lookup.
 */
package cn.lanlevo.boot.spring.starter.handler.impl;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.ReflectUtils;
import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.starter.handler.CrudAroundHandler;
import cn.lanlevo.boot.spring.starter.handler.IMethodHandler;

import java.io.Serializable;
import java.lang.reflect.Field;

public class FindByIdMethodHandler implements IMethodHandler {

    @Override
    public String cmd() {
        return "findById";
    }


    @Override
    public Object handler(CrudAroundHandler crudAroundHandler, IService service, String body, Class<?> entity, Field idField) {
        Object params = JsonUtils.safeToObj(body, entity);
        if(Checker.isEmpty(params)){
            return null;
        }
        // An unparseable body or an empty id returns null before any hook runs.
        Serializable id = (Serializable) ReflectUtils.fetchValue(params, idField);
        if(Checker.isEmpty(id)){
            return null;
        }
        crudAroundHandler.findByIdBefore(id);
        LanlevoEntity result = service.findById(id);
        // Unlike create, delete and update, the after hook runs unconditionally, with whatever the
        // service returned.
        crudAroundHandler.findByIdAfter(result);
        return result;
    }
}
