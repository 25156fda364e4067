package com.weltaria.common.managers;

import com.weltaria.common.UserApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理器注册: 接口注册其实现类的类名, 首次使用时反射创建
 */
public class DBTClient {
    private static final String TAG = "DBT-DBTClient";
    private static final Map<Class<?>, String> implNames = new HashMap<>();
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized void registerManager(Class<?> manager, String implClassName) {
        implNames.put(manager, implClassName);
        managers.remove(manager);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getManager(Class<T> manager) {
        Object impl = managers.get(manager);
        if (impl == null) {
            try {
                impl = Class.forName(implNames.get(manager)).newInstance();
                managers.put(manager, impl);
            } catch (Exception e) {
                UserApp.LogE(TAG, "no implementation of " + manager.getSimpleName());
            }
        }
        return (T) impl;
    }
}
