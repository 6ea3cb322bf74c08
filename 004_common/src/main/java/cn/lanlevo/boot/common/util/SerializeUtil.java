/*
 * Serializes an object into a byte array with standard Java serialization. I/O failures, including
 * a non-serializable object, are rethrown unchecked.
 */
package cn.lanlevo.boot.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

/**
 * Java 序列化
 */
public final class SerializeUtil {

    public static byte[] obj2Bit(Object obj) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(obj);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The bytes are read only after the stream has closed, so all buffered data has been
        // flushed into out.
        return out.toByteArray();
    }
}
