// Stand-in for the pince MVVM framework (not served): one repository instance per class.
package com.pince.frame.mvvm.architecture;

import java.util.HashMap;
import java.util.Map;

public class ReposityManager {
    private static final ReposityManager INSTANCE = new ReposityManager();
    private final Map<Class<?>, Object> repos = new HashMap<>();

    private ReposityManager() {
    }

    public static ReposityManager get() {
        return INSTANCE;
    }

    /** Returns the shared instance of cls, built through its no-arg constructor on first use. */
    public synchronized <T> T getRepo(Class<T> cls) {
        Object repo = repos.get(cls);
        if (repo == null) {
            try {
                repo = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create repository " + cls.getName(), e);
            }
            repos.put(cls, repo);
        }
        return cls.cast(repo);
    }
}
