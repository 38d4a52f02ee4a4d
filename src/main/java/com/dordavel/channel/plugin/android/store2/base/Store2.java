/*
 * Keeps one lazily built instance per subclass in a shared map, creating it on first request
 * through its no-argument constructor, and lets every built instance be reset together.
 */
package com.dordavel.channel.plugin.android.store2.base;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Store2 {
    public static final Map<Class<? extends Store2>, Store2> instances;
    public abstract void reset();

    static {
        instances = new ConcurrentHashMap<>();
    }

    /**
     * Holds the map lock while resetting, so getInstance cannot add an entry mid-loop; entries
     * stay in the map, so later lookups return the same objects after their reset.
     */
    public static void destroy() {
        synchronized (instances) {
            for (Store2 store : instances.values()) {
                store.reset();
            }
        }
    }

    @NonNull
    public static <T extends Store2> T getInstance(Class<T> clazz) {
        // The unlocked check is repeated under the lock so two threads asking for the same class
        // create it only once.
        if (instances.get(clazz) == null) {
            synchronized (instances) {
                if (instances.get(clazz) == null) {
                    try {
                        instances.put(clazz, clazz.newInstance());
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return (T) instances.get(clazz);
    }
}
