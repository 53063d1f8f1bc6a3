/*
 * Copies JSON onto plain objects and back by reflection. Each declared field is matched to the key
 * with the same name, and nested objects recurse through fill and serialize.
 */
package com.telriren;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * JSON to bean and back, by field name: strings, ints, longs, booleans and nested beans.
 */
public final class ObjectDeserializer {
    public static Object deserialize(String json, Class clazz) throws Exception {
        return fill(new JSONObject(json), clazz);
    }

    private static Object fill(JSONObject json, Class clazz) throws Exception {
        // The class needs a no-argument constructor. Without one, getDeclaredConstructor throws
        // and the exception reaches the caller.
        Object bean = clazz.getDeclaredConstructor().newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            String name = field.getName();
            // Static fields are skipped, and so are keys that are absent or JSON null. Those
            // fields keep whatever the constructor set.
            if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
                continue;
            }
            field.setAccessible(true);
            Class type = field.getType();
            if (type == int.class) {
                field.setInt(bean, json.getInt(name));
            } else if (type == long.class) {
                field.setLong(bean, json.getLong(name));
            } else if (type == boolean.class) {
                field.setBoolean(bean, json.getBoolean(name));
            } else if (type == String.class) {
                field.set(bean, json.getString(name));
            } else {
                // Any other field type is read as a nested bean, so its JSON value must be an
                // object.
                field.set(bean, fill(json.getJSONObject(name), type));
            }
        }
        return bean;
    }

    public static Object serialize(Object bean) {
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        // Only fields declared on the bean's own class are written. Inherited fields are never
        // visited.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(bean);
                // Null and simple values are stored as they are, and org.json drops a key whose
                // value is null. Any other value becomes a nested JSON object.
                boolean plain = value == null || value instanceof String || value instanceof Number || value instanceof Boolean;
                json.put(field.getName(), plain ? value : serialize(value));
            } catch (Exception e) {
            }
        }
        return json;
    }
}
