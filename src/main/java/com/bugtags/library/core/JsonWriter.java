/*
 * Writes JSON text straight to a Writer, tracking nesting in a stack so that commas appear only
 * between elements. Every call returns the writer, so calls chain in document order: beginObject,
 * then name and value pairs, then endObject. Nothing is buffered here, and close flushes and
 * closes the underlying Writer.
 */
package com.bugtags.library.core;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;

/**
 * A small streaming JSON writer. name() returns the writer itself, ready for the value; a
 * JsonWritable writes itself, a JsonObject is written as it is.
 */
public class JsonWriter implements JsonValueWriter, Closeable {
    private final Writer out;
    /** true while the current container has no element yet */
    private final ArrayDeque<Boolean> empty = new ArrayDeque<Boolean>();
    private boolean afterName;

    public JsonWriter(Writer out) {
        this.out = out;
    }

    /**
     * Right after name the value needs no comma, so the flag is just cleared. Otherwise the top
     * entry decides, and it is replaced with false because the container now holds an element.
     */
    private void beforeValue() throws IOException {
        if (afterName) {
            afterName = false;
            return;
        }
        if (!empty.isEmpty()) {
            // For {"a":1,"b":2}, name a pops true and writes no comma, while name b pops false and
            // writes one before "b".
            if (!empty.pop()) {
                out.write(',');
            }
            empty.push(false);
        }
    }

    private JsonWriter open(char c) throws IOException {
        beforeValue();
        out.write(c);
        empty.push(true);
        return this;
    }

    private JsonWriter close(char c) throws IOException {
        // Pops only this container's entry; the parent's entry was already set to false when this
        // container was opened.
        empty.pop();
        out.write(c);
        return this;
    }

    public JsonWriter beginObject() throws IOException {
        return open('{');
    }

    public JsonWriter endObject() throws IOException {
        return close('}');
    }

    public JsonWriter beginArray() throws IOException {
        return open('[');
    }

    public JsonWriter endArray() throws IOException {
        return close(']');
    }

    public JsonWriter name(String name) throws IOException {
        beforeValue();
        out.write(JSONObject.quote(name));
        out.write(':');
        afterName = true;
        return this;
    }

    private JsonWriter raw(String text) throws IOException {
        beforeValue();
        out.write(text);
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        return raw(value == null ? "null" : JSONObject.quote(value));
    }

    @Override
    public JsonWriter value(boolean value) throws IOException {
        return raw(value ? "true" : "false");
    }

    @Override
    public JsonWriter value(long value) throws IOException {
        return raw(Long.toString(value));
    }

    public JsonWriter value(double value) throws IOException {
        return raw(Double.toString(value));
    }

    @Override
    public JsonWriter value(Number value) throws IOException {
        return raw(value == null ? "null" : value.toString());
    }

    public JsonWriter value(JsonObject value) throws IOException {
        // The object's JSON text is inserted as it is, without re-escaping.
        return raw(value == null ? "null" : value.toString());
    }

    public JsonWriter value(JsonWritable value) throws IOException {
        if (value == null) {
            return raw("null");
        }
        // The writable writes its own value, usually a whole object, so the comma logic runs
        // inside its first call.
        value.writeTo(this);
        return this;
    }

    @Override
    public void close() throws IOException {
        out.flush();
        out.close();
    }

    /**
     * An object that writes itself as one JSON value.
     */
    public interface JsonWritable {
        void writeTo(JsonWriter writer) throws IOException;
    }
}
