/*
 * Jackson serializer that writes dates as formatted strings. createContextual takes the pattern
 * from a field's @DateFmt annotation and falls back to "yyyy-MM-dd HH:mm:ss". serialize turns the
 * value into a TemporalAccessor before formatting it.
 */
package cn.lanlevo.boot.common.util.extend;

import cn.lanlevo.boot.common.annotation.DateFmt;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * 按字段上 @DateFmt 的 fmt 格式化日期 (Date, java.time 类型, 毫秒时间戳)
 */
public class DateFmtSerializer extends JsonSerializer<Object> implements ContextualSerializer {
    private final String fmt;

    public DateFmtSerializer() {
        this("yyyy-MM-dd HH:mm:ss");
    }

    public DateFmtSerializer(String fmt) {
        this.fmt = fmt;
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) {
        DateFmt dateFmt = property == null ? null : property.getAnnotation(DateFmt.class);
        // Without the annotation this instance is reused; with it, a new serializer carries that
        // field's pattern.
        return dateFmt == null ? this : new DateFmtSerializer(dateFmt.fmt());
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // Date, epoch-millisecond numbers and Instant are converted to a ZonedDateTime in the JVM
        // default zone, because an Instant alone has no calendar fields to format. For example, 0
        // in a UTC zone becomes 1970-01-01 00:00:00. Instant must be matched before the general
        // TemporalAccessor case.
        TemporalAccessor time = switch (value) {
            case Date date -> ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
            case Number millis -> ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis.longValue()), ZoneId.systemDefault());
            case Instant instant -> ZonedDateTime.ofInstant(instant, ZoneId.systemDefault());
            case TemporalAccessor accessor -> accessor;
            default -> null;
        };
        if (time == null) {
            // Values of any other type are written as their String.valueOf text.
            gen.writeString(String.valueOf(value));
        } else {
            gen.writeString(DateTimeFormatter.ofPattern(fmt).format(time));
        }
    }
}
