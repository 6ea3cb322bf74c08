/*
 * Holds a file entirely in memory as a byte array, together with its name, content type, extension
 * and MD5 digest. Constructors fill it from a URL, a byte array or an InputStream, copying streams
 * into the array and then closing them. getInputStream hands out a fresh ByteArrayInputStream over
 * those bytes on each call, optionally AES-encrypted with a key derived from a secret. setBody
 * recomputes the digest so md5 follows body.
 */
package cn.lanlevo.boot.common.io;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.crypt.AESUtils;
import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.FileUtils;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.Getter;

import org.apache.commons.io.IOUtils;

public class CusInputStream implements EmptyInterface {

    @Getter
    private String fileName;
    @Getter
    private String contentType;
    /**
     * Kept with a leading dot, such as ".pdf"; it is set by the URL constructor or setExt, or
     * derived lazily by getExt.
     */
    private String ext;
    @Getter
    private byte[] body;
    private String md5;

    /**
     * An empty url returns at once and leaves every field null, so isEmpty then reports true.
     */
    public CusInputStream(String url) throws Exception {
        if (Checker.isEmpty(url)) {
            return;
        }
        String fileName = FileUtils.fetchFileNameByUrl(url);
        if (Checker.isEmpty(fileName)) {
            throw SysCode.PARAMETER_ERROR.exception("文件名错误");
        }
        String ext = FileUtils.fetchFileExtensionByName(fileName);
        if (Checker.isEmpty(ext)) {
            throw SysCode.PARAMETER_ERROR.exception("后缀");
        }
        InputStream inputStream = FileUtils.readFromUrl(url);
        if (inputStream == null) {
            throw SysCode.PARAMETER_ERROR.exception("URL数据读取失败");
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        IOUtils.copy(inputStream, outputStream);
        this.body = outputStream.toByteArray();
        this.md5 = Digest.MD5(this.body);
        // A URL source gives no real content type, so the generic binary type is used.
        this.contentType = "application/octet-stream";
        this.fileName = fileName;
        // The dot is added here so ext matches the form getExt derives from a file name.
        this.ext = "." + ext;

        Runner.safeClose(inputStream);
        Runner.safeClose(outputStream);
    }

    /**
     * The array is kept as given, not copied, so later changes by the caller show in body without
     * updating md5.
     */
    public CusInputStream(String fileName, String contentType, byte[] inputStream) {
        if (Checker.isEmpty(inputStream)) {
            throw new NullPointerException("InputStream is null");
        }
        this.fileName = fileName;
        this.contentType = contentType;
        this.body = inputStream;

        this.md5 = Digest.MD5(inputStream);
    }

    public CusInputStream(String fileName, String contentType, InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new NullPointerException("InputStream is null");
        }
        this.fileName = fileName;
        this.contentType = contentType;

        // The whole stream is read into memory before the stream is closed, so the caller's stream
        // is used up and closed afterwards.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        IOUtils.copy(inputStream, outputStream);
        this.body = outputStream.toByteArray();

        Runner.safeClose(inputStream);
        Runner.safeClose(outputStream);

        this.md5 = Digest.MD5(this.body);
    }

    /**
     * Name and content type are set to the literal "UNKNOW" so neither is null.
     */
    public CusInputStream(InputStream inputStream) throws IOException {
        this("UNKNOW", "UNKNOW", inputStream);
    }

    /**
     * Each call returns a new stream positioned at the start, and a null body yields an empty
     * stream.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(Convert.getOrDft(this.body, new byte[0]));
    }

    /**
     * An empty body gives an empty stream and an empty secret gives the plain bytes; otherwise the
     * bytes are encrypted.
     */
    public InputStream getInputStream(String secret) {
        if (Checker.isEmpty(body)) {
            return new ByteArrayInputStream(Convert.getOrDft(this.body, new byte[0]));
        }
        if (Checker.isEmpty(secret)) {
            return getInputStream();
        }

        // The MD5 string of the secret is passed to AESUtils.encrypt as the key, and its 16
        // characters starting at index 3 are passed as the IV, both as UTF-8 bytes.
        int idx = 3;
        String pass = Digest.MD5(secret);
        String iv = pass.substring(idx, idx + 16);
        byte[] newBody = AESUtils.encrypt(Convert.toByte(iv), Convert.toByte(pass), this.body);
        return new ByteArrayInputStream(newBody);
    }

    /**
     * Recomputing md5 here keeps the digest in step with the new bytes.
     */
    public void setBody(byte[] body) {
        this.body = body;
        this.md5 = Digest.MD5(this.body);
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * With no ext set, it takes everything from the last dot of fileName: "a.tar.gz" gives ".gz".
     * The result is cached in ext, and a name with no dot gives null.
     */
    public String getExt() {
        if (Checker.isNotEmpty(ext)) {
            return ext;
        }

        if (Checker.isEmpty(fileName)) {
            return null;
        }

        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            return null;
        } else {
            ext = fileName.substring(index);
            return ext;
        }
    }

    @Override
    public boolean isEmpty() {
        return Checker.isEmpty(body);
    }

    /**
     * The digest is computed on demand when it is missing, such as after the empty-url
     * constructor.
     */
    public String getMd5() {
        if (Checker.isEmpty(md5)) {
            this.md5 = Digest.MD5(body);
        }
        return md5;
    }

    /**
     * 0 for a null or empty body.
     */
    public long getSize() {
        if (Checker.isEmpty(body)) {
            return 0;
        }
        return body.length;
    }

    /**
     * Drops the bytes, name and type so the memory can be reclaimed. md5 and ext are kept, so
     * toString still shows them.
     */
    public void onDestroy() {
        body = null;
        fileName = null;
        contentType = null;
    }

    /**
     * The body bytes are left out of the text.
     */
    @Override
    public String toString() {
        return "{" +
                "fileName:" + fileName +
                ", contentType:" + contentType +
                ", ext:" + ext +
                ", md5:" + md5 +
                "}";
    }
}
