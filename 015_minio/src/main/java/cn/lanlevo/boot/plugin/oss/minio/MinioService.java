/*
 * Wraps a MinIO server, configured through OssConfig, to store, read, delete and presign objects.
 * Every operation builds a new MinioClient through client(). Each falls back to the configured
 * bucket when none is given, and getPolicy always uses it. Any failure is logged and rethrown as a
 * SERVER_ERROR exception. All upload overloads end in the five-argument upload, which checks the
 * stream, builds the object key and public URL, puts the object and returns its metadata as
 * OssData.
 */
package cn.lanlevo.boot.plugin.oss.minio;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.io.CusInputStream;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.DateUtils;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.plugin.oss.config.OssConfig;
import cn.lanlevo.boot.plugin.oss.data.OssData;

import io.minio.GetObjectArgs;
import io.minio.GetPresignedObjectUrlArgs;
import io.minio.MinioClient;
import io.minio.PostPolicy;
import io.minio.PutObjectArgs;
import io.minio.RemoveObjectArgs;
import io.minio.http.Method;

import java.io.InputStream;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class MinioService {

    /**
     * Supplies endpoint, credentials, default bucket and the base URL prefix for returned links;
     * its getters are read anew on each call.
     */
    private final OssConfig config;

    public MinioService(OssConfig config) {
        this.config = config;
    }

    /**
     * Builds a fresh client on every call; no client instance is kept between operations.
     */
    public MinioClient client() {
        return MinioClient.builder()
                .endpoint(config.getEndpoint())
                .credentials(config.getAccessKey(), config.getSecretKey())
                .build();
    }

    /**
     * Rejects an empty stream, a zero size or a missing extension before the server is contacted.
     * needTime inserts a month directory between dir and the object name.
     */
    public OssData upload(String bucket, String dir, CusInputStream inputStream, String secret, boolean needTime) {
        if (Checker.isEmpty(inputStream)) {
            throw SysCode.PARAMETER_IS_EMPTY.exception();
        }
        final long size = inputStream.getSize();
        if (size == 0) {
            throw SysCode.PARAMETER_IS_EMPTY.exception("空文件");
        }
        final String ext = inputStream.getExt();
        if (Checker.isEmpty(ext)) {
            throw SysCode.PARAMETER_IS_EMPTY.exception("未知的文件类型");
        }
        String contentType = inputStream.getContentType();
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        try {
            // The object name comes from the stream's MD5 through Convert.getOrDft, with a new
            // ULID as fallback; the ULID is generated even when it goes unused.
            final String ulid = Convert.getOrDft(inputStream.getMd5(), UUID.ulid());
            bucket = Checker.isEmpty(bucket) ? config.getBucket() : bucket;
            // A given dir gets a trailing slash, otherwise upload/ is used. ext follows the name
            // with no separator, so dir null, needTime false, MD5 abc and ext .png give
            // upload/abc.png.
            dir = Checker.isEmpty(dir) ? "upload/" : dir + "/";
            String month = needTime ? DateUtils.pathMonth() + "/" : "";
            String filePath = String.format("%s%s%s%s", dir, month, ulid, ext);
            // The base URL is joined to the bucket with no separator, so the link has a slash
            // there only if the base URL ends with one.
            String url = String.format("%s%s/%s", config.getBaseUrl(), bucket, filePath);
            // With a secret the stream is the encrypted body, longer than size, so its own length
            // is passed.
            final InputStream stream = inputStream.getInputStream(secret);
            final PutObjectArgs args = PutObjectArgs.builder()
                    .bucket(bucket)
                    .contentType(contentType)
                    .object(filePath)
                    .stream(stream, stream.available(), -1)
                    .build();
            client().putObject(args);
            return new OssData()
                    .setOssId(UUID.uid())
                    .setFileSize(size)
                    .setFileName(inputStream.getFileName())
                    .setFileExt(ext)
                    .setFilePath(filePath)
                    .setFileType(ext)
                    .setContentType(contentType)
                    .setUrl(url)
                    .setUuid(ulid)
                    .setSecret(secret);
        } catch (Exception e) {
            // Any failure inside the try, including the put, is logged and rethrown as
            // SERVER_ERROR with the original message. The validation exceptions above are thrown
            // before the try and pass through as they are.
            log.error(e.getMessage(), e);
            throw SysCode.SERVER_ERROR.exception(e.getMessage());
        }
    }

    /**
     * Defaults to month directories; uploadToDir makes the same call without them.
     */
    public OssData upload(String bucket, String dir, CusInputStream inputStream, String secret) {
        return upload(bucket, dir, inputStream, secret, true);
    }

    public OssData uploadToDir(String bucket, String dir, CusInputStream inputStream, String secret) {
        return upload(bucket, dir, inputStream, secret, false);
    }

    /**
     * A null dir becomes upload/ in the full upload.
     */
    public OssData upload(String bucket, CusInputStream inputStream, String secret) {
        return upload(bucket, null, inputStream, secret);
    }

    /**
     * A null bucket and dir become the configured bucket and upload/.
     */
    public OssData upload(CusInputStream inputStream, String secret) {
        return upload(null, null, inputStream, secret);
    }

    /**
     * Returns the live object stream; the caller owns it and must close it to free the connection.
     */
    public InputStream read(String bucket, String filePath) {
        try {
            final MinioClient client = client();
            GetObjectArgs getObjectArgs = GetObjectArgs.builder()
                    .bucket(Checker.isEmpty(bucket) ? config.getBucket() : bucket)
                    .object(filePath)
                    .build();
            return client.getObject(getObjectArgs);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw SysCode.SERVER_ERROR.exception(e.getMessage());
        }
    }

    public InputStream read(String filePath) {
        return read(null, filePath);
    }

    /**
     * Returns true on success and never false, because any error is thrown instead.
     */
    public boolean delete(String bucket, String filePath) {
        try {
            MinioClient client = client();
            RemoveObjectArgs removeObjectArgs = RemoveObjectArgs.builder()
                    .bucket(Checker.isEmpty(bucket) ? config.getBucket() : bucket)
                    .object(filePath)
                    .build();
            client.removeObject(removeObjectArgs);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw SysCode.SERVER_ERROR.exception(e.getMessage());
        }
    }

    public boolean delete(String filePath) {
        return delete(null, filePath);
    }

    /**
     * Presigns a browser POST form for the configured bucket that accepts only the exact key
     * fileName until time.
     */
    public Map<String, String> getPolicy(String fileName, ZonedDateTime time) {
        try {
            PostPolicy postPolicy = new PostPolicy(config.getBucket(), time);
            postPolicy.addEqualsCondition("key", fileName);
            Map<String, String> map = client().getPresignedPostFormData(postPolicy);
            // Copied so that host can be added without modifying the map the client returned.
            Map<String, String> formData = new HashMap<>(map);
            // host, the form's target, is the base URL plus the bucket with no slash between them.
            formData.put("host", config.getBaseUrl() + config.getBucket());
            return formData;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw SysCode.SERVER_ERROR.exception(e.getMessage());
        }
    }

    /**
     * Builds a presigned GET link valid for timeout in timeUnit; a null or empty bucket uses the
     * configured one.
     */
    public String getPolicyUrl(String bucket, String filePath, int timeout, TimeUnit timeUnit) {
        try {
            GetPresignedObjectUrlArgs args = GetPresignedObjectUrlArgs.builder()
                    .method(Method.GET)
                    .bucket(Checker.isEmpty(bucket) ? config.getBucket() : bucket)
                    .object(filePath)
                    .expiry(timeout, timeUnit)
                    .build();
            return client().getPresignedObjectUrl(args);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw SysCode.SERVER_ERROR.exception(e.getMessage());
        }
    }
}
