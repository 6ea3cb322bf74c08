/*
 * Default hook object with empty before and after callbacks for each CRUD command; subclasses
 * override only the ones they need and are named through the around attribute of CrudController.
 */
package cn.lanlevo.boot.spring.starter.handler;

import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;

import java.io.Serializable;

public class CrudAroundHandler<T> {

    public void createBefore(T data) {

    }

    public void createAfter(T data) {

    }



    public void deleteByIdBefore(Serializable id) {

    }

    public void deleteByIdAfter(Serializable id) {

    }


    public void updateByIdBefore(T data) {

    }

    public void updateByIdAfter(T data) {

    }


    public void findByIdBefore(Serializable id) {

    }

    /**
     * Receives whatever the service's findById returned, without any null check on that result.
     */
    public void findByIdAfter(T data) {

    }


    public void pageBefore(ReqPageData<T> data) {

    }

    public void pageAfter(PageData<T> data) {

    }



}
