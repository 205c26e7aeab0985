/*
 * Wraps exactly one org.json object or array and answers every lookup with a default instead of an
 * exception. parse and create make instances, getObject and get descend into nested containers
 * through wrap, and putValue writes only into the object form. Reads and writes go straight to the
 * wrapped value, which is the only state this class holds.
 */
package com.bugtags.library.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A lenient view of a JSON object or array: a missing or mistyped entry reads as "", 0, false or an
 * empty JsonObject, so callers test {@code length()} instead of catching.
 */
public class JsonObject {
    private final JSONObject object;
    private final JSONArray array;

    private JsonObject(JSONObject object, JSONArray array) {
        this.object = object;
        this.array = array;
    }

    public static JsonObject create() {
        return new JsonObject(new JSONObject(), null);
    }

    /**
     * Text that is neither a JSON object nor an array gives an empty object.
     */
    public static JsonObject parse(String json) {
        if (json != null) {
            // Leading blanks are trimmed, so "  [1,2]" is still read as an array; plain text or
            // broken JSON throws and ends as an empty object.
            String text = json.trim();
            try {
                if (text.startsWith("[")) {
                    return new JsonObject(null, new JSONArray(text));
                }
                return new JsonObject(new JSONObject(text), null);
            } catch (JSONException e) {
                // falls through to the empty object
            }
        }
        return create();
    }

    private static JsonObject wrap(Object value) {
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value, null);
        }
        if (value instanceof JSONArray) {
            return new JsonObject(null, (JSONArray) value);
        }
        // Strings, numbers and missing entries all become an empty object, so getObject on a text
        // entry has length 0.
        return create();
    }

    private Object opt(String key) {
        return object == null ? null : object.opt(key);
    }

    public boolean has(String key) {
        return object != null && object.has(key);
    }

    public String getString(String key) {
        Object value = opt(key);
        // JSON null is checked separately because String.valueOf would turn it into the text
        // "null"; a nested container comes back as its JSON text.
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    public String getString(int index) {
        return array == null ? "" : array.optString(index, "");
    }

    public String getUrl(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        return object == null ? 0 : object.optInt(key, 0);
    }

    public long getLong(String key) {
        return object == null ? 0 : object.optLong(key, 0);
    }

    public double getDouble(String key) {
        return object == null ? 0 : object.optDouble(key, 0);
    }

    public boolean getBoolean(String key) {
        Object value = opt(key);
        // Numbers count as true when nonzero, so 1 gives true and 0 gives false; other values go
        // to optBoolean.
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return object != null && object.optBoolean(key, false);
    }

    public JsonObject getObject(String key) {
        return wrap(opt(key));
    }

    public JsonObject getJsonObject(String key) {
        return getObject(key);
    }

    public JsonObject get(int index) {
        return array == null ? create() : wrap(array.opt(index));
    }

    public JsonObject put(String key, JsonObject value) {
        // The underlying JSONObject or JSONArray is stored rather than this wrapper, so the value
        // nests as real JSON.
        return putValue(key, value == null ? null : (value.object != null ? value.object : value.array));
    }

    public JsonObject put(String key, String value) {
        return putValue(key, value);
    }

    private JsonObject putValue(String key, Object value) {
        // An array-backed instance ignores puts and still returns itself for chaining.
        if (object != null) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                Logger.warn("JsonObject put failed: ", key);
            }
        }
        return this;
    }

    public Iterator<String> keys() {
        // An array-backed instance yields an empty key iterator.
        return object == null ? new JSONObject().keys() : object.keys();
    }

    public int length() {
        return object != null ? object.length() : array.length();
    }

    public int size() {
        return length();
    }

    public JSONObject unwrap() {
        return object;
    }

    @Override
    public String toString() {
        return object != null ? object.toString() : array.toString();
    }
}
