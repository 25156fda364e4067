package com.weltaria.common.managers;

import com.weltaria.common.UserApp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The framework's manager registry: an interface is registered with the name of the class that
 * implements it, created by reflection on first use. getManager never returns null: with no
 * implementation it hands back an object that does nothing (false, 0 or null).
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
            String name = implNames.get(manager);
            try {
                impl = Class.forName(name).newInstance();
            } catch (Exception e) {
                UserApp.LogE(TAG, "no implementation of " + manager.getSimpleName() + ": " + name);
                impl = Proxy.newProxyInstance(manager.getClassLoader(), new Class<?>[]{manager}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) {
                            return false;
                        }
                        if (type == int.class) {
                            return 0;
                        }
                        return null;
                    }
                });
            }
            managers.put(manager, impl);
        }
        return (T) impl;
    }
}
