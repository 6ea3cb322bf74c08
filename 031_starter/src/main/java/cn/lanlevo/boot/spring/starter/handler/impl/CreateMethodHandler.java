/*
 * Handles the create command: it parses the JSON body into the entity class, runs the before hook,
 * saves through the service and runs the after hook on success.
 */
package cn.lanlevo.boot.spring.starter.handler.impl;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.starter.handler.CrudAroundHandler;
import cn.lanlevo.boot.spring.starter.handler.IMethodHandler;

import java.lang.reflect.Field;

public class CreateMethodHandler implements IMethodHandler {

    @Override
    public String cmd() {
        return "create";
    }

    @Override
    public Object handler(CrudAroundHandler crudAroundHandler, IService service, String body, Class<?> entity, Field idField) {
        Object params = JsonUtils.safeToObj(body, entity);
        // A body that cannot be parsed yields null, which callers can tell apart from a false save
        // result.
        if(Checker.isEmpty(params)){
            return null;
        }
        crudAroundHandler.createBefore(params);
        boolean result = service.save((LanlevoEntity) params);
        if(result){
            // The after hook runs only when save reports true.
            crudAroundHandler.createAfter(params);
        }
        return result;
    }

}
