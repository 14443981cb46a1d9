// Stand-in for Google Tag Manager (part of Google Play services, not here): sends nothing.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    DataLayer() {}

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) throw new IllegalArgumentException("odd number of arguments");
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    public static List<Object> listOf(Object... objects) { return new ArrayList<>(Arrays.asList(objects)); }

    /**
     * This and pushEvent drop the update, whereas Tag Manager's DataLayer merges it into its model
     * and may fire tags.
     */
    public void push(Map<String, Object> update) {}

    public void pushEvent(String eventName, Map<String, Object> update) {}
}
