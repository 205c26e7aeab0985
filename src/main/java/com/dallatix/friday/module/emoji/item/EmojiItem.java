/*
 * Holds one emoji's id, title, local file name and remote URL as public fields;
 * EmojiItemViewHolder builds its image address from fileName.
 */
package com.dallatix.friday.module.emoji.item;

public class EmojiItem {

  public String id;
  public String title;
  public String fileName;
  public String remoteUrl;

  public EmojiItem(String id, String title, String fileName, String remoteUrl) {
    this.id = id;
    this.title = title;
    this.fileName = fileName;
    this.remoteUrl = remoteUrl;
  }
}
