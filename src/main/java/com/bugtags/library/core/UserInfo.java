/*
 * Keeps app-supplied user data in a JsonObject and a timestamped text log; every public method
 * except setListener is synchronized on this instance, so lines from different threads don't
 * interleave.
 */
package com.bugtags.library.core;

/**
 * What the app tells the SDK about its user: key/value data (a null value removes the key), and a
 * log of its events and messages.
 */
public class UserInfo {
    private final JsonObject data = JsonObject.create();
    private final StringBuilder content = new StringBuilder();
    private PluginListener listener;

    public void setListener(PluginListener listener) {
        this.listener = listener;
    }

    public synchronized void addEvent(String key, String value) {
        data.put(key, value);
        // Each line starts with the epoch milliseconds, e.g. "<ms> data level=3".
        content.append(System.currentTimeMillis()).append(" data ").append(key).append('=').append(value).append('\n');
    }

    public synchronized void addMessage(String message) {
        content.append(System.currentTimeMillis()).append(" message ").append(message).append('\n');
    }

    /**
     * Empties only the text log; the key/value data stays.
     */
    public synchronized void clear() {
        content.setLength(0);
    }

    public synchronized String getContent() {
        return content.toString();
    }

    public synchronized JsonObject getData() {
        // Hands out the result of parsing data's text rather than the field itself.
        return JsonObject.parse(data.toString());
    }
}
