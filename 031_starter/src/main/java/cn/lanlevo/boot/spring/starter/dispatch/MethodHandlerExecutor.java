/*
 * Binds one entity type, its service and its hook object to the five CRUD command handlers. On
 * construction it finds the entity's id field and registers each handler under its lowercased
 * command name. exec then looks up the command and hands this shared state to that handler.
 */
package cn.lanlevo.boot.spring.starter.dispatch;

import cn.lanlevo.boot.common.annotation.DataId;
import cn.lanlevo.boot.common.util.ReflectUtils;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.starter.handler.CrudAroundHandler;
import cn.lanlevo.boot.spring.starter.handler.IMethodHandler;
import cn.lanlevo.boot.spring.starter.handler.impl.CreateMethodHandler;
import cn.lanlevo.boot.spring.starter.handler.impl.DelByIdMethodHandler;
import cn.lanlevo.boot.spring.starter.handler.impl.FindByIdMethodHandler;
import cn.lanlevo.boot.spring.starter.handler.impl.PageMethodHandler;
import cn.lanlevo.boot.spring.starter.handler.impl.UpdateByIdMethodHandler;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class MethodHandlerExecutor {

    /**
     * Stays null when no field of the entity carries DataId.
     */
    private Field idField;
    private final Class entityClass;
    private final IService service;
    private final CrudAroundHandler crudAroundHandler;
    private Map<String, IMethodHandler> handlers = new ConcurrentHashMap<>();

    public MethodHandlerExecutor(Class entity, CrudAroundHandler crudAroundHandler, IService service){
        this.entityClass = entity;
        this.crudAroundHandler = crudAroundHandler;
        this.service = service;
        this.init();
    }

    private void init(){
        List<Field> fields = ReflectUtils.fetchFields(entityClass);
        for(Field field : fields){
            DataId dataId = field.getAnnotation(DataId.class);
            if(dataId != null){
                // Only the first annotated field found is used.
                idField = field;
                break;
            }
        }
        this.put(new CreateMethodHandler());
        this.put(new DelByIdMethodHandler());
        this.put(new UpdateByIdMethodHandler());
        this.put(new FindByIdMethodHandler());
        this.put(new PageMethodHandler());
    }

    private void put(IMethodHandler methodHandler){
        // Lowercasing here is what lets mixed-case names such as delById match the lowercased URI
        // segment delbyid.
        handlers.put(methodHandler.cmd().toLowerCase(), methodHandler);
    }

    public Object exec(String method, List<String> paths, String body){
        // The command arrives already lowercased from DispatchManager, so no case folding is done
        // here; an unknown command returns null.
        IMethodHandler handler = handlers.get(method);
        if(handler == null){
            return null;
        }
        return handler.handler(crudAroundHandler, service, body, entityClass, idField);
    }








}
