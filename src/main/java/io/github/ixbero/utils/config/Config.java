/*
 * Reads configuration values through the shared KumuluzEE ConfigurationUtil instance, returning a
 * caller-supplied default or null when a key is absent. The map and list readers rebuild nested
 * structure: they ask the type of each child path and pass it to the matching typed getter,
 * recursing into nested maps and lists.
 */
package io.github.ixbero.utils.config;

import com.kumuluz.ee.configuration.enums.ConfigurationValueType;
import com.kumuluz.ee.configuration.utils.ConfigurationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {
    /**
     * The one-argument overloads below pass null as the default, so a missing key yields null
     * rather than an error.
     */
    public static String get(String key, String defaultValue) {
        return ConfigurationUtil.getInstance().get(key).orElse(defaultValue);
    }

    public static String get(String key) {
        return get(key, null);
    }

    /**
     * Optional.orElseThrow() without an argument throws an unchecked NoSuchElementException for a
     * missing key; the overload below throws a checked Exception carrying the given message
     * instead.
     */
    public static String getOrThrow(String key) {
        return ConfigurationUtil.getInstance().get(key).orElseThrow();
    }

    public static String getOrThrow(String key, String message) throws Exception {
        return ConfigurationUtil.getInstance()
                .get(key)
                .orElseThrow(() -> new Exception(message));
    }

    public static Long getLong(String key, Long defaultValue) {
        return ConfigurationUtil.getInstance().getLong(key).orElse(defaultValue);
    }

    public static Long getLong(String key) {
        return getLong(key, null);
    }

    public static Boolean getBoolean(String key, Boolean defaultValue) {
        return ConfigurationUtil.getInstance().getBoolean(key).orElse(defaultValue);
    }

    public static Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    public static Float getFloat(String key, Float defaultValue) {
        return ConfigurationUtil.getInstance().getFloat(key).orElse(defaultValue);
    }

    public static Float getFloat(String key) {
        return getFloat(key, null);
    }

    public static Double getDouble(String key, Double defaultValue) {
        return ConfigurationUtil.getInstance().getDouble(key).orElse(defaultValue);
    }

    public static Double getDouble(String key) {
        return getDouble(key, null);
    }

    public static Integer getInteger(String key, Integer defaultValue) {
        return ConfigurationUtil.getInstance().getInteger(key).orElse(defaultValue);
    }

    public static Integer getInteger(String key) {
        return getInteger(key, null);
    }

    /**
     * Returns null when the prefix has no keys. Result keys are full paths rather than child
     * names: for map "db" with child "url" the entry key is "db.url", and a nested map stored
     * under "db.pool" holds keys such as "db.pool.size".
     */
    public static Map<String, Object> getMap(String map) {
        var result = new HashMap<String, Object>();
        List<String> keys = ConfigurationUtil.getInstance().getMapKeys(map).orElse(null);
        if (keys == null) {
            return null;
        }
        for (String key : keys) {
            String path = String.format("%s.%s", map, key);
            switch (getType(path)) {
                // Nested maps and lists recurse with the child path as the new prefix, so the
                // structure is rebuilt depth-first.
                case MAP -> result.put(path, getMap(path));
                case LIST -> result.put(path, getList(path));
                case LONG -> result.put(path, getLong(path));
                case FLOAT -> result.put(path, getFloat(path));
                case DOUBLE -> result.put(path, getDouble(path));
                case STRING -> result.put(path, get(path));
                case BOOLEAN -> result.put(path, getBoolean(path));
                case INTEGER -> result.put(path, getInteger(path));
            }
        }
        return result;
    }

    public static List<Object> getList(String list) {
        // A missing list counts as size zero and comes back as an empty list, unlike getMap, which
        // returns null.
        var listSize = ConfigurationUtil.getInstance().getListSize(list).orElse(0);
        if (listSize == 0) {
            return new ArrayList<>();
        }
        var result = new ArrayList<Object>();
        for (int i = 0; i < listSize; i++) {
            // Elements are addressed by index suffix, such as "servers[0]" and then "servers[1]",
            // and are added in index order.
            String key = String.format("%s[%d]", list, i);
            switch (getType(key)) {
                case MAP -> result.add(getMap(key));
                case LIST -> result.add(getList(key));
                case LONG -> result.add(getLong(key));
                case FLOAT -> result.add(getFloat(key));
                case DOUBLE -> result.add(getDouble(key));
                case STRING -> result.add(get(key));
                case BOOLEAN -> result.add(getBoolean(key));
                case INTEGER -> result.add(getInteger(key));
            }
        }

        return result;
    }

    /**
     * Returns null when the configuration reports no type for the key.
     */
    public static ConfigurationValueType getType(String key) {
        return ConfigurationUtil.getInstance().getType(key).orElse(null);
    }
}
