/*
 * Jackson serializer that writes an empty JSON string whatever value it is given, exposed as one
 * shared instance.
 */
package cn.lanlevo.boot.common.util.extend;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * null 值写为空字符串
 */
public class NullValueSerializer extends JsonSerializer<Object> {
    public static final NullValueSerializer instance = new NullValueSerializer();

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeString("");
    }
}
