/*
 * Renders Velocity templates. One engine, built once when the class loads, reads templates from
 * the classpath as UTF-8, and merge fills a template with the given map and returns the text.
 */
package cn.lanlevo.boot.plugin.util;

import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Velocity 模板渲染, 模板从 classpath 读取 (UTF-8)
 */
public class VMUtil {

    private static final VelocityEngine ENGINE;

    static {
        Properties props = new Properties();
        props.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        props.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        props.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8");
        ENGINE = new VelocityEngine(props);
        ENGINE.init();
    }

    /**
     * templatePath 可写为 "template/..." 或 "./template/..."
     */
    public static String merge(Map<String, Object> ctx, String templatePath) {
        // Stripping a leading ./ makes both spellings name the same classpath resource.
        String path = templatePath.startsWith("./") ? templatePath.substring(2) : templatePath;
        Template template = ENGINE.getTemplate(path, "UTF-8");
        StringWriter writer = new StringWriter();
        // The given map becomes the template's variables.
        template.merge(new VelocityContext(ctx), writer);
        return writer.toString();
    }
}
