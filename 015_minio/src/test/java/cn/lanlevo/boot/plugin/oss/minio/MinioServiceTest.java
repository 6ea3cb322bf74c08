/*
 * Starts S3Proxy on a free loopback port over the transient in-memory jclouds blob store with V2
 * or V4 authentication, builds one MinioService shared by both tests, and creates the upload
 * bucket before either runs. uploadReadDelete checks the generated object paths, reading back, the
 * URL form, encrypted upload, deletion and rejection of a zero-size file. presignedUrlAndPolicy
 * fetches a presigned URL with the JDK HTTP client and inspects the POST policy map. Everything is
 * stopped once after all tests.
 */
package cn.lanlevo.boot.plugin.oss.minio;

import cn.lanlevo.boot.common.crypt.AESUtils;
import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.exception.LanlevoException;
import cn.lanlevo.boot.common.io.CusInputStream;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.plugin.oss.config.OssConfig;
import cn.lanlevo.boot.plugin.oss.data.OssData;

import io.minio.MakeBucketArgs;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Against S3Proxy, an S3 server running inside this JVM on an in-memory blob store.
 */
class MinioServiceTest {
    /**
     * Static because BeforeAll and AfterAll are static and both tests share the same server and
     * bucket.
     */
    static S3Proxy s3;
    static MinioService service;
    static String endpoint;

    @BeforeAll
    static void start() throws Exception {
        // S3Proxy needs a fixed endpoint, so a free port is found by binding port 0 and closing
        // the socket.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        endpoint = "http://127.0.0.1:" + port;
        BlobStoreContext context = ContextBuilder.newBuilder("transient").credentials("id", "cred").build(BlobStoreContext.class);
        s3 = S3Proxy.builder().blobStore(context.getBlobStore()).endpoint(URI.create(endpoint))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "access", "secret-key").build();
        s3.start();
        // Polls in 10 ms steps until S3Proxy reports STARTED, so the bucket creation below finds
        // the server answering.
        while (!s3.getState().equals("STARTED")) {
            Thread.sleep(10);
        }
        // Access and secret keys match those given to S3Proxy; the base URL ends with a slash so
        // the bucket and path append directly.
        OssConfig config = new OssConfig().setEndpoint(endpoint).setAccessKey("access").setSecretKey("secret-key").setBaseUrl(endpoint + "/");
        service = new MinioService(config);
        // The underlying MinIO client creates the upload bucket, which the URL and policy host
        // assertions below name.
        service.client().makeBucket(MakeBucketArgs.builder().bucket("upload").build());
    }

    @AfterAll
    static void stop() throws Exception {
        s3.stop();
    }

    /**
     * Builds an in-memory upload named a.txt; its extension is carried into the stored object
     * name.
     */
    static CusInputStream file(String text) {
        return new CusInputStream("a.txt", "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void uploadReadDelete() throws Exception {
        OssData dated = service.upload(file("hello oss"), null);
        // With no directory the path is the bucket name, year, month, a 32-hex-digit id and .txt;
        // the path is the failure message.
        assertTrue(dated.getFilePath().matches("upload/\\d{4}/\\d{2}/[0-9a-f]{32}\\.txt"), dated.getFilePath());
        try (InputStream in = service.read(dated.getFilePath())) {
            assertEquals("hello oss", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        OssData flat = service.uploadToDir(null, "docs", file("in a dir"), null);
        // With a directory the object sits directly under it, named by the id and the original
        // extension.
        assertEquals("docs/" + flat.getUuid() + ".txt", flat.getFilePath());
        // The URL is the base URL, the bucket, a slash, then the object path.
        assertEquals(endpoint + "/upload/" + flat.getFilePath(), flat.getUrl());

        // with a secret the stored object is the whole encrypted body and decrypts to the original
        String body = "secret content ".repeat(10);
        OssData enc = service.uploadToDir(null, "enc", file(body), "pw");
        byte[] stored;
        try (InputStream in = service.read(enc.getFilePath())) {
            stored = in.readAllBytes();
        }
        // The test decrypts with two byte arrays taken from the MD5 hex of the password: the 16
        // characters from index 3, and the whole digest.
        String pass = Digest.MD5("pw");
        assertEquals(body, new String(AESUtils.decrypt(Convert.toByte(pass.substring(3, 19)), Convert.toByte(pass), stored), StandardCharsets.UTF_8));

        assertTrue(service.delete(flat.getFilePath()));
        // Reading an object after deletion throws LanlevoException.
        assertThrows(LanlevoException.class, () -> service.read(flat.getFilePath()).readAllBytes());
        // The anonymous subclass reports size 0 despite holding one byte, so the size check alone
        // causes the refusal with code 102.
        LanlevoException empty = assertThrows(LanlevoException.class, () -> service.upload(new CusInputStream("e.txt", "text/plain", new byte[]{1}) {
            public long getSize() { return 0; }
        }, null));
        assertEquals(102, empty.getCode());
    }

    @Test
    void presignedUrlAndPolicy() throws Exception {
        OssData data = service.uploadToDir(null, "share", file("shared"), null);
        // The presigned link is valid for 10 minutes and is fetched with no credentials.
        String url = service.getPolicyUrl(null, data.getFilePath(), 10, TimeUnit.MINUTES);
        HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, res.statusCode());
        assertEquals("shared", res.body());

        // A POST policy for the key share/form.txt expiring in 10 minutes; its host is the
        // endpoint plus the bucket.
        Map<String, String> policy = service.getPolicy("share/form.txt", ZonedDateTime.now().plusMinutes(10));
        assertEquals(endpoint + "/upload", policy.get("host"));
        assertNotNull(policy.get("policy"));
        assertNotNull(policy.get("x-amz-signature"));
    }
}
