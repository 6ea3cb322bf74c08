/*
 * Builds one shared Tika instance from a classpath config when the class loads, then extracts text
 * with it. The stream variant returns null if that setup failed. The file variant opens a stream,
 * passes it to the stream variant and closes it, returning null if opening throws.
 */
package cn.lanlevo.boot.plugin.tika;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.FileUtils;
import cn.lanlevo.boot.common.util.Runner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;

import lombok.extern.slf4j.Slf4j;

import org.apache.tika.Tika;
import org.apache.tika.config.TikaConfig;
import org.apache.tika.detect.Detector;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.Parser;

@Slf4j
public class TikaUtils {
    /**
     * Stays null if load fails, which the stream variant checks before use.
     */
    private static Tika tika;


    static {
        load();
    }


    private static void load() {
        try (InputStream inputStream = TikaUtils.class.getClassLoader().getResourceAsStream("tika-config.xml")) {
            TikaConfig config = new TikaConfig(inputStream);
            Detector detector = config.getDetector();
            Parser autoDetectParser = new AutoDetectParser(config);
            // The detector and the parser come from the same config, so type detection and parsing
            // follow one setup.
            tika = new Tika(detector, autoDetectParser);
        } catch (Exception e) {
            // The failure is only logged, so class loading still completes with tika left null.
            log.error(e.getMessage(), e);
        }
    }

    public static String parse(InputStream inputStream) {
        if (Checker.isEmpty(tika)) {
            log.warn("Tika init fail");
            return null;
        }

        return Runner.safeRun(() -> {
            Reader reader = tika.parse(inputStream);
            return FileUtils.readReader(reader);
        });
    }

    public static String parse(File file) {
        // Try-with-resources closes the stream once the inner parse call returns.
        try (InputStream inputStream = new FileInputStream(file)) {
            return parse(inputStream);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }
}
