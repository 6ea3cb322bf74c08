package cn.lanlevo.boot.spring.service.api.data;

import cn.lanlevo.boot.common.data.Base;

/**
 * 基础实体.
 */
public abstract class LanlevoEntity extends Base {

    /**
     * 实体类数据初始化.
     */
    public void init() {
    }

    /**
     * 更新实体数据.
     */
    public void update() {
    }

}
