/*
 * Lists the tables of the configured MySQL schema from information_schema and turns each into a
 * MysqlTable holding one MysqlField per column. The connection built from SysConfig settings runs
 * one table query. It then runs one column query for each table that is not skipped, so a schema
 * with N kept tables costs N+1 queries.
 */
package cn.lanlevo.boot.plugin.mysql;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.plugin.config.SysConfig;
import cn.lanlevo.boot.plugin.mysql.data.MysqlField;
import cn.lanlevo.boot.plugin.mysql.data.MysqlTable;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads table and column metadata of the configured MySQL schema.
 */
@Component
public class MysqlServer {

    private final static String QUERY_TABLE_SQL_FMT = "select table_name,table_comment "
            + " from information_schema.tables "
            + " where table_schema = '%s';";
    private final static String QUERY_FIELD_SQL_FMT = "select column_name,column_comment,data_type,"
            + "column_default,is_nullable,column_key,numeric_scale,character_maximum_length,numeric_precision "
            + "from information_schema.columns where table_schema = '%s' and table_name='%s';";

    @Autowired
    private SysConfig conf;

    private MysqlConnection connection = null;

    /**
     * Runs once after injection, so conf is already set when the connection is built from its
     * driver, URL and credentials.
     */
    @PostConstruct
    private void init() {
        this.connection = new MysqlConnection(conf.getDbMysqlDriver(),
                conf.getDBUrl(),
                conf.getDbMysqlUser(),
                conf.getDbMysqlPassword());
    }

    public List<MysqlTable> loadDatabaseInfo() {
        // Rebuilds the connection if it is still empty here, so a call never works on a missing
        // connection.
        if (Checker.isEmpty(this.connection)) {
            init();
        }
        // table
        String tableSql = String.format(QUERY_TABLE_SQL_FMT, conf.getDbMysqlDatabase());
        List<Object[]> tables = this.connection.select(tableSql);

        // field
        List<MysqlTable> mysqlTables = new ArrayList<>();
        for (Object[] table : tables) {
            // Row positions follow the select list: index 0 is table_name and index 1 is
            // table_comment.
            String tableName = Convert.toStr(table[0]);

            // Tables for which SysConfig.includes returns true get no entry in the result.
            if (SysConfig.includes(tableName)) {
                continue;
            }

            String tableDesc = Convert.toStr(table[1]);
            MysqlTable mysqlTable = new MysqlTable();
            mysqlTable.setTable(tableName);
            mysqlTable.setDesc(tableDesc);
            // A HashSet does not keep the column order of the query result.
            Set<MysqlField> mysqlFields = new HashSet<>();
            String fieldSql = String.format(QUERY_FIELD_SQL_FMT, conf.getDbMysqlDatabase(), tableName);
            List<Object[]> fieldList = this.connection.select(fieldSql);
            for (Object[] fields : fieldList) {
                String fieldName = Convert.toStr(fields[0]);
                String fieldDesc = Convert.toStr(fields[1]);
                String fieldType = Convert.toStr(fields[2]);
                // Index 4 is is_nullable, 7 is character_maximum_length and 8 is
                // numeric_precision, matching the select list.
                String isNullable = Convert.toStr(fields[4]);
                // If any conversion or the max step throws, the length stays at 200.
                Integer characterLength = 200;
                try {
                    Integer charLength = Convert.toInt(fields[7]);
                    Integer numPrecision = Convert.toInt(fields[8]);
                    characterLength = Convert.max(charLength, numPrecision);
                } catch (Exception e) {
                    // ignore
                }

                MysqlField mysqlField = new MysqlField();
                mysqlField.setField(fieldName);
                mysqlField.setDesc(fieldDesc);
                mysqlField.setType(fieldType);
                mysqlField.setNonNull(Objects.equals("NO", isNullable));
                // Falls back to 50 when Checker reports the merged length as empty.
                mysqlField.setLength(Checker.isEmpty(characterLength) ? 50 : characterLength);

                mysqlFields.add(mysqlField);
            }

            mysqlTable.setFields(mysqlFields);
            mysqlTables.add(mysqlTable);
        }

        return mysqlTables;
    }

}
