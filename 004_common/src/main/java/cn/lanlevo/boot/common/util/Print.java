/*
 * Writes values to standard output, turning non-string objects into JSON through
 * JsonUtils.safeToJson.
 */
package cn.lanlevo.boot.common.util;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class Print {

    public static Level getLevel() {
        // The global logger has no level of its own unless one is set, and in that case Level.INFO
        // is passed to Convert.getOrDft as the fallback.
        return Convert.getOrDft(Logger.getGlobal().getLevel(), Level.INFO);
    }

    public static void log(String str) {
        System.out.println(str);
    }

    public static void split() {
        System.out.println("----------------------------------------------");
    }

    public static void log(Object obj) {
        System.out.println(JsonUtils.safeToJson(obj));
    }

    public static void log(String... strs) {
        if (Checker.isEmpty(strs)) {
            System.out.println();
            return;
        }
        // joining on a parallel stream still keeps the array order, so "a","b" prints ab with no
        // separator.
        String str = Arrays.asList(strs).parallelStream().collect(Collectors.joining());
        System.out.println(str);
    }

    public static void log(Object... objs) {
        if (Checker.isEmpty(objs)) {
            System.out.println();
            return;
        }
        String str = Arrays.asList(objs).parallelStream().map(JsonUtils::safeToJson).collect(Collectors.joining());
        System.out.println(str);
    }

    public static void logFmt(String fmt, Object... objs) {
        // fmt uses printf syntax such as %s, not the {} placeholders that LockKey.fmt accepts.
        System.out.printf(fmt, objs);
        System.out.println();
    }

}
