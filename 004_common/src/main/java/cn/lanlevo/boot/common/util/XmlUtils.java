/*
 * Parses XML with one shared Jackson XmlMapper, either into a map keyed by element name or into a
 * typed object. Empty input returns null, and parsing runs through Runner.safeRun.
 */
package cn.lanlevo.boot.common.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * XML 处理（Jackson XmlMapper）, 格式错误时返回 null
 */
public final class XmlUtils {

    private static final XmlMapper MAPPER = new XmlMapper();

    static {
        // Unknown elements are skipped instead of failing the whole parse, so extra fields in a
        // message are tolerated.
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * 根元素下的子元素: 元素名 -> 值
     */
    public static <V> Map<String, V> safeToMap(String xml, Class<V> clazz) {
        if (Checker.isEmpty(xml)) {
            return null;
        }
        return Runner.safeRun(() -> {
            // Builds a HashMap<String, V> type so that each child element's value is converted to
            // clazz.
            JavaType type = MAPPER.getTypeFactory().constructMapType(HashMap.class, String.class, clazz);
            return MAPPER.readValue(xml, type);
        });
    }

    public static <T> T safeToObj(String xml, Class<T> clazz) {
        if (Checker.isEmpty(xml)) {
            return null;
        }
        return Runner.safeRun(() -> MAPPER.readValue(xml, clazz));
    }
}
