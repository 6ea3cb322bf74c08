/*
 * Runs plain JDBC queries. The constructor loads the driver class by name and fails with
 * SysCode.CONFIG_ERROR if it is absent. Each select opens a fresh connection, copies every row
 * into an Object[] and closes everything before returning.
 */
package cn.lanlevo.boot.plugin.mysql;

import cn.lanlevo.boot.common.constant.SysCode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC 查询: 每行一个 Object[], 按列的顺序
 */
public class MysqlConnection {

    private final String url;
    private final String user;
    private final String password;

    public MysqlConnection(String driver, String url, String user, String password) {
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            throw SysCode.CONFIG_ERROR.exception(e);
        }
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public List<Object[]> select(String sql) {
        List<Object[]> rows = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(url, user, password);
             Statement statement = conn.createStatement();
             ResultSet rs = statement.executeQuery(sql)) {
            // JDBC columns are 1-based, hence i + 1 when filling the 0-based row.
            int count = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
        } catch (Exception e) {
            // Any SQL or connection failure becomes an EXEC_ERROR exception, and the rows gathered
            // so far are dropped.
            throw SysCode.EXEC_ERROR.exception(e);
        }
        return rows;
    }
}
