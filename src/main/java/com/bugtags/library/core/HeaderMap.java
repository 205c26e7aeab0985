package com.bugtags.library.core;

import java.util.HashMap;

/**
 * The common headers that the header provider adds to every request.
 */
public class HeaderMap extends HashMap<String, String> {
}
