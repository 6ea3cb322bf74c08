/*
 * Runs NoteService against the test database and Redis: it saves, counts, reads, updates, pages
 * and deletes notes, and checks the cache keys that findById leaves behind. The table is rebuilt
 * once for the whole class, and Redis is flushed only at the start of serviceJobs. Rows and cache
 * entries therefore carry over from one test method to the next.
 */
package cn.lanlevo.boot.pgtest;

import cn.lanlevo.boot.pgtest.PgApp.Note;
import cn.lanlevo.boot.pgtest.PgApp.NoteService;
import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;
import cn.lanlevo.boot.spring.service.postgresql.util.PageUtils;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = PgApp.class)
class PostgreServiceTest {

    @Autowired
    NoteService service;

    @Autowired
    StringRedisTemplate redis;

    @BeforeAll
    static void schema() throws Exception {
        // Runs once per class, so rows saved by one test method are still present in the next.
        PgApp.table("test");
    }

    @Test
    void serviceJobs() {
        // Empties the current Redis database, so each key checked below was written by this test.
        redis.getConnectionFactory().getConnection().serverCommands().flushDb();
        // Taken before any save, so every created stamp falls inside [before, now], and nothing
        // falls inside [0, before - 1].
        long before = System.currentTimeMillis();
        Note one = Note.of("alpha", 1);
        assertTrue(service.save(one));
        assertNotNull(one.getId());
        // The batch adds three rows to the one already saved, which makes the count of four below.
        service.save(List.of(Note.of("beta", 2), Note.of("alphabet", 3), Note.of("gamma", 4)));
        assertEquals(4, service.countAll());
        assertEquals(4, service.countByTime(before, System.currentTimeMillis()));
        assertEquals(0, service.countByTime(0, before - 1));

        // findById is cached under service:NoteService:<id> and evicted by update
        assertEquals("alpha", service.findById(one.getId()).getTitle());
        String key = "service:NoteService:" + one.getId();
        // The key exists only after findById, which shows that the read stored the entity in
        // Redis.
        assertTrue(redis.hasKey(key));
        one.setStars(5);
        assertTrue(service.update(one));
        // Removing the entry forces the next findById to read the database, where stars is now 5.
        assertFalse(redis.hasKey(key));
        assertEquals(5, service.findById(one.getId()).getStars());
        assertNotNull(service.findById(one.getId()).getUpdated());
        // Sets a single column, named by its field name, without sending the whole entity.
        assertTrue(service.updateField(one.getId(), "title", "alpha2"));
        assertEquals("alpha2", service.findById(one.getId()).getTitle());
        List<Note> all = service.findAll();
        // Adds 10 to each note's stars: alpha2 goes 5 to 15, beta 2 to 12, alphabet 3 to 13, gamma
        // 4 to 14. Every count is then above 10.
        all.forEach(n -> n.setStars(n.getStars() + 10));
        assertTrue(service.update(all));
        assertTrue(service.findAll().stream().allMatch(n -> n.getStars() > 10 && n.getUpdated() != null));

        // paging returns one page of rows and the real total
        PageData<Note> page = service.findByPage(1, 3);
        // total counts all four rows, while the page list holds only size = 3 of them.
        assertEquals(4, page.getTotal());
        assertEquals(3, page.getList().size());
        // With stars > 0 all four rows match, so page 2 of size 3 holds the 4 - 3 = 1 remaining
        // row.
        assertEquals(1, service.findByPage(2, 3, Wrappers.<Note>query().gt("stars", 0)).getList().size());
        // like on title matches alpha2 (renamed from alpha) and alphabet, giving a total of 2.
        assertEquals(2, service.findByPage(1, 10, service.q().like(Note::getTitle, "alpha")).getTotal());
        ReqPageData.Sort byStars = new ReqPageData.Sort();
        byStars.setFiled("stars");
        byStars.setAsc(true);
        ReqPageData.Sort bogus = new ReqPageData.Sort();
        // The sort field carries SQL text. The assertion below still expects the rows ordered by
        // stars and the table still present.
        bogus.setFiled("stars; drop table pg_note");
        ReqPageData<Note> req = new ReqPageData<>(10, 1, Note.of("alpha", 0), new LinkedHashSet<>(List.of(byStars, bogus)));
        // Leaves title as the only non-null field of the param, so stars 0 plays no part in the
        // filter.
        req.getParam().setStars(null);
        // "alpha" matches alphabet (13 stars) and alpha2 (15 stars). Ascending stars puts alphabet
        // first, and the exact list shows the title filter is a substring match.
        assertEquals(List.of("alphabet", "alpha2"), service.findByPage(req).getList().stream().map(Note::getTitle).toList());
        assertEquals("gamma", service.findOne(service.q().eq(Note::getTitle, "gamma")).getTitle());
        // Relies on the batch's first row taking the id right after one's, so both ids exist.
        assertEquals(2, service.findByIds(List.of(one.getId(), one.getId() + 1)).size());

        assertTrue(service.deleteById(one.getId()));
        assertFalse(service.existsById(one.getId()));
        // null here shows that no cached copy of the deleted row outlives the delete, even though
        // findById cached it again above.
        assertNull(service.findById(one.getId()));
        assertTrue(service.deleteByIds(List.of(one.getId() + 1)));
        // Four rows minus the two deleted leaves two.
        assertEquals(2, service.countAll());
    }

    @Test
    void clearingTheCache() {
        Note n = Note.of("cached", 1);
        service.save(n);
        Note m = Note.of("cached2", 2);
        service.save(m);
        service.findById(n.getId());
        service.findById(m.getId());
        assertTrue(redis.hasKey("service:NoteService:" + n.getId()));
        // Clears only n's key; m's entry must survive.
        service.clearServiceCacheById(n.getId());
        assertFalse(redis.hasKey("service:NoteService:" + n.getId()));
        assertTrue(redis.hasKey("service:NoteService:" + m.getId()));
        // Caches n again, so clearAllServiceCache has two keys to remove.
        service.findById(n.getId());
        service.clearAllServiceCache();
        assertFalse(redis.hasKey("service:NoteService:" + n.getId()));
        assertFalse(redis.hasKey("service:NoteService:" + m.getId()));
    }

    @Test
    void pageUtils() {
        // Page arguments are current 2, size 5, total 12. convert copies total to total, current
        // to page and records to list, and returns null for null input.
        Page<String> p = new Page<>(2, 5, 12);
        p.setRecords(List.of("a", "b"));
        PageData<String> data = PageUtils.convert(p);
        assertEquals(12, data.getTotal());
        assertEquals(2, data.getPage());
        assertEquals(List.of("a", "b"), data.getList());
        assertNull(PageUtils.convert(null));
    }
}
