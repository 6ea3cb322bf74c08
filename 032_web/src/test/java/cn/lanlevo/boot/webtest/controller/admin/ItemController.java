/*
 * An in-memory IService keyed by Long backs the AbsChangeController base, so no database is
 * needed. Rows live in a map that every service call shares. The four overridden hooks each append
 * a tagged string to HOOKS, so a test can read which hooks ran, in what order, and with which name
 * or id.
 */
package cn.lanlevo.boot.webtest.controller.admin;

import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;
import cn.lanlevo.boot.spring.service.api.data.PageData;
import cn.lanlevo.boot.spring.service.api.data.ReqPageData;
import cn.lanlevo.boot.spring.service.api.service.IService;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;
import cn.lanlevo.boot.spring.web.controller.AbsChangeController;
import cn.lanlevo.boot.spring.web.enums.AuthType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.bind.annotation.RestController;

/**
 * A caller's subclass of the base controllers over an in-memory IService, under the "admin" prefix.
 */
@RestController
@UrlMapping(value = "item", auth = AuthType.NONE)
public class ItemController extends AbsChangeController<Long, ItemController.Item, ItemController.ItemService> {

    /**
     * Static and shared across requests and tests, so a test must clear it before the calls it
     * wants to count. CopyOnWriteArrayList lets request threads append while the test reads.
     * Entries look like "beforeAdd:pen" or "afterDel:3".
     */
    public static final List<String> HOOKS = new CopyOnWriteArrayList<>();

    @Getter @Setter
    public static class Item extends LanlevoEntity {
        private Long id;
        private String name;
    }

    public static class ItemService implements IService<Long, Item> {
        /**
         * TreeMap keeps rows in ascending id order, and ids only grow, so findAll and every page
         * list items oldest first.
         */
        final Map<Long, Item> rows = new TreeMap<>();
        /**
         * Next id to hand out; starts at 1 and is never reused, even after a delete.
         */
        long next = 1;

        /**
         * Overwrites any id the caller set, so the first saved item gets 1 and the second gets 2.
         */
        public boolean save(Item e) { e.setId(next++); rows.put(e.getId(), e); return true; }
        public Collection<Item> save(Collection<Item> es) { es.forEach(this::save); return es; }
        /**
         * replace acts only on an existing id, so updating an unknown id returns false and inserts
         * nothing.
         */
        public boolean update(Item e) { return rows.replace(e.getId(), e) != null; }
        /**
         * Returns true whatever the per-item results were, since each single update's result is
         * dropped.
         */
        public boolean update(Collection<Item> es) { es.forEach(this::update); return true; }
        /**
         * Only the "name" field can change; a missing id or any other field name gives false, and
         * a null value is stored as the text "null".
         */
        public boolean updateField(Long id, String field, Object value) {
            Item i = rows.get(id);
            if (i == null || !"name".equals(field)) return false;
            i.setName(String.valueOf(value));
            return true;
        }
        public boolean deleteById(Long id) { return rows.remove(id) != null; }
        /**
         * Ids with no row are simply skipped; the result is true either way.
         */
        public boolean deleteByIds(Collection<Long> ids) { ids.forEach(rows::remove); return true; }
        public boolean existsById(Long id) { return rows.containsKey(id); }
        public Item findById(Long id) { return rows.get(id); }
        /**
         * An unknown id yields a null element in its place, so positions stay aligned with the
         * input ids.
         */
        public List<Item> findByIds(Collection<Long> ids) { return ids.stream().map(rows::get).toList(); }
        public List<Item> findAll() { return new ArrayList<>(rows.values()); }
        public long countAll() { return rows.size(); }
        /**
         * Pages are zero-based and both bounds clamp to the list size. With 5 items and size 2,
         * page 0 gives items 1 and 2, page 2 gives item 5 alone, and page 3 gives an empty list
         * because both bounds become 5.
         */
        public PageData<Item> findByPage(int page, int size) {
            List<Item> all = findAll();
            return new PageData<Item>().setTotal(all.size()).setPage(page).setSize(size)
                    .setList(all.subList(Math.min(page * size, all.size()), Math.min((page + 1) * size, all.size())));
        }
        /**
         * Only the page and size of the request are used; anything else it carries has no effect.
         */
        public PageData<Item> findByPage(ReqPageData<Item> req) { return findByPage(req.getPage(), req.getSize()); }
    }

    @Override
    protected void beforeAdd(Item data) { HOOKS.add("beforeAdd:" + data.getName()); }

    @Override
    protected void afterAdd(Item data) { HOOKS.add("afterAdd:" + data.getId()); }

    @Override
    protected void afterDel(Long id) { HOOKS.add("afterDel:" + id); }

    @Override
    protected void afterUpdateField(cn.lanlevo.boot.common.data.ObjectFieldData<Long> data) { HOOKS.add("afterUpdateField:" + data.getId()); }
}
