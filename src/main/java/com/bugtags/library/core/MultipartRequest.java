/*
 * Builds a multipart/form-data body in memory from parts added in order, each a name with either a
 * text value or a file. getBodyContentType reports the same random boundary that getBody writes,
 * so both must come from one instance.
 */
package com.bugtags.library.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data POST of text and file parts, answered with JSON.
 */
public class MultipartRequest extends HeaderedRequest {
    private final String boundary = "btg-" + UUID.randomUUID().toString();
    /**
     * Each entry is {name, value}, where value is a String or a File; getBody tells them apart
     * with instanceof.
     */
    private final List<Object[]> parts = new ArrayList<Object[]>();

    public MultipartRequest(int method, String url, Request.SuccessListener<JsonObject> listener, Request.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void addPart(String name, String value) {
        parts.add(new Object[]{name, value});
    }

    public void addPart(String name, File file) {
        parts.add(new Object[]{name, file});
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Object[] part : parts) {
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                if (part[1] instanceof File) {
                    File file = (File) part[1];
                    out.write(("Content-Disposition: form-data; name=\"" + part[0] + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    // A text part named key with value abc becomes the boundary line, this header
                    // line, a blank line, abc, then a closing CRLF.
                    out.write(("Content-Disposition: form-data; name=\"" + part[0] + "\"\r\n\r\n").getBytes("UTF-8"));
                    out.write(String.valueOf(part[1]).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter adds two dashes after the boundary. If any part fails to read,
            // the error is logged and the bytes written so far are returned.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error("multipart body failed: ", e);
        }
        return out.toByteArray();
    }
}
