/*
 * Streams a file through Md5Digest in 1024-byte chunks and returns String.valueOf of the digest's
 * value, or null after printing the stack trace if the file cannot be opened or read.
 */
package com.aliyun.log.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileHasher {
	public static String md5OfFile(String path) {
		String md5 = null;
        byte[] buf = new byte[1024];
        Md5Digest digest = new Md5Digest();
        try {
	        FileInputStream in = new FileInputStream(path);
	        BufferedInputStream bis = new BufferedInputStream(in);
	        int size;
	        while ((size = bis.read(buf)) > 0) {
	        	digest.update(buf, 0, size);
	        }
	        in.close();
	        bis.close();
	        // Set only after the whole file has been read, so an IOException part way through
	        // leaves the result null.
	        md5 = String.valueOf(digest.getValue());
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return md5;
	}
}
