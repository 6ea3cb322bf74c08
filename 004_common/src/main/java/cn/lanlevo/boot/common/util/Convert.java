/*
 * Static helpers that convert between value shapes: text to numbers, iterables to lists, sets and
 * maps, arrays merged, strings re-cased, split and joined, and query strings parsed into maps.
 * Most helpers treat input that Checker calls empty as nothing to do, returning null, an empty
 * string or an empty collection depending on the method. Many of them also drop empty elements
 * along the way. The number converters all go through toStr, which trims, so they share its
 * handling of blank and empty input.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.constant.Charsets;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.crypt.UrlCoder;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Convert {

    /**
     * Maps a database column type name to a Java type name. The match is exact and case-sensitive,
     * so "INT" or "varchar(20)" fall to the default and give "".
     */
    public static String dbTypeToJavaType(String type) {
        if (Checker.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case "bit":
                return Boolean.class.getSimpleName();
            case "int":
            case "tinyint":
            case "smallint":
            case "mediumint":
                return Integer.class.getSimpleName();
            case "bigint":
                return Long.class.getSimpleName();
            case "float":
                return Float.class.getSimpleName();
            case "double":
                return Double.class.getSimpleName();
            case "decimal":
                // Unlike the other cases, this returns the fully qualified name
                // "java.math.BigDecimal".
                return BigDecimal.class.getName();
            case "tinyblob":
            case "blob":
            case "mediumblob":
            case "longblob":
                return "byte[]";
            case "varchar":
            case "longtext":
            case "char":
            case "text":
            case "tinytext":
            case "mediumtext":
            // Date and time types map to String, not to a date class.
            case "date":
            case "json":
            case "datetime":
            case "timestamp":
                return String.class.getSimpleName();
            default:
                return "";
        }
    }

    /**
     * Concatenates with no separator, skipping empty entries: {"a", null, "b"} gives "ab".
     */
    public static String merge(String[] list) {
        if (Checker.isEmpty(list)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : list) {
            if (Checker.isEmpty(str)) {
                continue;
            }
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Appends split after every non-empty entry, then removes the last occurrence: {"user",
     * "name"} with "_" and title case builds "User_Name_" and returns "User_Name".
     */
    public static String merge(String[] strs, String split, boolean needTitleCase) {
        if (Checker.isEmpty(strs)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : strs) {
            if (Checker.isEmpty(str)) {
                continue;
            }
            String word = str;
            if (needTitleCase) {
                // Only the first character is upper-cased; the rest of the word is kept as it is.
                word = word.substring(0, 1).toUpperCase() + word.substring(1);
            }
            sb.append(word).append(split);
        }
        // With an empty split nothing was added between words, so there is nothing to remove.
        if (Checker.isNotEmpty(split)) {
            // 去掉末尾多余的分隔符
            int lastIdx = sb.lastIndexOf(split);
            if (lastIdx != -1) {
                sb.delete(lastIdx, lastIdx + split.length());
            }
            return sb.toString();
        }
        return sb.toString();
    }

    public static <T> T getOrDft(T value, T dft) {
        // dft is returned whenever Checker.isEmpty(value) holds, not only for null, so Checker
        // decides what counts as missing.
        return (Checker.isEmpty(value)) ? dft : value;
    }

    public static String format(String template, Object... args) {
        // Each "{}" becomes %s before String.format runs, so format("id={} name={}", 7, "a") gives
        // "id=7 name=a". Any other % in the template is still read as a format specifier.
        return String.format(template.replace("{}", "%s"), args);
    }

    /**
     * Each uppercase letter becomes "_" plus its lowercase form, except at index 0: "userName"
     * gives "user_name" and "UserID" gives "user_i_d".
     */
    public static String camelToSnake(String camel) {
        if (Checker.isEmpty(camel)) {
            return camel;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < camel.length(); i++) {
            char c = camel.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    result.append("_");
                }
                result.append(Character.toLowerCase(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public static Integer min(Integer... nums) {
        if (Checker.isEmpty(nums)) {
            throw SysCode.PARAMETER_IS_EMPTY.exception("nums");
        }
        // Empty entries are filtered out first. If none are left the result is null, while an
        // empty argument array throws instead.
        return Stream.of(nums).filter(Checker::isNotEmpty).min(Integer::compare).orElse(null);
    }

    public static Integer max(Integer... nums) {
        if (Checker.isEmpty(nums)) {
            throw SysCode.PARAMETER_IS_EMPTY.exception("nums");
        }
        return Stream.of(nums).filter(Checker::isNotEmpty).max(Integer::compare).orElse(null);
    }

    public static String titleUpper(String str) {
        if (Checker.isEmpty(str)) {
            return "";
        }

        // Only the first character changes: "abc" gives "Abc".
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public static String titleLower(String str) {
        if (Checker.isEmpty(str)) {
            return "";
        }
        return str.substring(0, 1).toLowerCase() + str.substring(1);
    }

    public static String trim(String str) {
        if (Checker.isEmpty(str)) {
            return null;
        }
        return str.trim();
    }

    public static <T> List<T> trim(List<T> list) {
        if (Checker.isEmpty(list)) {
            return null;
        }
        // Returns a new list without the elements Checker treats as empty, or null, not an empty
        // list, when the list itself is empty.
        return list.stream().filter(Checker::isNotEmpty).collect(Collectors.toList());
    }

    public static <T> Set<T> trim(Set<T> sets) {
        if (Checker.isEmpty(sets)) {
            return null;
        }
        return sets.stream().filter(Checker::isNotEmpty).collect(Collectors.toSet());
    }

    public static byte[] toByte(String str) {
        if (Checker.isEmpty(str)) {
            return null;
        }

        // Encodes as UTF-8 and returns null, not an empty array, for empty input.
        return str.getBytes(Charsets.UTF_8);
    }

    public static Integer toInt(Object obj) {
        // Goes through toStr, so surrounding whitespace is trimmed: toInt(" 42 ") gives 42. Text
        // that is not a number throws NumberFormatException from Integer.valueOf, and the other
        // number converters below behave the same way.
        String value = toStr(obj);
        if (Checker.isEmpty(value)) {
            return null;
        }

        return Integer.valueOf(value);
    }

    public static Short toShort(Object obj) {
        String value = toStr(obj);
        if (Checker.isEmpty(value)) {
            return null;
        }

        return Short.valueOf(value);
    }

    public static Byte toByte(Object obj) {
        String value = toStr(obj);
        if (Checker.isEmpty(value)) {
            return null;
        }

        return Byte.valueOf(value);
    }


    public static Long toLong(Object obj) {
        String value = toStr(obj);
        if (Checker.isEmpty(value)) {
            return null;
        }

        return Long.valueOf(value);
    }

    public static Float toFloat(Object obj) {
        String value = toStr(obj);
        if (Checker.isEmpty(value)) {
            return null;
        }

        return Float.valueOf(value);
    }

    public static Double toDouble(Object obj) {
        String value = toStr(obj);
        if (Checker.isEmpty(value)) {
            return null;
        }

        return Double.valueOf(value);
    }

    public static Boolean toBoolean(Object obj) {
        String value = toStr(obj);
        if (Checker.isEmpty(value)) {
            return null;
        }

        // Boolean.valueOf gives true only for "true" in any case; any other text, such as "1" or
        // "yes", gives false.
        return Boolean.valueOf(value);
    }

    public static BigDecimal toBigDecimal(Object obj) {
        String value = toStr(obj);
        if (Checker.isEmpty(value)) {
            return null;
        }

        // new BigDecimal keeps the decimal text exactly, including its scale: "0.10" keeps two
        // places.
        return new BigDecimal(value);
    }

    public static String toStr(byte[] bytes) {
        if (Checker.isEmpty(bytes)) {
            return null;
        }
        return new String(bytes, Charsets.UTF_8);
    }

    public static String toStr(Object obj) {
        if (Checker.isEmpty(obj)) {
            return null;
        }

        // Uses the object's toString and then trim, so toStr(5) gives "5".
        return trim(obj.toString());
    }


    public static <T> Collection<T> to(Iterable<T> iter) {
        return toList(iter);
    }

    public static <T> List<T> toList(Iterable<T> iter) {
        if (Checker.isEmpty(iter)) {
            return new ArrayList<>();
        }

        // Elements Checker treats as empty are left out, so the list can be shorter than the
        // source.
        List<T> list = new ArrayList<>();
        for (T t : iter) {
            if (Checker.isNotEmpty(t)) {
                list.add(t);
            }
        }

        return list;
    }

    public static <T, U> Set<U> toSet(Collection<T> list, Function<T, U> func) {
        if (Checker.isEmpty(list)) {
            return new HashSet<>();
        }
        // Mapped values that are empty are dropped and equal ones collapse: two elements that both
        // map to 1 give {1}. The resulting set has no defined order.
        return list.stream().map(func).filter(Checker::isNotEmpty).collect(Collectors.toSet());
    }

    public static <T, K, V> Map<K, V> toMap(Collection<T> list, Function<T, K> keyFunc, Function<T, V> valFunc) {
        if (Checker.isEmpty(list)) {
            return new HashMap<>();
        }
        // Collectors.toMap throws IllegalStateException when two elements produce the same key,
        // and NullPointerException when valFunc returns null.
        return list.stream().filter(Checker::isNotEmpty).collect(Collectors.toMap(keyFunc, valFunc));
    }

    /**
     * Cuts the collection into groups of size in iteration order: five elements with size 2 give
     * [[1,2],[3,4],[5]]. size must be positive, since zero makes the modulo below throw
     * ArithmeticException.
     */
    public static <T> List<List<T>> split(Collection<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (Checker.isEmpty(list)) {
            return result;
        }

        int idx = 0;
        List<T> group = null;
        for (T data : list) {
            // A new group starts every size elements, and the group just filled is added to the
            // result at that moment.
            if (idx % size == 0) {
                if (group != null) {
                    //将上一组放入结果
                    result.add(group);
                }
                //重新new
                group = new ArrayList<>(size);
            }

            group.add(data);
            idx++;
        }
        //最后一波
        if (Checker.isNotEmpty(group)) {
            result.add(group);
        }

        return result;
    }

    public static <T> T getOne(List<T> list) {
        if (Checker.isEmpty(list)) {
            return null;
        }
        // Returns the first element that is not empty, or null when there is none.
        return list.stream().filter(Checker::isNotEmpty).findFirst().orElse(null);
    }

    /**
     * Collects values in key order. Keys missing from the map, or mapped to empty values, are
     * skipped, so the result can be shorter than keys and positions need not line up. Returns
     * null, not an empty list, when either input is empty.
     */
    public static <K, V> List<V> fetchByKey(List<K> keys, Map<K, V> values) {
        if (Checker.isEmpty(keys) || Checker.isEmpty(values)) {
            return null;
        }
        List<V> list = new ArrayList<>(keys.size());
        for (K k : keys) {
            V v = values.get(k);
            if (Checker.isNotEmpty(v)) {
                list.add(v);
            }
        }
        return list;
    }

    public static <K, V> List<V> fetchByKey(K[] keys, Map<K, V> values) {
        if (Checker.isEmpty(keys) || Checker.isEmpty(values)) {
            return null;
        }
        return fetchByKey(Arrays.asList(keys), values);
    }

    /**
     * When one array is empty, the other is returned as the same instance. Otherwise a new array
     * of the given type holds e1's elements followed by e2's.
     */
    public static <E extends Serializable> E[] merge(E[] e1, E[] e2, Class<E> type) {
        if (Checker.isEmpty(e1)) {
            return e2;
        }
        if (Checker.isEmpty(e2)) {
            return e1;
        }
        List<E> list = new ArrayList<>();
        Collections.addAll(list, e1);
        Collections.addAll(list, e2);
        // Array.newInstance creates an array of the runtime element type, since a generic E[]
        // cannot be created directly.
        return list.toArray((E[])Array.newInstance(type, list.size()));
    }

    /**
     * Duplicates are found through equals and hashCode in a HashSet, so the result has no defined
     * order. When one array is empty the other is returned as it is, keeping its own duplicates.
     */
    public static <E extends Serializable> E[] mergeWithoutDuplication(E[] e1, E[] e2, Class<E> type) {
        if (Checker.isEmpty(e1)) {
            return e2;
        }
        if (Checker.isEmpty(e2)) {
            return e1;
        }
        Set<E> sets = new HashSet<>();
        for (E e : e1) {
            sets.add(e);
        }
        for (E e : e2) {
            sets.add(e);
        }
        return sets.toArray((E[])Array.newInstance(type, sets.size()));
    }

    /**
     * Converts obj to the boxed type that matches clazz using the to* helpers:
     * toBaseObject(int.class, " 42 ") gives 42. For a primitive class, isAssignableFrom matches
     * only that same primitive. Types not listed, such as byte or BigDecimal, get obj back
     * unchanged.
     */
    public static <T> Object toBaseObject(Class<T> clazz, Object obj) {
        if (short.class.isAssignableFrom(clazz) || Short.class.isAssignableFrom(clazz)) {
            return toShort(obj);
        } else if (int.class.isAssignableFrom(clazz) || Integer.class.isAssignableFrom(clazz)) {
            return toInt(obj);
        } else if (long.class.isAssignableFrom(clazz) || Long.class.isAssignableFrom(clazz)) {
            return toLong(obj);
        } else if (float.class.isAssignableFrom(clazz) || Float.class.isAssignableFrom(clazz)) {
            return toFloat(obj);
        } else if (double.class.isAssignableFrom(clazz) || Double.class.isAssignableFrom(clazz)) {
            return toDouble(obj);
        } else if (boolean.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz)) {
            return toBoolean(obj);
        } else if (String.class.isAssignableFrom(clazz)) {
            return toStr(obj);
        } else {
            return obj;
        }
    }

    /**
     * Splits the text after the first "?" into decoded key/value pairs: "p?x=1&flag&k=a=b" gives
     * x="1", flag="" and k="a=b". When a key repeats, the later value replaces the earlier one.
     */
    public static Map<String, String> fetchUrlParams(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (Checker.isEmpty(url)) {
            return map;
        }
        int paramIdx = url.indexOf("?");
        // No "?", or a "?" as the last character, means there are no parameters.
        if (paramIdx == -1 || Objects.equals(paramIdx, url.length() - 1)) {
            return map;
        }
        String paramStr = url.substring(paramIdx + 1);
        String[] pairs = paramStr.split("&");

        for (String pair : pairs) {
            // a bare flag such as "debug" gets an empty value
            int idx = pair.contains("=") ? pair.indexOf("=") : pair.length();
            // Math.min keeps the value's start index within the pair when there is no "=", which
            // gives an empty value.
            map.put(UrlCoder.decode(pair.substring(0, idx), StandardCharsets.UTF_8), UrlCoder.decode(pair.substring(Math.min(idx + 1, pair.length())), StandardCharsets.UTF_8));
        }
        return map;
    }


    public static List<String> splitSpace(String source) {
        if (Checker.isEmpty(source)) {
            return new ArrayList<>();
        }
        // After trimming, each run of whitespace becomes one space, so "  a \t b " gives [a, b].
        // The Arrays.asList result is fixed-size, and add or remove on it throws
        // UnsupportedOperationException.
        String replaced = source.trim().replaceAll("\\s+", " ");
        String[] parts = replaced.split(" ");
        return Arrays.asList(parts);
    }
}
