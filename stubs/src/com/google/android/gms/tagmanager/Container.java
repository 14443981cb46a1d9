// Stand-in for Google Tag Manager (part of Google Play services, not here): sends nothing.
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {
    Container() {}

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {}

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {}

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
