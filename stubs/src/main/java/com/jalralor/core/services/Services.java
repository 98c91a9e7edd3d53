// Stand-in for the maker's core library: one instance per class, made through its no-argument
// constructor (private ones too); a ServiceThread is started when it is made.
package com.jalralor.core.services;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class Services {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private Services() {
    }

    public static synchronized <T> T get(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + type.getName(), e);
            }
            INSTANCES.put(type, instance);
            if (instance instanceof ServiceThread)
                ((ServiceThread) instance).start();
        }
        return type.cast(instance);
    }
}
