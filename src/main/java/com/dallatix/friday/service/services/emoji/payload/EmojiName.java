/*
 * Holds one public emoji name string, set through the constructor.
 */
package com.dallatix.friday.service.services.emoji.payload;

public class EmojiName {
    public String emojiName;
    public EmojiName(String name) {
        this.emojiName = name;
    }
}
