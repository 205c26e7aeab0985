/*
 * Asks the FFmpeg wrapper library to load its binary for this device and only logs the outcome.
 * Success is not recorded anywhere.
 */
package com.dallatix.friday.util;

import android.content.Context;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FfmpegLoader {
    public static void loadFfmpeg(Context context) {
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        // On an unsupported device loadBinary throws FFmpegNotSupportedException, which is only
        // logged, and startup goes on without the binary.
        try {
            // The outcome arrives only through these callbacks, and nothing here waits for it or
            // stores it.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.d("LoadStart","Start!");
                }

                @Override
                public void onFailure() {
                    Log.d("LoadFail","Fail!");
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFinish() {
                    Log.d("LoadFinish","Finish!");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            Log.d("LoadError",e.getMessage());
        }
    }
}
