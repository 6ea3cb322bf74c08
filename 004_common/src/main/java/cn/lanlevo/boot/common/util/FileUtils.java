/*
 * File system, stream and URL helpers. They create, delete and read files and directories, extract
 * base names and extensions, and locate configuration files. Most methods signal problems with a
 * null or false return; some propagate IOException instead. The delete and create helpers check
 * exist first and reject paths that end in File.separator where a file is expected. The readers
 * that receive a stream or reader close it themselves, except readline(InputStream), which closes
 * it only after reading succeeds, and read(InputStream), which leaves it open.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.constant.Charsets;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * @desc 文件工具
 */
@Slf4j
public class FileUtils {

    public static String path(String path, String split) {
        // commons-lang StringUtils.replace returns null for a null path and leaves the path
        // unchanged when split is empty or null.
        return StringUtils.replace(path, split, File.separator);
    }

    public static void readRoots() {
        File[] drives = File.listRoots();
        for (File drive : drives) {
            String path = drive.getAbsolutePath();
            boolean res = Files.exists(Path.of(path, "test.kbx"));
            Print.log("test.kbx exist: ", res);
        }
    }

    public static String fetchFileName(File file) {
        if (!file.exists() || !file.isFile()) {
            return null;
        } else {
            final String fileName = file.getName();
            int idx = fileName.lastIndexOf(".");
            // Only the last extension is removed: "archive.tar.gz" gives "archive.tar", and
            // ".bashrc" gives an empty string because its dot is at index 0.
            return idx < 0 ? fileName : fileName.substring(0, idx);
        }
    }

    /**
     * ("log.txt") -> txt
     * ("none")    ->  null
     *
     * @param fileName
     * @return
     */
    public static String fetchFileExtensionByName(String fileName) {
        if ((Checker.isEmpty(fileName) || !fileName.contains("."))) {
            return null;
        } else {
            // Takes the text after the last dot: "a.tar.gz" gives "gz", and "file." gives an empty
            // string, not null.
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        }
    }

    public static String fetchFileExtension(File file) {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        return fetchFileExtensionByName(file.getName());
    }

    public static String fetchFileNameByUrl(String url) {
        if (Checker.isEmpty(url)) {
            return null;
        }
        String path = url.trim();
        int idx = path.lastIndexOf(".");
        if (idx < 1) {
            return null;
        }

        idx = path.indexOf("?");
        if (idx > 0) {
            path = path.substring(0, idx);
        }

        idx = path.lastIndexOf("/");
        if (idx < 0) {
            return path;
        }
        return path.substring(idx + 1);
    }

    public static boolean exist(String path) {
        return Files.exists(Path.of(path));
    }

    public static boolean isDirectory(String path) {
        return Files.isDirectory(Path.of(path));
    }

    public static boolean createFile(String path) {
        if (exist(path)) {
            return true;
        }
        if (path.endsWith(File.separator)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The boolean result of mkdirs is not checked. A failure surfaces later when createNewFile
        // fails inside Runner.safeRun.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return Runner.safeRun(file::createNewFile);
    }

    public static boolean deleteFile(String path) throws IOException {
        if (!exist(path)) {
            return true;
        }
        if (path.endsWith(File.separator)) {
            return false;
        }
        // Files.delete throws IOException here, for example for a directory that is not empty. A
        // missing path counts as success.
        Files.delete(Path.of(path));
        return true;
    }

    public static void deleteDirectory(File path) throws IOException {
        if (path == null || !path.exists()) {
            return;
        }
        File[] files = path.listFiles();
        if (Checker.isEmpty(files)) {
            return;
        }
        // Recursion removes only regular files. Each subdirectory, and path itself, is left in
        // place, and each per-file result is only logged at debug level.
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else {
                boolean res = file.delete();
                log.debug("Delete file {} => [{}]", file.getPath(), res);
            }
        }
    }

    public static boolean deleteDirectory(String path) throws IOException {
        deleteDirectory(new File(path));
        return true;
    }

    public static boolean createDirectory(String path) {
        if (exist(path)) {
            return true;
        }
        if (path.endsWith(File.separator)) {
            File dir = new File(path);
            return dir.mkdirs();
        }
        // A separator is appended before mkdirs. mkdirs returns false if any directory could not
        // be created.
        File dir = new File(path + File.separator);
        return dir.mkdirs();
    }

    /**
     * write
     *
     * @param path
     * @param content
     * @return
     */
    public static boolean write(String path, String content) {
        if (!exist(path)) {
            createFile(path);
        }
        // FileOutputStream truncates an existing file, so content replaces rather than appends.
        // Text is always written as UTF-8.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), Charsets.UTF_8))) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    public static String readString(String filePath) throws IOException {
        byte[] bytes = Files.readAllBytes(Paths.get(filePath));
        return new String(bytes, Charsets.UTF_8);
    }

    public static List<String> readline(File file) throws IOException {
        return java.nio.file.Files.readAllLines(file.toPath(), Charsets.UTF_8);
    }

    public static List<String> readline(InputStream inputStream) throws IOException {
        // No charset is given, so bytes are decoded with the platform default. Empty lines, as
        // judged by Checker.isEmpty, are dropped.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        List<String> lines = new ArrayList<>(500);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            if (!Checker.isEmpty(line)) {
                lines.add(line);
            }
        }
        Runner.safeClose(bufferedReader);
        return lines;
    }

    public static byte[] readBytes(String path) throws IOException {
        return java.nio.file.Files.readAllBytes(Paths.get(path));
    }

    public static byte[] read(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1. The caller's stream is not closed.
        byte[] b = new byte[1024];
        int len;
        while ((len = inputStream.read(b)) != -1) {
            bos.write(b, 0, len);
        }
        byte[] array = bos.toByteArray();
        bos.close();
        return array;
    }

    /**
     * 加载resource目录下开发配置文件
     *
     * @param fileName
     * @return
     */
    public static File readFromResource(String fileName) {
        //优先从类路径读取(部署后读不到)
        URL resource = FileUtils.class.getClassLoader().getResource(fileName);
        if (resource != null) {
            // getFile yields a usable path only when the resource sits on the file system. Inside
            // a packaged jar the file does not exist, and the search falls through to ./ and then
            // ./config/.
            File file = new File(resource.getFile());
            if (file.exists()) {
                return file;
            }
        }
        //在根路径下读取
        File file = new File("./" + fileName);
        if (file.exists()) {
            return file;
        }
        //在config文件夹下读取
        file = new File("./config/" + fileName);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * 从远程url获取数据
     *
     * @param url
     * @return
     */
    public static InputStream readFromUrl(String url) {
        if (Checker.isEmpty(url) || !RegexUtils.isUrl(url)) {
            return null;
        }
        return Runner.safeRun(() -> {
            URL uri = new URL(url);
            String protocol = uri.getProtocol();
            int port = uri.getPort();
            String host = uri.getHost();
            String ref = String.format("%s://%s%s", protocol, host, port > 0 ? (":" + port) : "");
            HttpURLConnection httpUrlConnection = (HttpURLConnection) uri.openConnection();
            httpUrlConnection.setRequestProperty("Referer", ref);
            return httpUrlConnection.getInputStream();
        });
    }

    /**
     * 读取 Reader
     *
     * @param reader
     * @return
     */
    public static String readReader(final Reader reader) {
        try (BufferedReader br = new BufferedReader(reader)) {
            // Lines are joined with "\n", and the reader is closed by try-with-resources.
            // readBufferedReader below, by contrast, concatenates lines with no separator.
            return br.lines().collect(Collectors.joining("\n"));
        } catch (Exception e) {
            log.error("BufferedReader Read Error => " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 读取 BufferedReader
     *
     * @param reader
     * @return
     */
    public static String readBufferedReader(final BufferedReader reader) {
        try (reader) {
            StringBuilder sb = new StringBuilder();
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            return sb.toString();
        } catch (Exception ex) {
            log.error("BufferedReader Read Error => " + ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * 读取流
     *
     * @param inputStream
     * @return
     */
    public static String readInputStream(InputStream inputStream) {
        // try-with-resources closes the caller's stream even on failure. Any exception is logged
        // and null is returned.
        try (inputStream) {
            byte[] bytes = inputStream.readAllBytes();
            return Convert.toStr(bytes);
        } catch (Exception ex) {
            log.error("InputStream Read Error => " + ex.getMessage(), ex);
        }
        return null;
    }
}
