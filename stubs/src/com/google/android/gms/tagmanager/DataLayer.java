// Stand-in for Google Tag Manager (part of Google Play services, not here): keeps what it is given in memory and sends nothing.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    final Map<String, Object> model = new HashMap<>();
    final List<Map<String, Object>> events = new ArrayList<>();

    DataLayer() {}

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) throw new IllegalArgumentException("odd number of arguments");
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    public static List<Object> listOf(Object... objects) { return new ArrayList<>(Arrays.asList(objects)); }

    public synchronized void push(Map<String, Object> update) { model.putAll(update); }

    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> event = new HashMap<>(update);
        event.put("event", eventName);
        push(event);
        events.add(event);
    }
}
