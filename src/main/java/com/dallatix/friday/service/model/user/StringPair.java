/*
 * Holds two public, mutable strings with no behaviour of its own.
 */
package com.dallatix.friday.service.model.user;

public class StringPair {
    public String first;
    public String second;
}
