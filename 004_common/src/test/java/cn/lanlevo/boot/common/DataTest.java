/*
 * Tests for the common module covering result and code objects, JSON and XML conversion, and CSV
 * reading. They use two small beans: Item for JSON and CSV rows, and Msg, whose @JsonProperty
 * names match the XML element names.
 */
package cn.lanlevo.boot.common;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.data.Code;
import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.common.exception.LanlevoException;
import cn.lanlevo.boot.common.util.CsvReader;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.XmlUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class DataTest {

    @Getter @Setter
    public static class Item {
        private String name;
        private Long id;
    }

    @Getter @Setter
    public static class Msg {
        @JsonProperty("ToUserName")
        private String to;
        @JsonProperty("CreateTime")
        private Long time;
    }

    @Test
    void resultAndCode() {
        String attached = SysCode.NOT_FOUND.getAttached();
        LanlevoException e = SysCode.NOT_FOUND.exception();
        Result<Object> r = SysCode.NOT_FOUND.result();
        assertEquals(attached, SysCode.NOT_FOUND.getAttached(), "the shared constant keeps its text");
        assertEquals(404, r.getCode());
        assertFalse(r.isSuccess());
        assertNotNull(e);
        // an error result without data still prints as JSON
        assertTrue(r.toString().contains("\"code\":404"), r.toString());
        assertTrue(Result.of(List.of(1)).isSuccess());
        // attached text goes to this result only, not to the shared constant
        assertEquals("x", Result.of(SysCode.SUCCESS).attached("x").getMessage().getAttached());
        assertEquals("请求已成功", SysCode.SUCCESS.getAttached());
    }

    @Test
    void sysCodesAreUnique() throws Exception {
        Set<String> pairs = new HashSet<>();
        for (Field f : SysCode.class.getFields()) {
            // Scans the public static fields of SysCode that hold a Code. A duplicate code and
            // subCode pair makes add return false, and the failure message names the field.
            if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof Code c) {
                assertTrue(pairs.add(c.getCode() + "/" + c.getSubCode()), f.getName());
            }
        }
    }

    @Test
    void json() {
        Item item = new Item();
        item.setName("a");
        // 9007199254740993 is 2^53 + 1, beyond the integers a double holds exactly. The test
        // expects it written as a string and read back as the exact long.
        item.setId(9007199254740993L);
        String json = JsonUtils.safeToJson(item);
        assertTrue(json.contains("\"id\":\"9007199254740993\""), json);
        Item back = JsonUtils.safeToObj(json, Item.class);
        assertEquals(9007199254740993L, back.getId());
        assertEquals(12L, JsonUtils.safeToObj("12", Long.class));
        // Plain text requested as String comes back unchanged, leading space included.
        assertEquals(" x", JsonUtils.safeToObj(" x", String.class));
        // An empty string comes back as null, and a number in a string field comes back as its
        // text.
        assertNull(JsonUtils.safeToObj("{\"name\":\"\"}", Item.class).getName());
        assertEquals("3", JsonUtils.safeToObj("{\"name\":3}", Item.class).getName());
        assertEquals(2, JsonUtils.safeToList("[{\"name\":\"a\"},{\"name\":\"b\"}]", Item.class).size());
        // Malformed JSON yields null instead of an exception.
        assertNull(JsonUtils.safeToObj("{bad", Item.class));
    }

    @Test
    void xml() {
        // The CDATA content is unwrapped, and the unknown Other element must be ignored when
        // mapping to Msg.
        String xml = "<xml><ToUserName><![CDATA[gh_1]]></ToUserName><CreateTime>1348831860</CreateTime><Other>x</Other></xml>";
        Map<String, Object> map = XmlUtils.safeToMap(xml, Object.class);
        assertEquals("gh_1", map.get("ToUserName"));
        Msg msg = XmlUtils.safeToObj(xml, Msg.class);
        assertEquals("gh_1", msg.getTo());
        assertEquals(1348831860L, msg.getTime());
        // An unclosed document returns null.
        assertNull(XmlUtils.safeToObj("<xml><a>", Msg.class));
    }

    @Test
    void csv(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("a.csv");
        // A header line, then two data rows with a row of empty fields between them.
        Files.writeString(file, "name,id\nx,1\n,\ny,2\n");
        // Passing true skips the header. The mapper returns null for rows with fewer than two
        // fields, and the expected result holds only the x and y rows.
        List<Item> items = CsvReader.read(file.toString(), true, f -> {
            if (f.length < 2) return null;
            Item i = new Item();
            i.setName(f[0]);
            i.setId(Long.valueOf(f[1]));
            return i;
        });
        assertEquals(List.of("x", "y"), items.stream().map(Item::getName).toList());
    }
}
