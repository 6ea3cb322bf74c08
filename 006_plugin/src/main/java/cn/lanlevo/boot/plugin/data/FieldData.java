/*
 * One column as the code templates see it. isEmpty is true when column, name or type is missing,
 * which is how an unmappable column is marked; equality ignores Base's fields.
 */
package cn.lanlevo.boot.plugin.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 模板中的字段: 列名、Java 字段名、Java 类型、注释、是否非空、长度
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class FieldData extends Base implements EmptyInterface {
    private String column;
    private String name;
    private String type;
    private String desc;
    private boolean nonNull;
    private Integer length;

    @Override
    public boolean isEmpty() {
        return Checker.hasEmpty(column, name, type);
    }
}
