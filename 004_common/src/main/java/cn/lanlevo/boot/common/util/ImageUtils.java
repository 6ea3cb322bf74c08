/*
 * Converts images between streams, files, URLs, byte arrays, BufferedImage and Base64 text, and
 * crops and saves them as PNG or JPEG. Most methods return null for empty input and route ImageIO
 * calls through Runner.safeRun instead of declaring exceptions; the InputStream overload of
 * imageToBase64 is the one that throws IOException.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.crypt.Base64;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageUtils {

    public static String imageToBase64(InputStream inputStream) throws IOException {
        byte[] bytes = FileUtils.read(inputStream);
        return Base64.encode(bytes);
    }

    /**
     * The image is always encoded as PNG, whatever format it was read from.
     */
    public static String imageToBase64(BufferedImage image) {
        if (Checker.isEmpty(image)) {
            return null;
        }
        return Runner.safeRun(() -> {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ImageIO.write(image, "png", stream);
            return Base64.encode(stream.toByteArray());
        });
    }

    public static BufferedImage cutting(BufferedImage source, int startX, int startY, int width, int height) {
        if (Checker.isEmpty(source)) {
            return null;
        }
        // getSubimage shares pixel data with source, so drawing on the crop changes the original;
        // a region outside the source bounds throws RasterFormatException.
        return source.getSubimage(startX, startY, width, height);
    }

    public static BufferedImage read(byte[] bytes) {
        if (Checker.isEmpty(bytes)) {
            return null;
        }
        return Runner.safeRun(() -> {
            // ImageIO.read returns null when no installed reader recognizes the bytes, so null can
            // mean unreadable data as well as empty input.
            return ImageIO.read(new ByteArrayInputStream(bytes));
        });
    }

    public static BufferedImage read(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return Runner.safeRun(() -> {
            return ImageIO.read(file);
        });
    }

    public static BufferedImage read(String path) {
        if (Checker.isEmpty(path)) {
            return null;
        }
        return read(new File(path));
    }

    public static BufferedImage readRemote(String url) {
        InputStream input = FileUtils.readFromUrl(url);
        if (Checker.isEmpty(input)) {
            return null;
        }
        return Runner.safeRun(() -> {
            return ImageIO.read(input);
        });
    }

    public static void savePng(BufferedImage image, String path) {
        Runner.safeRun(() -> {
            ImageIO.write(image, "png", new File(path));
        });
    }

    public static void saveJPG(BufferedImage image, String path) {
        Runner.safeRun(() -> {
            ImageIO.write(image, "jpg", new File(path));
        });
    }

}
