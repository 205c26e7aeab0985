/*
 * Builds the emoji pages once, when the class loads, and maps ids back to asset paths. NAMES are
 * cut into pages in order, so their order is the picker's order. Ids are cut to the part after the
 * last slash, so the pack prefix is never checked.
 */
package com.dallatix.friday.util2;

import android.net.Uri;

import com.dallatix.friday.module.emoji.item.EmojiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Catalogue of the bundled emoji pack. Each emoji has a picture and a sound in the assets under
 * emoji_default/, both named after the emoji. Messages carry the qualified id "default/name";
 * emojiUri and audioPath take either form.
 */
public class EmojiLoader {

    private static final String PACK = "default";
    private static final String ASSET_DIR = "emoji_" + PACK + "/";
    private static final int PAGE_SIZE = 8;
    private static final String[] NAMES = {
            "smile", "laugh", "love", "wink", "cool", "kiss", "cry", "angry",
            "shock", "sleepy", "like", "clap", "heart", "fire", "gift", "party"
    };

    /** The picker's pages, PAGE_SIZE emojis each. */
    public static final List<List<EmojiItem>> emojiPages = loadPages();

    private static List<List<EmojiItem>> loadPages() {
        List<List<EmojiItem>> pages = new ArrayList<>();
        List<EmojiItem> page = null;
        for (String name : NAMES) {
            // A new page starts when none exists yet or the current one is full: 16 names at 8 per
            // page give two full pages, and a 17th name would open a third page holding one entry.
            if (page == null || page.size() == PAGE_SIZE) {
                page = new ArrayList<>();
                pages.add(page);
            }
            page.add(new EmojiItem(name, name, name + ".png", null));
        }
        return Collections.unmodifiableList(pages);
    }

    public static String qualifiedId(String name) {
        return PACK + "/" + name;
    }

    public static Uri emojiUri(String id) {
        return Uri.parse("asset:///" + ASSET_DIR + nameOf(id) + ".png");
    }

    /**
     * Path of the emoji's sound inside the assets.
     */
    public static String audioPath(String id) {
        return ASSET_DIR + nameOf(id) + ".mp3";
    }

    private static String nameOf(String id) {
        // With no slash, lastIndexOf returns -1 and the whole id is kept, so "smile" and
        // "default/smile" both resolve to smile.
        return id.substring(id.lastIndexOf('/') + 1);
    }
}
