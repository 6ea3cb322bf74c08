/*
 * Integration test for the code generator against a live MySQL server. schema recreates the
 * gen_test database with three tables once. Each generating test then launches the Generator
 * application with overrides for the database and a temporary save path, and inspects the Java
 * files written. namingRules checks TableData and MysqlField naming directly, without a database.
 */
package cn.lanlevo.boot.plugin;

import cn.lanlevo.boot.plugin.config.SysConfig;
import cn.lanlevo.boot.plugin.data.FieldData;
import cn.lanlevo.boot.plugin.data.TableData;
import cn.lanlevo.boot.plugin.mysql.data.MysqlField;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;

import static org.junit.jupiter.api.Assertions.*;

class GeneratorTest {

    @BeforeAll
    static void schema() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
            var s = c.createStatement();
            // Dropping first lets every run start from the same schema.
            s.execute("DROP DATABASE IF EXISTS gen_test");
            s.execute("CREATE DATABASE gen_test");
            // The columns cover a tab_ table prefix, NOT NULL with a comment, DECIMAL, DATETIME, a
            // POINT column with no Java mapping, and created and updated columns.
            s.execute("CREATE TABLE gen_test.tab_user_info (id BIGINT AUTO_INCREMENT PRIMARY KEY, created BIGINT, updated BIGINT,"
                    + " user_name VARCHAR(64) NOT NULL COMMENT '用户名', age INT COMMENT '年龄', balance DECIMAL(10,2), birthday DATETIME, geo POINT) COMMENT '用户信息'");
            s.execute("CREATE TABLE gen_test.book_shelf (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100) NOT NULL, pages INT)");
            // No file for this table appears in the expected MyBatis list.
            s.execute("CREATE TABLE gen_test.tab_system_config (id BIGINT PRIMARY KEY, k VARCHAR(10))");
        }
    }

    static List<String> run(Path dir, String... extra) throws Exception {
        // Extra arguments are appended after the database and save path.
        String[] args = Stream.concat(Stream.of("--generator.db.mysql.database=gen_test", "--generator.pro.save-path=" + dir), Stream.of(extra)).toArray(String[]::new);
        // Generation must happen during the run, since files are listed right after the context is
        // closed; output lands under demo/src/main/java in the save path.
        SpringApplication.run(Generator.class, args).close();
        Path root = dir.resolve("demo/src/main/java");
        try (Stream<Path> files = Files.walk(root)) {
            // Paths are made relative to that root and sorted, so the list compares in a fixed
            // order.
            return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString()).sorted().toList();
        }
    }

    @Test
    void mybatisMode(@TempDir Path dir) throws Exception {
        // Default mode yields an admin controller, a front controller, a service, a dao and an
        // entity per table; tab_user_info loses its tab_ prefix and becomes UserInfo.
        assertEquals(List.of(
                "com/example/demo/controller/admin/ABookShelfController.java", "com/example/demo/controller/admin/AUserInfoController.java",
                "com/example/demo/controller/front/FBookShelfController.java", "com/example/demo/controller/front/FUserInfoController.java",
                "com/example/demo/service/BookShelfService.java", "com/example/demo/service/UserInfoService.java",
                "com/example/demo/service/dao/BookShelfDao.java", "com/example/demo/service/dao/UserInfoDao.java",
                "com/example/demo/service/entity/BookShelf.java", "com/example/demo/service/entity/UserInfo.java"), run(dir));
        String entity = Files.readString(dir.resolve("demo/src/main/java/com/example/demo/service/entity/UserInfo.java"));
        assertTrue(entity.contains("@TableName(\"tab_user_info\")") && entity.contains("public class UserInfo extends PostgreData"));
        assertTrue(entity.contains("private String userName;") && entity.contains("private java.math.BigDecimal balance;") && entity.contains("/** 用户名 */"));
        // The unmappable geo column and the created and updated columns must not be written into
        // the entity.
        assertFalse(entity.contains("geo") || entity.contains("created") || entity.contains("updated"));
        String admin = Files.readString(dir.resolve("demo/src/main/java/com/example/demo/controller/admin/AUserInfoController.java"));
        assertTrue(admin.contains("@UrlMapping(value = \"user-info\"") && admin.contains("extends AbsChangeController<Long, UserInfo, UserInfoService>"));
    }

    @Test
    void jpaMode(@TempDir Path dir) throws Exception {
        List<String> files = run(dir, "--generator.pro.jpa=true");
        // JPA mode gives eight files, one of them a service implementation.
        assertEquals(8, files.size(), files.toString());
        assertTrue(files.contains("com/example/demo/service/impl/BookShelfServiceImpl.java"));
        String entity = Files.readString(dir.resolve("demo/src/main/java/com/example/demo/service/entity/BookShelf.java"));
        assertTrue(entity.contains("@Table(name = \"book_shelf\")") && entity.contains("extends IdBaseEntity"));
        // NOT NULL turns into nullable = false, while pages gets a plain @Column.
        assertTrue(entity.contains("@Column(name = \"title\", nullable = false)") && entity.contains("@Column(name = \"pages\")"));
        String impl = Files.readString(dir.resolve("demo/src/main/java/com/example/demo/service/impl/BookShelfServiceImpl.java"));
        assertTrue(impl.contains("extends IdBaseService<BookShelf, BookShelfDao> implements BookShelfService"));
    }

    @Test
    void namingRules() {
        SysConfig conf = new SysConfig();
        conf.setProBasePkg("com.x");
        conf.setDbTabPrefix("t_");
        conf.setDbTabSuffix("_tab");
        conf.setDbTabSeparator("_");
        conf.setDbTabFieldPrefix("f_");
        conf.setDbTabFieldSuffix("_col");
        conf.setDbTabFieldSeparator("_");
        MysqlField field = new MysqlField();
        field.setField("f_nick_name_col");
        field.setType("varchar");
        MysqlField unknown = new MysqlField();
        unknown.setField("shape");
        unknown.setType("polygon");
        TableData table = new TableData();
        // t_order_item_tab minus t_ and _tab is order_item, giving OrderItem and the path
        // order-item. The empty comment falls back to the raw table name. The polygon column is
        // dropped, so nickName is the lone field and Set.of order does not matter.
        table.set(conf, "t_order_item_tab", "", Set.of(field, unknown));
        assertEquals("OrderItem", table.getEntityName());
        assertEquals("order-item", table.getControllerPath());
        assertEquals("com.x.service.entity.OrderItem", table.getEntityImport());
        assertEquals("t_order_item_tab", table.getDesc());
        FieldData data = table.getFields().iterator().next();
        assertEquals(1, table.getFields().size());
        assertEquals("nickName", data.getName());
        assertEquals("f_nick_name_col", data.getColumn());
        assertTrue(unknown.toFieldData(conf).isEmpty());
    }
}
