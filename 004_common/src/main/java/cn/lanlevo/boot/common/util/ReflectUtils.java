/*
 * Collects a class's fields by walking up its superclasses and caches the list per class. Every
 * lookup, read, write, map conversion and merge here goes through that list, so all of them share
 * its order (subclass fields first) and its stop at Base. Reads and writes call setAccessible
 * before touching a field, and most failures are logged and turned into null or false rather than
 * thrown. The class also builds instances through the no-argument constructor, reads the type
 * arguments of a generic superclass, and describes a class as a nested map of field types.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.data.Base;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 反射工具类
 */
@Slf4j
public class ReflectUtils {

    // 缓存
    private static final ConcurrentHashMap<Class<?>, ArrayList<Field>> CLASS_FIELD_CACHE = new ConcurrentHashMap<>();

    /**
     * 实例化
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T newInstance(Class<T> clazz) {
        // Needs a no-argument constructor; if it is missing, cannot be called from here, or
        // throws, the exception is logged and null is returned instead.
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 计算该对象的所有属性
     *
     * @param obj
     * @return
     */
    public static List<Field> fetchFields(Object obj) {
        // An empty object gives null here, while the Class overload returns an empty list in its
        // stop cases.
        if (Checker.isEmpty(obj)) {
            return null;
        }
        return fetchFields(obj.getClass());
    }

    /**
     * 根据对象的class 获取其自身的所有 属性
     *
     * @param clazz 该对象的 Class
     * @return
     */
    public static List<Field> fetchFields(Class<?> clazz) {
        // Each class's fields are listed before its superclass's, and the walk stops at Object or
        // Base, so Base fields never appear in any result. An interface has no superclass (null).
        if (clazz == null || clazz.equals(Object.class) || clazz.equals(Base.class)) {
            return new ArrayList<>();
        }
        // 缓存中
        ArrayList<Field> fields = CLASS_FIELD_CACHE.get(clazz);
        // A cached list is handed out as the same object, so a change made by one caller is seen
        // by every later call for that class.
        if (Checker.isNotEmpty(fields)) {
            return fields;
        }
        // Example: with B extends A extends Base, where B declares x and serialVersionUID and A
        // declares y, the result for B is [x, y], and A's own list [y] is cached along the way by
        // the recursive call.
        fields = new ArrayList<>();
        // 取出自身
        Field[] fieldList = clazz.getDeclaredFields();
        // getDeclaredFields includes static fields, so they are listed too; only serialVersionUID
        // is dropped.
        for (Field f : fieldList) {
            // 忽略版本号
            if (Objects.equals("serialVersionUID", f.getName())) {
                continue;
            }
            fields.add(f);
        }
        // 取出父集中的属性
        fields.addAll(fetchFields(clazz.getSuperclass()));
        // 添加缓存
        CLASS_FIELD_CACHE.put(clazz, fields);
        return fields;
    }

    /**
     * 根据属性名称获取字段
     *
     * @param clazz
     * @param name
     * @return
     */
    public static Field getFieldByName(Class<?> clazz, String name) {
        // An empty name returns null before any fields are scanned.
        if (Checker.isEmpty(name)) {
            return null;
        }
        // Matching ignores case and takes the first hit in field order, so "USERID" finds userId,
        // and a subclass field hides a superclass field with the same name.
        String lowerName = name.toLowerCase();
        List<Field> fields = fetchFields(clazz);
        for (Field field : fields) {
            if (Objects.equals(lowerName, field.getName().toLowerCase())) {
                return field;
            }
        }
        return null;
    }


    /**
     * 根据反射为字段设置值
     *
     * @param obj
     * @param field
     * @param value
     * @return
     */
    public static boolean setFieldValue(Object obj, String field, Object value) {
        // Returns false when obj or the name is empty or no field matches; otherwise it returns
        // the Field overload's result.
        if (Checker.isEmpty(obj) || Checker.isEmpty(field)) {
            return false;
        }
        Field f = getFieldByName(obj.getClass(), field);
        if (Checker.isEmpty(f)) {
            return false;
        }
        return setFieldValue(obj, f, value);
    }

    /**
     * 根据反射为字段设置值，值先转换为字段的类型
     *
     * @param obj
     * @param field
     * @param value
     * @return
     */
    public static boolean setFieldValue(Object obj, Field field, Object value) {
        if (Checker.isEmpty(obj) || Checker.isEmpty(field)) {
            return false;
        }
        // The value is first converted to the field's type; if Convert.toBaseObject throws, the
        // error is logged and the raw value is used instead.
        Object typeValue = Runner.safeRunReturn(() -> Convert.toBaseObject(field.getType(), value), value);
        Object newValue = Convert.getOrDft(typeValue, null);
        // Returns true only when set succeeds; a failure in set is logged by Runner.safeRun, which
        // then yields null, and Checker.isTrue turns that into false.
        return Checker.isTrue(Runner.safeRun(() -> {
            // 去除private 制约
            field.setAccessible(true);
            field.set(obj, newValue);
            return true;
        }));
    }

    /**
     * 获取所有字段
     *
     * @param obj
     * @return
     */
    public static List<Map.Entry<String, Object>> fields(Object obj) {
        if (obj == null) {
            return new ArrayList<>();
        }
        List<Field> fields = fetchFields(obj.getClass());
        // Fields whose value is empty or cannot be read give null from fetch and are dropped, so
        // the list holds only non-empty values, in field order.
        return fields.stream().map(field -> ReflectUtils.fetch(obj, field)).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * 将对象转换为map
     *
     * @param obj
     * @return
     */
    public static Map<String, Object> toMap(Object obj) {
        // The empty string as the only ignore entry matches no field name, so nothing is skipped.
        return toMap(obj, "");
    }

    /**
     * 将对象转换为map
     *
     * @param obj          对象
     * @param ignoreFields 需要忽略的字段
     * @return
     */
    public static Map<String, Object> toMap(Object obj, String... ignoreFields) {
        if (obj == null) {
            return new HashMap<>();
        }
        Set<String> ignored = new HashSet<>();
        if (Checker.isNotEmpty(ignoreFields)) {
            // 所有的忽略字段
            ignored.addAll(Arrays.asList(ignoreFields));
        }
        List<Field> fields = fetchFields(obj.getClass());
        Map<String, Object> map = new HashMap<>();
        // If a subclass and a superclass declare the same name, the superclass field comes later
        // in the list, and its non-empty value overwrites the subclass value in the map.
        for (Field f : fields) {
            String name = f.getName();
            // 跳过忽略的字段
            if (ignored.contains(name)) {
                continue;
            }
            Object v = fetchValue(obj, f);
            // Empty values are left out, so a missing key means the field was empty or could not
            // be read (fetchValue gives null on failure).
            if (Checker.isNotEmpty(v)) {
                map.put(f.getName(), v);
            }
        }
        return map;
    }

    /**
     * 获取所有值为空的字段名(除开BASE类)
     *
     * @param obj
     * @return
     */
    public static List<String> fetchNullField(Object obj) {
        if (obj == null) {
            return new ArrayList<>();
        }
        List<String> nullFields = new ArrayList<>();
        List<Field> fields = fetchFields(obj.getClass());
        for (Field field : fields) {
            // A name is reported both when its value is empty and when reading it failed, because
            // fetch returns null in either case.
            Map.Entry<String, Object> data = ReflectUtils.fetch(obj, field);
            if (Checker.isEmpty(data)) {
                nullFields.add(field.getName());
            }
        }
        return nullFields;
    }

    /**
     * 根据Class获取实例
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T newObj(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        // Builds the instance the same way as newInstance, but a null class returns null up front
        // and failures are logged through Runner.safeRun.
        return Runner.safeRun(() -> {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            return constructor.newInstance();
        });
    }

    /**
     * 获取obj内的 属性值
     *
     * @param obj
     * @param field
     * @return
     */
    public static Map.Entry<String, Object> fetch(Object obj, Field field) {
        if (obj == null || field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            Object value = field.get(obj);
            // Empty values give null rather than an entry; fields() and fetchNullField rely on
            // this to tell empty fields apart.
            if (Checker.isEmpty(value)) {
                return null;
            }
            return new Entry<>(field.getName(), value);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取对象的属性值
     *
     * @param obj
     * @param field
     * @return
     */
    public static Object fetchValue(Object obj, Field field) {
        if (obj == null || field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            // Unlike fetch, the raw value is returned even when it is empty; only a null obj or
            // field, or a failed read, gives null.
            return field.get(obj);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获得泛型类 索引为0的
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> Class<T> getGenericClass(Class clazz) {
        return getGenericClass(clazz, 0);
    }

    /**
     * 获得泛型类
     *
     * @param clazz
     * @param idx
     * @param <T>
     * @return
     */
    public static <T> Class<T> getGenericClass(Class clazz, int idx) {
        // Reads the type arguments written on the class's direct superclass: for class UserDao
        // extends BaseDao<User>, idx 0 gives User.class. The direct superclass must be
        // parameterized, or the cast throws ClassCastException, and an idx past the argument count
        // throws ArrayIndexOutOfBoundsException.
        ParameterizedType type = (ParameterizedType) clazz.getGenericSuperclass();
        return (Class<T>) type.getActualTypeArguments()[idx];
    }

    /**
     * 分析结构
     *
     * @param clazz
     * @return
     */
    public static Map<String, Object> analyzeStructure(Class clazz) {
        Map<String, Object> structure = new HashMap<>();
        List<Field> fields = fetchFields(clazz);
        for (Field field : fields) {
            Class<?> type = field.getType();
            // A base-type field maps to its simple type name; any other field type is expanded by
            // the same walk into a nested map under the field's name.
            if (Checker.isBaseType(type)) {
                structure.put(field.getName(), type.getSimpleName());
                continue;
            }
            structure.put(field.getName(), analyzeStructure(type));
        }
        return structure;
    }


    /**
     * 融合数据
     *
     * @param self
     * @param target
     * @param <T>
     * @return
     */
    public static <T> T fuse(T self, T target) {
        // A null target, or a target of a different runtime class, gives null and leaves self
        // unchanged.
        if (target == null) {
            return null;
        }
        if (self.getClass() != target.getClass()) {
            return null;
        }
        // Copies each non-empty value of target into self through setFieldValue, so target's empty
        // fields keep self's values: self {name=a, age=null} fused with target {name=null, age=3}
        // becomes {name=a, age=3}, and self itself is returned.
        List<Field> fields = fetchFields(self.getClass());
        for (Field field : fields) {
            Runner.safeRun(() -> {
                Object value = fetchValue(target, field);
                if (Checker.isEmpty(value)) {
                    return;
                }
                setFieldValue(self, field, value);
            });
        }
        return self;
    }

}
