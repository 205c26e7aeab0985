/*
 * Checks form text and accepts null. isNumeric compares each character with the ASCII range '0' to
 * '9', so signs, spaces and other digits are rejected: "-5" and " 5" both fail.
 */
package com.dallatix.friday.util2;

/**
 * Checks of text typed into the forms.
 */
public class InputValidator {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the text is made of the digits 0 to 9 only, and holds at least one.
     */
    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
