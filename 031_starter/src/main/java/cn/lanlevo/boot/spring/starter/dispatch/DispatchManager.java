/*
 * Builds a routing table once, at construction, from beans that are annotated with CrudController
 * and implement IService, then routes request URIs through it. For each bean it unwraps any AOP
 * proxy, takes the entity type from the generic superclass and stores a MethodHandlerExecutor
 * under the lowercased path. handler then picks that executor by the second URI segment and the
 * command by the third.
 */
package cn.lanlevo.boot.spring.starter.dispatch;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.ReflectUtils;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.starter.annotation.CrudController;
import cn.lanlevo.boot.spring.starter.handler.CrudAroundHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.context.ApplicationContext;

@Slf4j
public class DispatchManager {

    private final ApplicationContext applicationContext;

    /**
     * key -> path
     */
    private final Map<String, MethodHandlerExecutor> handlers;

    public DispatchManager(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        handlers = new ConcurrentHashMap<>();
        this.init();
    }

    private void init(){
        Collection<Object> crudServices = applicationContext
                .getBeansWithAnnotation(CrudController.class).values();
        if(Checker.isEmpty(crudServices)){
            return;
        }
        for(Object crudService : crudServices){
            // The check uses the bean object's own class, which may be a proxy; other annotated
            // beans are skipped.
            if(!IService.class.isAssignableFrom(crudService.getClass())){
                continue;
            }
            this.processCrudObj(crudService);
        }
    }

    private void processCrudObj(Object crudService){
        // A proxy class does not expose the annotation or the parameterized superclass, so both
        // are read from the unwrapped target class.
        Class<?> serviceClass = AopProxyUtils.ultimateTargetClass(crudService);
        CrudController crud = serviceClass.getAnnotation(CrudController.class);
        this.processCrudInterface(serviceClass, crudService, crud);
    }

    private void processCrudInterface(Class<?> clazz, Object service, CrudController crud){
        Type superClass = clazz.getGenericSuperclass();
        // A class declared as extends SomeBase<User> gives entity User; classes without a
        // parameterized direct superclass are skipped silently.
        if(!(superClass instanceof ParameterizedType parameterizedType)){
            return;
        }
        Class<?> entityClass = (Class<?>) parameterizedType.getActualTypeArguments()[0];
        if(!Base.class.isAssignableFrom(entityClass)){
            log.warn("Class:[{}] can not extends Base.class Skipped already.", entityClass.getName());
            return;
        }
        // If instantiating the hook class yields null, the no-op base hook is used.
        CrudAroundHandler aroundHandler = ReflectUtils.newInstance(crud.around());
        if(aroundHandler == null){
            aroundHandler = new CrudAroundHandler<>();
        }
        MethodHandlerExecutor executor = new MethodHandlerExecutor(entityClass,
                aroundHandler, (IService) service);
        // A second bean with the same path replaces the first.
        handlers.put(crud.path().toLowerCase(), executor);
    }

    public Object handler(String uri, String body){
        if(Checker.isEmpty(uri)){
            return null;
        }
        // For example, /crud/user/delById becomes crud, user, delbyid once it is lowercased, split
        // and stripped of the empty leading segment.
        String[] paths = uri.toLowerCase().split("/");
        if(Checker.isEmpty(paths)){
            return null;
        }
        List<String> segments = Stream.of(paths).filter(Checker::isNotEmpty).collect(Collectors.toList());
        // Shorter URIs, unknown paths and unknown commands all yield null.
        if(segments.size() < 3){
            return null;
        }
        //              0     1     2
        // 拿到路径切割后 /crud/path/cmd
        log.debug("DispatchManager handler => {} => {}", uri, body);
        MethodHandlerExecutor handler = handlers.get(segments.get(1));
        if(handler == null){
            return null;
        }
        return handler.exec(segments.get(2), segments, body);
    }


}
