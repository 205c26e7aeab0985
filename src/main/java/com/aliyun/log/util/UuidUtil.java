/*
 * Returns a random version-4 UUID in its 36-character dashed form, upper-cased.
 */
package com.aliyun.log.util;

import java.util.UUID;

public class UuidUtil {
	public static final String randomUuid() {
		return UUID.randomUUID().toString().toUpperCase();
	}
}
