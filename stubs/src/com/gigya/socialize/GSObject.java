// Stand-in for the Gigya Android SDK (sign-in service, not served): a key/value object held as real JSON.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps entries in one JSONObject; a nested GSObject is stored as its JSON, and getString returns
 * any present value as text.
 */
public class GSObject {
    private final JSONObject json;

    public GSObject() { this(new JSONObject()); }

    private GSObject(JSONObject json) { this.json = json; }

    public void put(String key, Object value) {
        try {
            json.put(key, value instanceof GSObject ? ((GSObject) value).json : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean containsKey(String key) { return json.has(key); }

    public String getString(String key) throws GSKeyNotFoundException {
        if (!json.has(key)) throw new GSKeyNotFoundException("GSObject does not contain a value for key " + key);
        return json.opt(key).toString();
    }

    public GSObject getObject(String key) throws GSKeyNotFoundException {
        JSONObject value = json.optJSONObject(key);
        if (value == null) throw new GSKeyNotFoundException("GSObject does not contain an object for key " + key);
        return new GSObject(value);
    }

    @Override
    public String toString() { return json.toString(); }
}
