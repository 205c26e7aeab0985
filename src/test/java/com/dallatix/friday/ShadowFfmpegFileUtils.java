/*
 * A single shadowed static method: the loader calls it with an asset name and an output name, and
 * gets true once the output name in the files dir is a symbolic link to the host binary.
 */
package com.dallatix.friday;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The device's copy of FFmpegAndroid's binary. On a device the loader copies the apk's Android
 * ffmpeg for the device's ABI from the assets into the files dir, where FFmpeg runs it from; here
 * the device is the host, so the loader's copy puts the host's own ffmpeg there (Debian's
 * /usr/bin/ffmpeg, native on x86 and Arm alike). Named in robolectric.properties.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.FileUtils", isInAndroidSdk = false)
public class ShadowFfmpegFileUtils {
    @Implementation
    protected static boolean copyBinaryFromAssetsToData(Context context, String fileNameFromAssets, String outputFileName) {
        try {
            // fileNameFromAssets goes unused, because the link's target is fixed.
            // createSymbolicLink throws FileAlreadyExistsException, an IOException, if the name is
            // already taken, so a second call in the same files dir returns false.
            Files.createSymbolicLink(new File(context.getFilesDir(), outputFileName).toPath(), Paths.get("/usr/bin/ffmpeg"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
