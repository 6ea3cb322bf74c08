/*
 * Runs IdBaseService against a JPA entity nested in the test. The repository is found through
 * considerNestedRepositories and the service is imported into a Spring Boot context. One test
 * works through save, update, field update, lookup, paging, filtered paging and delete. It finally
 * checks that JpaSqlInterceptor logged the insert SQL.
 */
package cn.lanlevo.boot.spring.service.jpa;

import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;
import cn.lanlevo.boot.spring.service.jpa.dao.JpaDao;
import cn.lanlevo.boot.spring.service.jpa.entity.IdBaseEntity;
import cn.lanlevo.boot.spring.service.jpa.interceptor.JpaSqlInterceptor;
import cn.lanlevo.boot.spring.service.jpa.service.IdBaseService;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.util.LinkedHashSet;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.stereotype.Service;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class JpaServiceTest {

    @Getter @Setter
    @Entity
    @Table(name = "jpa_note")
    public static class Note extends IdBaseEntity {
        private String title;
        private Integer stars;
        private Long created;
        private Long updated;

        /**
         * The service is expected to call init on save and update on update; the assertions on
         * created and updated depend on this.
         */
        public void init() { created = System.currentTimeMillis(); }

        public void update() { updated = System.currentTimeMillis(); }

        /**
         * Sets fields directly, so id, created and updated stay null until the note is saved.
         */
        static Note of(String title, int stars) {
            Note n = new Note();
            n.title = title;
            n.stars = stars;
            return n;
        }
    }

    public interface NoteDao extends JpaDao<Long, Note> {
    }

    @Service
    public static class NoteService extends IdBaseService<Note, NoteDao> {
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EntityScan(basePackageClasses = JpaServiceTest.class)
    @EnableJpaRepositories(basePackageClasses = JpaServiceTest.class, considerNestedRepositories = true)
    @Import(NoteService.class)
    static class App {
    }

    @Autowired
    NoteService service;

    @Test
    void serviceJobs() {
        ListAppender<ILoggingEvent> sql = new ListAppender<>();
        sql.start();
        ((Logger) LoggerFactory.getLogger(JpaSqlInterceptor.class)).addAppender(sql);

        Note one = Note.of("alpha", 1);
        assertTrue(service.save(one));
        assertNotNull(one.getId());
        assertNotNull(one.getCreated());
        // Four rows after the batch save: alpha plus beta, alphabet and gamma.
        service.save(List.of(Note.of("beta", 2), Note.of("alphabet", 3), Note.of("gamma", 4)));
        assertEquals(4, service.countAll());
        assertTrue(service.findAll().stream().allMatch(n -> n.getCreated() != null));

        one.setStars(5);
        assertTrue(service.update(one));
        assertNotNull(service.findById(one.getId()).getUpdated());
        List<Note> all = service.findAll();
        // Stars become 15, 12, 13 and 14, all above 10.
        all.forEach(n -> n.setStars(n.getStars() + 10));
        assertTrue(service.update(all));
        assertTrue(service.findAll().stream().allMatch(n -> n.getStars() > 10 && n.getUpdated() != null));
        assertTrue(service.updateField(one.getId(), "title", "alpha2"));
        assertEquals("alpha2", service.findById(one.getId()).getTitle());
        // An id that does not exist returns false rather than throwing.
        assertFalse(service.updateField(-1L, "title", "x"));

        assertTrue(service.existsById(one.getId()));
        // Relies on consecutive identity ids: the id after alpha's belongs to the next note saved,
        // so two rows come back.
        assertEquals(2, service.findByIds(List.of(one.getId(), one.getId() + 1)).size());

        // Page 1 with size 3 over 4 rows holds one row, so page numbers start at 0 here.
        PageData<Note> page = service.findByPage(1, 3);
        assertEquals(4, page.getTotal());
        assertEquals(1, page.getList().size());
        ReqPageData.Sort byStars = new ReqPageData.Sort();
        byStars.setFiled("stars");
        byStars.setAsc(false);
        // Note.of sets stars to 0, which would also filter, so it is cleared and only the title
        // alpha filters. That matches both alpha2 and alphabet, so the match is on part of the
        // text.
        ReqPageData<Note> req = new ReqPageData<>(10, 0, Note.of("alpha", 0), new LinkedHashSet<>(List.of(byStars)));
        req.getParam().setStars(null);
        PageData<Note> filtered = service.findByPage(req);
        // Sorted by stars descending: alpha2 has 15 and alphabet 13.
        assertEquals(List.of("alpha2", "alphabet"), filtered.getList().stream().map(Note::getTitle).toList());

        assertTrue(service.deleteById(one.getId()));
        assertFalse(service.existsById(one.getId()));
        // Deletes the remaining three notes by id, which leaves the table empty.
        assertTrue(service.deleteByIds(service.findAll().stream().map(Note::getId).toList()));
        assertEquals(0, service.countAll());

        // An insert statement must have been logged with the SQL => prefix.
        assertTrue(sql.list.stream().anyMatch(e -> e.getFormattedMessage().startsWith("SQL => insert into jpa_note")));
    }
}
