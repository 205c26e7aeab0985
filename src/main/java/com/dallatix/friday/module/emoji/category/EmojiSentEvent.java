/*
 * Carries the name of a sent emoji in a single public field.
 */
package com.dallatix.friday.module.emoji.category;

public class EmojiSentEvent {
  public String name;

  public EmojiSentEvent(String name) {
    this.name = name;
  }
}
