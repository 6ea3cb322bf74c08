/*
 * Reads the whole request body into a byte array when the wrapper is built. Every later
 * getInputStream or getReader call is served from that array, so the body can be read many times
 * or replaced, for example by decrypted JSON, through setBody. Both content-length methods report
 * the current buffer's length, not the original header's value.
 */
package cn.lanlevo.boot.spring.web.wrapper;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 复制请求体, 使其可以多次读取, 也可以被替换 (解密后的 JSON)
 */
public class CopiedHttpServletRequestWrapper extends HttpServletRequestWrapper {

    private byte[] body;

    public CopiedHttpServletRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // 先取表单参数, 使 application/x-www-form-urlencoded 的参数在读取 body 之后依然可用
        request.getParameterMap();
        // Consumes the original stream to its end, so from here on only the wrapper can supply the
        // body.
        this.body = request.getInputStream().readAllBytes();
    }

    /**
     * Always decodes as UTF-8, whatever charset the request declares.
     */
    public String getBody() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public void setBody(byte[] body) {
        // Turns null into an empty array, so the length methods and streams never see a null body.
        this.body = body == null ? new byte[0] : body;
    }

    @Override
    public int getContentLength() {
        return body.length;
    }

    @Override
    public long getContentLengthLong() {
        return body.length;
    }

    @Override
    public ServletInputStream getInputStream() {
        // Each call starts a fresh stream at position 0, so every reader gets the full current
        // body.
        ByteArrayInputStream input = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // True once the buffer is drained, and at once for an empty body.
                return input.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener listener) {
                // Non-blocking reads are not offered. isReady always reports true, because the
                // data is already in memory.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                return input.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return input.read(b, off, len);
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        return new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
    }
}
