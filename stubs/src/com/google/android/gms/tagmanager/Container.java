// Stand-in for Google Tag Manager (part of Google Play services, not here): keeps what it is given in memory and sends nothing.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class Container {
    final String containerId;
    final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();
    final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();

    Container(String containerId) { this.containerId = containerId; }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
        macroCallbacks.put(customMacroName, callback);
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
        tagCallbacks.put(customTagName, callback);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
