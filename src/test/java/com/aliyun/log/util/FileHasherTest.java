/*
 * Writes a three-byte file into a temporary folder and checks the lowercase hex digest that
 * FileHasher.md5OfFile returns for its path, then checks that a path with no file behind it yields
 * null rather than an exception.
 */
package com.aliyun.log.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHasherTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfAKnownFileAndNullForAMissingOne() throws Exception {
        File f = tmp.newFile("abc.txt");
        FileOutputStream out = new FileOutputStream(f);
        out.write("abc".getBytes("US-ASCII"));
        // Closed before hashing, so the three bytes are on disk when md5OfFile reads the path.
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHasher.md5OfFile(f.getPath()));
        assertNull(FileHasher.md5OfFile(new File(tmp.getRoot(), "none").getPath()));
    }
}
