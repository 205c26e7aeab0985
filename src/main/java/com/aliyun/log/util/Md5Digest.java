/*
 * Computes an MD5 hash in steps: bytes go in through update, then getValue reads the hex digest.
 */
package com.aliyun.log.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 over the bytes given to update(); getValue() gives the digest as 32 lower-case hex digits.
 */
public class Md5Digest {
	private final MessageDigest md;

	public Md5Digest() {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] buf, int off, int len) {
		md.update(buf, off, len);
	}

	public String getValue() {
		StringBuilder hex = new StringBuilder();
		// digest() resets the hash, so any update after getValue starts a new message.
		for (byte b : md.digest()) {
			// Masking gives 0 to 255, so each byte prints as exactly two digits; for example -1
			// prints as ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
