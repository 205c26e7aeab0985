package com.dallatix.friday.util;

import android.content.Context;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.k;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FfmpegLoader {
    public static void loadFfmpeg(Context context) {
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        // loadBinary reports its result through the callbacks, and each result is only logged.
        // Later FFmpeg use cannot assume the binary loaded.
        try {
            ffmpeg.loadBinary(new k() {
                @Override
                public void a() {
                    Log.d("LoadStart","Start!");
                }

                @Override
                public void c() {
                    Log.d("LoadFail","Fail!");
                }

                @Override
                public void d() {

                }

                @Override
                public void b() {
                    Log.d("LoadFinish","Finish!");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            Log.d("LoadError",e.getMessage());
        }
    }
}
