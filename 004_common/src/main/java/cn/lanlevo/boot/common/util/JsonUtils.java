package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.util.extend.EmptyInterface;
import cn.lanlevo.boot.common.util.extend.EmptyStringToNullDeserializer;
import cn.lanlevo.boot.common.util.extend.NullValueSerializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * JSON 处理（Jackson）
 *
 */
public final class JsonUtils {

    /**
     * The single shared mapper. It is configured once in the static block, and objectMapper()
     * hands out this same instance, so settings changed through it reach every caller.
     */
    private static ObjectMapper MAPPER = new ObjectMapper();

    static {
        //允许空字符串反序列化为 null 对象
        MAPPER.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        //序列化时不序列化为 null 或空的字段
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        //在JSON字符串中存在,但是在对应的Java类型中却不存在的字段时,不抛异常,直接忽略该属性 
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        //设置当bean中不存在任何属性时不抛异常 
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        MAPPER.configure(SerializationFeature.FAIL_ON_UNWRAPPED_TYPE_IDENTIFIERS, false);
        //WRITE_ENUMS_USING_TO_STRING
        MAPPER.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);

        //允许解析单引号
        MAPPER.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        //设置时区
        MAPPER.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        //时间格式
        MAPPER.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        //空对象报错处理
        MAPPER.getSerializerProvider().setNullValueSerializer(NullValueSerializer.instance);

        // Long, Double and BigDecimal are written as JSON strings, e.g. 9007199254740993L becomes
        // "9007199254740993". JavaScript numbers are exact only up to 2^53, so this keeps every
        // digit, but readers must accept quoted numbers.
        SimpleModule simpleModule = new SimpleModule();
        //Long转json精度丢失问题
        simpleModule.addSerializer(Long.TYPE, ToStringSerializer.instance);
        simpleModule.addSerializer(Long.class, ToStringSerializer.instance);
        simpleModule.addSerializer(long.class, ToStringSerializer.instance);
        //Double 转为字符串
        simpleModule.addSerializer(Double.TYPE, ToStringSerializer.instance);
        simpleModule.addSerializer(Double.class, ToStringSerializer.instance);
        simpleModule.addSerializer(double.class, ToStringSerializer.instance);
        //BigDecimal 转为字符串
        simpleModule.addSerializer(BigDecimal.class, ToStringSerializer.instance);
        // Every String property read by this mapper goes through EmptyStringToNullDeserializer.
        simpleModule.addDeserializer(String.class, EmptyStringToNullDeserializer.instance);
        MAPPER.registerModule(simpleModule);

        //添加jdk8支持
        MAPPER.registerModule(new Jdk8Module());
        //添加对JSR310 时间的支持
        MAPPER.registerModule(new JavaTimeModule());
    }

    public static ObjectMapper objectMapper() {
        return MAPPER;
    }

    /**
     * 把对象转换为 json 串
     *
     * @param obj
     * @return
     * @throws JsonProcessingException
     */
    public static String toJson(Object obj) throws JsonProcessingException {
        // Empty objects give null, but an EmptyInterface object (a Result without data) is still
        // written. Base types, as Checker.isBaseType decides, go through String.valueOf, so a
        // String comes back without JSON quotes: "abc" gives abc, not "\"abc\"".
        if (obj == null || !(obj instanceof EmptyInterface) && Checker.isEmpty(obj)) {
            return null;
        }
        if (Checker.isBaseType(obj)) {
            return String.valueOf(obj);
        } else {
            return MAPPER.writeValueAsString(obj);
        }
    }

    public static String safeToJson(Object obj) {
        return Runner.safeRun(() -> toJson(obj));
    }

    /**
     * 把 json 串解析为 class 对象
     *
     * @param <T>   Obj 的泛型
     * @param json  Json 字符串
     * @param clazz Obj 的 class
     * @return
     * @throws JsonProcessingException
     */
    public static <T> T toObj(String json, Class<T> clazz) throws JsonProcessingException {
        if (Checker.isEmpty(json)) {
            return null;
        }
        return MAPPER.readValue(json, clazz);
    }

    /**
     * 把 json 串解析为 class 对象
     *
     * @param json  Json 字符串
     * @param clazz Obj 的 class
     * @param <T>   Obj 的泛型
     * @return
     */
    public static <T> T safeToObj(String json, Class<T> clazz) {
        if (Checker.isEmpty(json)) {
            return null;
        }
        return Runner.safeRun(() -> {
            // For a base type the raw text is not parsed as JSON: a String target gets json
            // unchanged, a number or boolean target gets the text converted by Convert.
            if (Checker.isBaseType(clazz)) {
                return String.class.equals(clazz) ? (T) json : (T) Convert.toBaseObject(clazz, json);
            }
            return MAPPER.readValue(json, clazz);
        });
    }

    /**
     * 把 json 串解析为 class 对象
     *
     * @param json      Json 字符串
     * @param mainClazz Obj 的 class
     * @param subClazz  Obj 的 class
     * @param <M>       Obj 的泛型
     * @param <S>       Obj 内部元素的泛型
     * @return
     */
    public static <M, S> M safeToObj(String json, Class<M> mainClazz, Class<S> subClazz) {
        if (Checker.isEmpty(json)) {
            return null;
        }
        return Runner.safeRun(() -> {
            // Builds the parametric type, e.g. List<S> or Set<S>, so elements become S instances
            // rather than plain maps.
            JavaType javaType = MAPPER.getTypeFactory().constructParametricType(mainClazz, subClazz);
            return MAPPER.readValue(json, javaType);
        });
    }

    /**
     * 把list json 解析为list对象
     *
     * @param json  Json 字符串
     * @param clazz Obj 的 class
     * @param <T>   Obj 的泛型
     * @return
     */
    public static <T> List<T> safeToList(String json, Class<T> clazz) {
        return safeToObj(json, List.class, clazz);
    }

    public static <T> Set<T> safeToSet(String json, Class<T> clazz) {
        return safeToObj(json, Set.class, clazz);
    }

    /**
     * 把 json 串解析为 Map 对象
     *
     * @param json     Json 字符串
     * @param classKey Map 中 Key 的 Class
     * @param classVal Map 中 Val 的 Class
     * @param <K>      Map 中 Key 的泛型
     * @param <V>      Map 中 Val 的泛型
     * @return
     */
    public static <K, V> Map<K, V> safeToMap(String json, Class<K> classKey, Class<V> classVal) {
        if (Checker.isEmpty(json)) {
            return null;
        }
        return Runner.safeRun(() -> {
            // Always a HashMap, so key order from the JSON is not kept.
            JavaType javaType = MAPPER.getTypeFactory().constructParametricType(HashMap.class, classKey, classVal);
            return (Map<K, V>) MAPPER.readValue(json, javaType);
        });
    }

    /**
     * 把 json 串解析为 JsonNode 对象
     *
     * @param json Json 字符串
     * @return
     * @throws JsonProcessingException
     */
    public static JsonNode toJsonNode(String json) throws JsonProcessingException {
        return Checker.isEmpty(json) ? null : MAPPER.readTree(json);
    }

    /**
     * 把 json 串解析为 JsonNode 对象
     *
     * @param json Json 字符串
     * @return
     */
    public static JsonNode safeToJsonNode(String json) {
        return Checker.isEmpty(json) ? null : Runner.safeRun(() -> toJsonNode(json));
    }

    /**
     * 获取节点的字符串值
     *
     * @param node
     * @param name
     * @return
     */
    public static String getStringValue(JsonNode node, String name) {
        if (Checker.isEmpty(node)) {
            return null;
        }
        JsonNode n = node.get(name);
        // asText on an object or array node gives an empty string, not its JSON.
        return Checker.isEmpty(n) ? null : n.asText();
    }

    /**
     * 获取节点值
     *
     * @param data
     * @param fields
     * @return
     */
    public static JsonNode getValue(JsonNode data, String... fields) {
        if (Checker.isEmpty(data)) {
            return null;
        }
        if (Checker.isEmpty(fields)) {
            return null;
        }
        JsonNode last = data;
        // Walks nested fields in order, e.g. ("a", "b") on {"a":{"b":1}} returns the node 1. A
        // missing level at any depth gives null.
        for (String field : fields) {
            last = last.get(field);
            if (Checker.isEmpty(last)) {
                return null;
            }
        }
        return last;
    }

    /**
     * 判断字符串是否为 JSON 对象格式
     *
     * @param str 待判断字符串
     * @return 是 JSON 对象格式返回 true，否则返回 false
     */
    public static boolean isObject(String str) {
        if (Checker.isEmpty(str)) {
            return false;
        }
        // Only the first and last characters are checked, so "{oops}" counts as an object.
        // isValidJson does a real parse.
        String trimmed = str.trim();
        return trimmed.startsWith("{") && trimmed.endsWith("}");
    }

    /**
     * 判断 JSON 是否 JSON 数组格式
     *
     * @param str 待判断字符串
     * @return 是 JSON 数组格式返回 true，否则返回 false
     */
    public static boolean isArray(String str) {
        if (Checker.isEmpty(str)) {
            return false;
        }
        String trimmed = str.trim();
        return trimmed.startsWith("[") && trimmed.endsWith("]");
    }

    /**
     * 判断在传入的字符串是否为 JSON 格式
     *
     * @param str 待判断字符串
     * @return
     */
    public static boolean isJson(String str) {
        return isObject(str) || isArray(str);
    }

    /**
     * 判断传入的字符串是否为完整的 JSON 格式
     *
     * @param json 待判断字符串
     * @return
     */
    public static boolean isValidJson(String json) {
        try {
            // Any parse failure gives false instead of an exception.
            MAPPER.readTree(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
