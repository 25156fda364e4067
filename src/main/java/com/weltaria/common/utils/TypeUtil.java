package com.weltaria.common.utils;

/** 带默认值的类型转换 */
public class TypeUtil {

    public static String ObjectToStringDef(Object obj, String def) {
        return obj == null ? def : obj.toString();
    }

    public static boolean ObjectToBoolean(Object obj) {
        return obj != null && Boolean.parseBoolean(obj.toString().trim());
    }

    public static int ObjectToIntDef(Object obj, int def) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (Exception e) {
            return def;
        }
    }
}
