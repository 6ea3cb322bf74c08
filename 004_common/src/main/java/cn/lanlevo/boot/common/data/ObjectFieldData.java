package cn.lanlevo.boot.common.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Generated;

/**
 * 描述：对象字段映射
 */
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

    /**
     * 描述 id
     */
    @Generated
    @SuppressWarnings("all")
    public ID getId() {
        return this.id;
    }

    /**
     * 描述 field
     */
    @Generated
    @SuppressWarnings("all")
    public String getField() {
        return this.field;
    }

    /**
     * 描述 value
     */
    @Generated
    @SuppressWarnings("all")
    public Object getValue() {
        return this.value;
    }

    /**
     * 描述 id
     *
     * @param id {@link ID}
     */
    @Generated
    @SuppressWarnings("all")
    public void setId(final ID id) {
        this.id = id;
    }

    /**
     * 描述 field
     *
     * @param field {@link String}
     */
    @Generated
    @SuppressWarnings("all")
    public void setField(final String field) {
        this.field = field;
    }

    /**
     * 描述 value
     *
     * @param value {@link Object}
     */
    @Generated
    @SuppressWarnings("all")
    public void setValue(final Object value) {
        this.value = value;
    }
}
