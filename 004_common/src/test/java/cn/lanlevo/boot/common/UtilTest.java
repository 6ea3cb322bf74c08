/*
 * Unit checks for Checker, UUID, DateUtils, TreeUtils, ReflectUtils, LocalCache, CacheUtils,
 * LockKey, BrowserDetector and ThrowableUtils. Node is a minimal ITreeNode with Integer ids that
 * serves both the tree test and the reflection test.
 */
package cn.lanlevo.boot.common;

import cn.lanlevo.boot.common.cache.LocalCache;
import cn.lanlevo.boot.common.constant.Browser;
import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.common.util.BrowserDetector;
import cn.lanlevo.boot.common.util.CacheUtils;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.DateUtils;
import cn.lanlevo.boot.common.util.LockKey;
import cn.lanlevo.boot.common.util.ReflectUtils;
import cn.lanlevo.boot.common.util.ThrowableUtils;
import cn.lanlevo.boot.common.util.TreeUtils;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.common.util.extend.ITreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;
import lombok.Setter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class UtilTest {

    /**
     * selfId and parentId are the links TreeUtils reads. compareTo orders siblings by id and
     * unboxes both ids, so a null id throws.
     */
    @Getter @Setter
    public static class Node implements ITreeNode<Integer, Node> {
        private Integer id;
        private Integer pid;
        private String name;
        private List<Node> children;

        Node(Integer id, Integer pid) {
            this.id = id;
            this.pid = pid;
        }

        public Node() {
        }

        public Integer selfId() { return id; }

        public Integer parentId() { return pid; }

        public int compareTo(Node o) { return Integer.compare(id, o.id); }
    }

    @Test
    void checkerRules() {
        // null, an empty string, empty byte and int arrays, an empty map and a fresh Result all
        // count as empty; zero and a single space do not.
        assertTrue(Checker.isEmpty(null));
        assertTrue(Checker.isEmpty(""));
        assertTrue(Checker.isEmpty(new byte[0]));
        assertTrue(Checker.isEmpty(new int[0]));
        assertTrue(Checker.isEmpty(Map.of()));
        assertTrue(Checker.isEmpty(new Result<>()));
        assertFalse(Checker.isEmpty(0));
        assertFalse(Checker.isEmpty(" "));
        assertTrue(Checker.hasEmpty("a", null));
        // isAllEmpty needs every argument empty, so null together with 1 gives false.
        assertTrue(Checker.isAllEmpty(null, "", List.of()));
        assertFalse(Checker.isAllEmpty(null, 1));
        assertTrue(Checker.in(new String[]{"a", "b"}, "b"));
        // Boxed numbers, primitive classes and strings count as base types, a plain Object does
        // not; for ports, 65535 passes while 0 and 65536 fail.
        assertTrue(Checker.isBaseType(1L) && Checker.isBaseType(int.class) && Checker.isBaseType("s"));
        assertFalse(Checker.isBaseType(new Object()));
        assertTrue(Checker.isPort(65535) && !Checker.isPort(0) && !Checker.isPort(65536));
    }

    @Test
    void ids() {
        // uuid is 32 lowercase hex digits with no dashes. ulid is 26 characters, and the first 10
        // characters of a later ulid never sort lower; uid values are positive and strictly
        // increasing.
        assertTrue(UUID.uuid().matches("[0-9a-f]{32}"));
        String a = UUID.ulid();
        String b = UUID.ulid();
        assertEquals(26, a.length());
        assertTrue(a.substring(0, 10).compareTo(b.substring(0, 10)) <= 0);
        long u1 = UUID.uid();
        long u2 = UUID.uid();
        assertTrue(u1 > 0 && u2 > u1);
    }

    @Test
    void dates() {
        // Only the first 10 characters of the formatted value are compared.
        assertEquals("2023-08-19", DateUtils.fmt(1692431281L, "yyyy-MM-dd").substring(0, 10));
        // The one-argument parse reads the seconds form and must give the same instant as the
        // explicit minutes pattern; unparseable text yields null instead of an exception.
        assertEquals(DateUtils.parse("2023-08-19 10:00:00").getTime(), DateUtils.parse("2023-08-19 10:00", "yyyy-MM-dd HH:mm").getTime());
        assertNull(DateUtils.parse("not a date"));
    }

    @Test
    void tree() {
        // Node 1 has no parent, 2 and 3 hang under 1, and 4 hangs under 3. Node 5 points to 99,
        // which is absent, so 5 also becomes a root. Children come out sorted, 2 before 3,
        // although 3 is listed first, and index 1 of root 1's children is node 3 holding 4.
        List<Node> nodes = new ArrayList<>(List.of(new Node(3, 1), new Node(1, null), new Node(2, 1), new Node(4, 3), new Node(5, 99)));
        List<Node> roots = TreeUtils.toTree(nodes);
        assertEquals(List.of(1, 5), roots.stream().map(Node::getId).toList());
        assertEquals(List.of(2, 3), roots.get(0).getChildren().stream().map(Node::getId).toList());
        assertEquals(4, roots.get(0).getChildren().get(1).getChildren().get(0).getId());
    }

    @Test
    void reflection() {
        Node n = ReflectUtils.newInstance(Node.class);
        assertTrue(ReflectUtils.setFieldValue(n, "name", "x"));
        n.setId(7);
        Map<String, Object> map = ReflectUtils.toMap(n);
        // toMap leaves out null fields; pid and children are unset, so only name and id remain.
        assertEquals(Map.of("name", "x", "id", 7), map);
        assertEquals("name", ReflectUtils.fetch(n, ReflectUtils.getFieldByName(Node.class, "name")).getKey());
        // a field of an interface type (List) has no fields of its own
        assertEquals(Map.of(), ReflectUtils.analyzeStructure(Node.class).get("children"));
    }

    @Test
    void cachesAndLocks() {
        LocalCache<String, String> cache = new LocalCache<>(1L, TimeUnit.MINUTES);
        cache.put("k", "v");
        assertEquals("v", cache.get("k"));
        assertTrue(cache.hasKey("k"));
        cache.remove("k");
        assertNull(cache.get("k"));

        AtomicInteger loads = new AtomicInteger();
        // The second call finds v1 under the same key and skips the loader, so loads stays at 1.
        assertEquals("v1", CacheUtils.get("test", 1, () -> "v" + loads.incrementAndGet()));
        assertEquals("v1", CacheUtils.get("test", 1, () -> "v" + loads.incrementAndGet()));
        assertEquals(1, loads.get());

        // getLock returns one String instance for equal inputs, even when given two distinct
        // String objects, so equal keys share one object to lock on.
        assertSame(LockKey.getLock("A_", 5), LockKey.getLock("A_", 5));
        assertEquals("A_5", LockKey.getLock("A_", 5));
        assertEquals("B_5", LockKey.getLock("B_", 5));
        assertSame(LockKey.getLock(new String("key")), LockKey.getLock(new String("key")));
    }

    @Test
    void browsers() {
        // The Edge and Opera strings still contain the Chrome token, so their own markers must
        // decide. Safari's string lacks Chrome, Firefox maps to MOZILLA and curl is UNKNOWN.
        String chrome = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        assertEquals(Browser.CHROME, BrowserDetector.detect(chrome));
        assertEquals(Browser.EDGE, BrowserDetector.detect(chrome + " Edg/120.0.2210.91"));
        assertEquals(Browser.OPERA, BrowserDetector.detect(chrome + " OPR/105.0.0.0"));
        assertEquals(Browser.SAFARI, BrowserDetector.detect("Mozilla/5.0 (Macintosh; Intel Mac OS X 14_2) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.2 Safari/605.1.15"));
        assertEquals(Browser.MOZILLA, BrowserDetector.detect("Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0"));
        assertEquals(Browser.UNKNOWN, BrowserDetector.detect("curl"));
    }

    @Test
    void throwableInfo() {
        // The map carries the message under msg and a non-empty list under list.
        Map<String, Object> info = ThrowableUtils.info(new IllegalStateException("boom"), "cn.lanlevo");
        assertEquals("boom", info.get("msg"));
        assertFalse(((List<?>) info.get("list")).isEmpty());
    }
}
