package cn.lanlevo.boot.common.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * 描述：对象字段映射
 */
@Getter
@Setter
@Schema(name = "对象字段映射", description = "对象字段映射信息")
public class ObjectFieldData<ID> extends Base {
    /**
     * 描述 数据ID
     */
    @Schema(description = "数据对象ID")
    private ID id;
    /**
     * 描述 数据字段
     */
    @Schema(description = "数据对象字段", defaultValue = "ste")
    private String field;
    /**
     * 描述 数据值
     */
    @Schema(description = "数据对象字段对应的值")
    private Object value;
}
