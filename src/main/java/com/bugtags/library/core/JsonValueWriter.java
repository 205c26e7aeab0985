/*
 * Groups the number and boolean value writers; JsonWriter implements it, and each call returns the
 * writer for chaining.
 */
package com.bugtags.library.core;

import java.io.IOException;

/**
 * What {@link JsonWriter#name(String)} gives back for a number or boolean value.
 */
public interface JsonValueWriter {
    JsonWriter value(boolean value) throws IOException;

    JsonWriter value(long value) throws IOException;

    JsonWriter value(Number value) throws IOException;
}
