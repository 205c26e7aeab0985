/*
 * Offers small static helpers for reading, writing and copying files, for Base64 text and for
 * closing streams. Every stream opened here is closed in a finally block through closeQuietly, so
 * a failed close never hides the result or the first exception.
 */
package com.bugtags.library.core;

import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIo {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed or failed: nothing left to do
            }
        }
    }

    /**
     * Base64 on one line.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The buffer is sized from the file's length at this moment; the loop stops at end of
            // stream or once the buffer is full, and only the bytes actually read are decoded as
            // UTF-8.
            byte[] bytes = new byte[(int) new File(path).length()];
            int offset = 0;
            int n;
            while (offset < bytes.length && (n = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += n;
            }
            return new String(bytes, 0, offset, "UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes content to path, making its folder first.
     */
    public static void write(String content, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // An existing file is truncated and replaced; any missing parent folders were created just
        // before.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            closeQuietly(out);
        }
    }

    public static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            // Copies in 4096-byte chunks, overwriting the target.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
