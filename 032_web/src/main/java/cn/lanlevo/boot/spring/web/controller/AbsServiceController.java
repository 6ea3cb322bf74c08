/*
 * Adds the injected service of type S, which Spring matches by its generic type, for the find and
 * change endpoints to call.
 */
package cn.lanlevo.boot.spring.web.controller;

import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.service.IService;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbsServiceController<ID extends Serializable, T extends LanlevoEntity, S extends IService<ID, T>> extends AbsController {

    @Autowired
    protected S service;

}
