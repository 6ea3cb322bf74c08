/*
 * Handles the page command: it parses the body as a page request whose item type is the entity,
 * passes it to the service's page query and returns the page result, with hooks on both sides.
 */
package cn.lanlevo.boot.spring.starter.handler.impl;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.starter.handler.CrudAroundHandler;
import cn.lanlevo.boot.spring.starter.handler.IMethodHandler;

import java.lang.reflect.Field;

public class PageMethodHandler implements IMethodHandler {

    @Override
    public String cmd() {
        return "page";
    }


    @Override
    public Object handler(CrudAroundHandler crudAroundHandler, IService service, String body, Class<?> entity, Field idField) {
        // The entity class is given as the type argument of ReqPageData; idField is not used by
        // this command.
        ReqPageData<?> params = JsonUtils.safeToObj(body, ReqPageData.class, entity);
        if(Checker.isEmpty(params)){
            return null;
        }
        crudAroundHandler.pageBefore(params);
        PageData result = service.findByPage(params);
        crudAroundHandler.pageAfter(result);
        return result;
    }
}
