/*
 * Holds a table's name, comment and columns as read from MySQL; toTableData passes them with the
 * config to TableData.set, which derives the names and fields.
 */
package cn.lanlevo.boot.plugin.mysql.data;

import cn.lanlevo.boot.plugin.config.SysConfig;
import cn.lanlevo.boot.plugin.data.TableData;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * 数据表: 表名、注释、字段
 */
@Getter
@Setter
public class MysqlTable {
    private String table;
    private String desc;
    private Set<MysqlField> fields;

    public TableData toTableData(SysConfig conf) {
        TableData data = new TableData();
        data.set(conf, table, desc, fields);
        return data;
    }
}
