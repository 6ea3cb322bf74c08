/*
 * Holds one column as read from MySQL and turns it into the FieldData the templates use, applying
 * the configured field naming rules.
 */
package cn.lanlevo.boot.plugin.mysql.data;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.plugin.config.SysConfig;
import cn.lanlevo.boot.plugin.data.FieldData;

import lombok.Getter;
import lombok.Setter;

/**
 * 数据列: 列名、注释、类型、是否非空、长度
 */
@Getter
@Setter
public class MysqlField {
    private String field;
    private String desc;
    private String type;
    private boolean nonNull;
    private Integer length;

    /**
     * 按 generator.db.tab.field-prefix/-suffix/-separator 得到 Java 字段名, 按 Convert.dbTypeToJavaType 得到类型;
     * 无法映射的列返回空的 FieldData
     */
    public FieldData toFieldData(SysConfig conf) {
        FieldData data = new FieldData();
        String javaType = Convert.dbTypeToJavaType(type);
        // A missing column name, or a type Convert cannot map, returns a blank FieldData, which
        // its isEmpty reports as empty.
        if (Checker.hasEmpty(field, javaType)) {
            return data;
        }
        String name = field;
        String prefix = conf.getDbTabFieldPrefix();
        String suffix = conf.getDbTabFieldSuffix();
        String separator = conf.getDbTabFieldSeparator();
        // Example: f_nick_name_col with prefix f_, suffix _col and separator _ becomes nick_name,
        // then the split parts are merged and titleLower gives nickName. split reads the separator
        // as a regular expression.
        if (Checker.isNotEmpty(prefix) && name.startsWith(prefix)) name = name.substring(prefix.length());
        if (Checker.isNotEmpty(suffix) && name.endsWith(suffix)) name = name.substring(0, name.length() - suffix.length());
        if (Checker.isNotEmpty(separator)) name = Convert.merge(name.split(separator), "", true);
        data.setColumn(field);
        data.setName(Convert.titleLower(name));
        data.setType(javaType);
        // An empty comment falls back to the column name.
        data.setDesc(Checker.isEmpty(desc) ? field : desc);
        data.setNonNull(nonNull);
        data.setLength(length);
        return data;
    }
}
