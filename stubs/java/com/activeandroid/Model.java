// Stand-in for ActiveAndroid (com.activeandroid), which no Maven registry serves.
package com.activeandroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of a table kept in memory: one list of saved instances per class.
 */
public abstract class Model {
    private static final Map<Class<?>, List<Model>> tables = new HashMap<Class<?>, List<Model>>();
    private Long id;

    /** Adds this instance to its class's table once; returns its id (1, 2, ... per class). */
    public final Long save() {
        synchronized (tables) {
            List<Model> table = tables.get(getClass());
            if (table == null) {
                table = new ArrayList<Model>();
                tables.put(getClass(), table);
            }
            if (id == null) {
                table.add(this);
                id = (long) table.size();
            }
            return id;
        }
    }

    /** Stand-in only: the saved instances of type, in the order they were first saved. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> all(Class<T> type) {
        synchronized (tables) {
            List<Model> table = tables.get(type);
            return table == null ? new ArrayList<T>() : new ArrayList<T>((List<T>) (List<?>) table);
        }
    }
}
