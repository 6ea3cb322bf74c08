/*
 * Jackson string deserializer that keeps the parent's handling of scalars, so 3 reads as "3", but
 * returns null for an empty string. Whitespace is kept, so " x" stays as it is.
 */
package cn.lanlevo.boot.common.util.extend;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StringDeserializer;

import java.io.IOException;

/**
 * 字符串反序列化: "" 变为 null, 数字和布尔值按文本读取
 */
public class EmptyStringToNullDeserializer extends StringDeserializer {
    public static final EmptyStringToNullDeserializer instance = new EmptyStringToNullDeserializer();

    @Override
    public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String value = super.deserialize(p, ctxt);
        return value == null || value.isEmpty() ? null : value;
    }
}
