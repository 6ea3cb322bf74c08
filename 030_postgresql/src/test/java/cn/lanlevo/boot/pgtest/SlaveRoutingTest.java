/*
 * Checks the read/write split: a save through NoteService lands in the master database (test),
 * while countAll and findAll read the slave database (root). The property overrides the slave URL
 * for this class only. Both tables are recreated, and only root is seeded with a row of its own.
 */
package cn.lanlevo.boot.pgtest;

import cn.lanlevo.boot.pgtest.PgApp.Note;
import cn.lanlevo.boot.pgtest.PgApp.NoteService;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The slave points at another database: writes land in master (test), @DBSlave reads come from the slave (root).
 */
@SpringBootTest(classes = PgApp.class, properties = "spring.datasource.dynamic.datasource.slave.url=jdbc:postgresql://127.0.0.1:5432/root")
class SlaveRoutingTest {

    @Autowired
    NoteService service;

    @BeforeAll
    static void schema() throws Exception {
        PgApp.table("test");
        PgApp.table("root");
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/root", "postgres", "")) {
            // The seeded row exists only in root, so reading its title back proves the read went
            // to the slave.
            c.createStatement().execute("INSERT INTO pg_note (created, title, stars) VALUES (1, 'on the slave', 1)");
        }
    }

    @Test
    void readsGoToSlaveWritesToMaster() throws Exception {
        assertTrue(service.save(Note.of("on the master", 2)));
        // Both databases hold exactly one row at this point, so the count alone cannot tell them
        // apart; the title check below can.
        assertEquals(1, service.countAll());
        assertEquals("on the slave", service.findAll().get(0).getTitle());
        // Opens the master directly over JDBC, outside the routing, to confirm the save went
        // there.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "")) {
            var rs = c.createStatement().executeQuery("SELECT title FROM pg_note");
            assertTrue(rs.next());
            assertEquals("on the master", rs.getString(1));
        }
    }
}
