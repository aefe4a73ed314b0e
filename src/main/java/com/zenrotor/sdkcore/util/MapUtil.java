/*
 * Turns an object's own instance fields into form parameters by reflection, keyed by lowercased
 * class name and field name, in sorted key order.
 */
package com.zenrotor.sdkcore.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * 对象转表单参数：键为 "<小写类名>-<字段名>"，值为 String.valueOf，null 字段不输出。
 */
public class MapUtil {

    public static Map<String, String> format(Object entity) {
        // TreeMap keeps the keys in alphabetical order, so the output order does not depend on
        // field declaration order.
        Map<String, String> map = new TreeMap<>();
        // For an Agent with ch "a", the entry is "agent-ch" = "a".
        String prefix = entity.getClass().getSimpleName().toLowerCase() + "-";
        // Only fields declared in the class itself are read; inherited fields are left out.
        for (Field field : entity.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(entity);
                // Primitive fields are boxed and never null, so Event.time always appears as
                // "event-time".
                if (value != null) {
                    map.put(prefix + field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                // A failed field is skipped, and the remaining fields are still added.
                e.printStackTrace();
            }
        }
        return map;
    }
}
