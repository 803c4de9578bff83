/*
 * Builds a bean's text by reflection over the fields its own class declares, skipping static and
 * synthetic ones, so inherited fields are left out.
 */
package com.fennobex.comm.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * toString of a data bean from its fields: "Name{a=1, b=x}".
 */
public class BeanToStringUtil {

    public static String getToString(Object bean) {
        StringBuilder sb = new StringBuilder(bean.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            // This lets private fields be read; if reading still fails, the value is shown as "?".
            field.setAccessible(true);
            if (!first) {
                sb.append(", ");
            }
            first = false;
            try {
                // The value goes through append(Object), so null shows as "null" and nested
                // objects use their own toString; fields a=1 and b=null give "Name{a=1, b=null}".
                sb.append(field.getName()).append('=').append(field.get(bean));
            } catch (IllegalAccessException e) {
                sb.append(field.getName()).append("=?");
            }
        }
        return sb.append('}').toString();
    }
}
