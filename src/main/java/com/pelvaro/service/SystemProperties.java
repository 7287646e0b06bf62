package com.pelvaro.service;

import java.lang.reflect.Method;

/**
 * Reads Android's system properties, which apps reach only by reflection.
 */
public class SystemProperties {

    public static String get(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
