/*
 * Boots a small Spring application against a local PostgreSQL database so tests can drive a full
 * PostgreService. It enables auto-configuration, scans this package for @Mapper interfaces, and
 * imports the MyBatis-Plus config, the Redis cache configuration and NoteService. Note maps to
 * table pg_note, and NoteDao is the mapper that NoteService is typed on. table() must rebuild the
 * table before any test saves rows.
 */
package cn.lanlevo.boot.pgtest;

import cn.lanlevo.boot.spring.service.postgresql.config.MybatisPlusConfig;
import cn.lanlevo.boot.spring.service.postgresql.dao.PostgreDao;
import cn.lanlevo.boot.spring.service.postgresql.data.PostgreData;
import cn.lanlevo.boot.spring.service.postgresql.service.PostgreService;

import com.baomidou.mybatisplus.annotation.TableName;

import java.sql.Connection;
import java.sql.DriverManager;

import lombok.Getter;
import lombok.Setter;

import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Import;
import org.springframework.stereotype.Service;

/**
 * A caller's program: an entity on PostgreSQL, its mapper and its PostgreService, with 025's Redis cache.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@MapperScan(basePackageClasses = PgApp.class, annotationClass = Mapper.class)
@Import({MybatisPlusConfig.class, cn.lanlevo.boot.spring.redis.config.SpringLoadConfiguration.class, PgApp.NoteService.class})
public class PgApp {

    @Getter @Setter
    @TableName("pg_note")
    public static class Note extends PostgreData {
        private String title;
        private Integer stars;
        private Long updated;

        /**
         * Keeps a creation time the caller already set. Only a null created is filled, with the
         * current epoch millis.
         */
        public void init() { if (getCreated() == null) setCreated(System.currentTimeMillis()); }

        /**
         * Overwrites updated on every call. PostgreServiceTest expects updated to be non-null
         * after service.update, so the update path reaches this method.
         */
        public void update() { updated = System.currentTimeMillis(); }

        /**
         * Builds an unsaved note with id and created left null; the BIGSERIAL column supplies the
         * id on insert.
         */
        public static Note of(String title, int stars) {
            Note n = new Note();
            n.title = title;
            n.stars = stars;
            return n;
        }
    }

    @Mapper
    public interface NoteDao extends PostgreDao<Note> {
    }

    @Service
    public static class NoteService extends PostgreService<Note, NoteDao> {
    }

    /** Creates an empty pg_note table in the given database. */
    public static void table(String db) throws Exception {
        // Connects to the named database on localhost as postgres with an empty password. Dropping
        // the table first means each test class starts with zero rows and a fresh id sequence.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "postgres", "")) {
            c.createStatement().execute("DROP TABLE IF EXISTS pg_note");
            // id and created back the getters that Note inherits from PostgreData; the other three
            // columns match Note's own fields.
            c.createStatement().execute("CREATE TABLE pg_note (id BIGSERIAL PRIMARY KEY, created BIGINT, title VARCHAR(64), stars INT, updated BIGINT)");
        }
    }
}
