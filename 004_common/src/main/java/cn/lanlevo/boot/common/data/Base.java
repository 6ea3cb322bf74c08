/*
 * Abstract root for data objects: toString renders the object as JSON through JsonUtils.safeToJson
 * and toBytes converts it with SerializeUtil.obj2Bit.
 */
package cn.lanlevo.boot.common.data;

import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.SerializeUtil;

import java.io.Serializable;

/**
 * 描述 基础信息
 */
public abstract class Base implements Serializable, AutoCloseable {
    private static final long serialVersionUID = 1L;

    /**
     * 描述 toString
     */
    @Override
    public String toString() {
        return JsonUtils.safeToJson(this);
    }

    public byte[] toBytes() {
        return SerializeUtil.obj2Bit(this);
    }

    /**
     * Does nothing, so subclasses can sit in try-with-resources with no cleanup.
     */
    @Override
    public void close() throws Exception {

    }
}
