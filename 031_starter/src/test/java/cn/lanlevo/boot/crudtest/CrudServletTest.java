/*
 * Exposes a JPA BookService over HTTP through @CrudController and drives it with JSON POSTs to
 * /crud/book/<cmd> on a random port. BookAround appends each hook call to the static CALLS list,
 * and the last assertion checks both which hooks fire and in what order. App wires the web
 * module's configuration, the service and a LocalCacheServiceImpl as the CacheService.
 */
package cn.lanlevo.boot.crudtest;

import cn.lanlevo.boot.cache.CacheService;
import cn.lanlevo.boot.cache.impl.LocalCacheServiceImpl;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.jpa.dao.JpaDao;
import cn.lanlevo.boot.spring.service.jpa.entity.IdBaseEntity;
import cn.lanlevo.boot.spring.service.jpa.service.IdBaseService;
import cn.lanlevo.boot.spring.starter.annotation.CrudController;
import cn.lanlevo.boot.spring.starter.handler.CrudAroundHandler;
import cn.lanlevo.boot.spring.web.config.SpringLoadConfiguration;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.stereotype.Service;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A caller's program on 031_starter: one JPA service exposed through /crud/book/{cmd}.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CrudServletTest {

    @Getter @Setter
    @Entity
    @Table(name = "crud_book")
    public static class Book extends IdBaseEntity {
        private String title;
        private Integer pages;
    }

    public interface BookDao extends JpaDao<Long, Book> {
    }

    /**
     * Copy-on-write because hooks run on server request threads while the test thread reads the
     * list. The list is static, so each test clears it first.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    /**
     * Only these six hooks are overridden. Any other hook the handler offers adds nothing to
     * CALLS.
     */
    public static class BookAround extends CrudAroundHandler<Book> {
        public void createBefore(Book data) { CALLS.add("createBefore:" + data.getTitle()); }

        public void createAfter(Book data) { CALLS.add("createAfter:" + data.getId()); }

        /**
         * A lookup of a missing id passes null here, which is recorded as "findByIdAfter:null".
         */
        public void findByIdAfter(Book data) { CALLS.add("findByIdAfter:" + (data == null ? null : data.getTitle())); }

        public void updateByIdAfter(Book data) { CALLS.add("updateByIdAfter:" + data.getId()); }

        public void pageAfter(PageData<Book> data) { CALLS.add("pageAfter:" + data.getTotal()); }

        public void deleteByIdBefore(Serializable id) { CALLS.add("deleteByIdBefore:" + id); }
    }

    @Service
    @CrudController(path = "book", around = BookAround.class)
    public static class BookService extends IdBaseService<Book, BookDao> {
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EntityScan(basePackageClasses = CrudServletTest.class)
    @EnableJpaRepositories(basePackageClasses = CrudServletTest.class, considerNestedRepositories = true)
    @Import({SpringLoadConfiguration.class, BookService.class})
    static class App {
        @Bean
        CacheService cacheService() {
            return new LocalCacheServiceImpl();
        }
    }

    @LocalServerPort
    int port;

    /**
     * Posts the JSON body, fails with the raw body as the message unless the result's code is 200,
     * and returns the data node. Jackson returns Java null only when the field is absent; an
     * explicit JSON null comes back as a NullNode.
     */
    JsonNode crud(String path, String body) throws Exception {
        HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/crud/" + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        JsonNode node = JsonUtils.safeToJsonNode(res.body());
        assertEquals(200, node.get("code").asInt(), res.body());
        return node.get("data");
    }

    @Test
    void crudCommands() throws Exception {
        CALLS.clear();
        assertTrue(crud("book/create", "{\"title\":\"Dune\",\"pages\":600}").asBoolean());
        assertTrue(crud("book/create", "{\"title\":\"Emma\",\"pages\":400}").asBoolean());
        // title "un" matches only Dune, and the sort field key is spelled "filed" as in
        // ReqPageData.Sort. The total is 1.
        JsonNode page = crud("book/page", "{\"page\":0,\"size\":10,\"param\":{\"title\":\"un\"},\"sorts\":[{\"filed\":\"pages\",\"asc\":false}]}");
        assertEquals(1, page.get("total").asInt());
        // Dune's id. Emma was created right after it, so the expected calls below use id + 1 for
        // her.
        long id = page.get("list").get(0).get("id").asLong();
        assertEquals("Dune", crud("book/findById", "{\"id\":" + id + "}").get("title").asText());
        assertTrue(crud("book/updateById", "{\"id\":" + id + ",\"title\":\"Dune II\",\"pages\":700}").asBoolean());
        // The command "findbyid" in lower case still resolves, so command names are matched
        // without regard to case.
        assertEquals(700, crud("book/findbyid", "{\"id\":" + id + "}").get("pages").asInt());
        assertTrue(crud("book/delById", "{\"id\":" + id + "}").asBoolean());
        // After the delete the response has no data field, and the after-hook sees null.
        assertNull(crud("book/findById", "{\"id\":" + id + "}"));
        // An unknown command and an unknown service path both still answer with code 200 and no
        // data.
        assertNull(crud("book/unknown", "{}"));
        assertNull(crud("nobook/create", "{}"));
        // Creates fire a before-hook and then an after-hook. page fires pageAfter with total 1,
        // updateById fires only its after-hook, and delById fires only its before-hook.
        assertEquals(List.of("createBefore:Dune", "createAfter:" + id, "createBefore:Emma", "createAfter:" + (id + 1), "pageAfter:1",
                "findByIdAfter:Dune", "updateByIdAfter:" + id, "findByIdAfter:Dune II", "deleteByIdBefore:" + id, "findByIdAfter:null"), CALLS);
    }
}
