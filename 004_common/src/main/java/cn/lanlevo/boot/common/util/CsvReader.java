/*
 * Loads a CSV file into a list of objects. Each line after an optional header is split on commas
 * and passed to the build function, and only results that pass Checker.isNotEmpty are kept. An I/O
 * failure is logged, and the rows collected up to that point are returned.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.util.function.FunctionWithException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CsvReader {

    public static <T> List<T> read(String csv, boolean skipHeader, FunctionWithException<String[], T> build) {
        List<T> list = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(csv))) {
            Stream<String> lines = br.lines().skip(skipHeader ? 1 : 0);
            lines.forEach(i -> {
                // String.split drops trailing empty fields, so "a,b,," gives a two-element array;
                // the build function must allow for short rows.
                String[] fields = i.split(",");
                T data = Runner.safeRun(build, fields);
                if (Checker.isNotEmpty(data)) {
                    list.add(data);
                }
            });
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return list;
    }
}
