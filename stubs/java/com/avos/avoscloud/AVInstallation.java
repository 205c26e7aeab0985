// Stand-in for LeanCloud's AVInstallation, a push service that is not rebuilt here: one
// installation per process that keeps its list fields (the subscribed channels) in memory. A save
// stores nothing remotely and calls back at once, on the calling thread, with success.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AVInstallation {

    private static final AVInstallation CURRENT = new AVInstallation();

    private final Map<String, List<Object>> lists = new HashMap<>();

    private AVInstallation() {
    }

    public static AVInstallation getCurrentInstallation() {
        return CURRENT;
    }

    /** A copy of the list under key; empty when the key has none. */
    public synchronized List<Object> getList(String key) {
        List<Object> values = lists.get(key);
        return values == null ? new ArrayList<>() : new ArrayList<>(values);
    }

    public synchronized void addUnique(String key, Object value) {
        List<Object> values = lists.get(key);
        if (values == null) {
            values = new ArrayList<>();
            lists.put(key, values);
        }
        if (!values.contains(value)) {
            values.add(value);
        }
    }

    public synchronized void removeAll(String key, Collection<?> values) {
        List<Object> current = lists.get(key);
        if (current != null) {
            current.removeAll(values);
        }
    }

    public void saveInBackground(SaveCallback callback) {
        if (callback != null) {
            callback.done(null);
        }
    }
}
