/*
 * Cuts a time range out of an MP3 file and re-encodes it to destFile through NativeTranscode,
 * blocking the caller until the native side reports exit or error. transcodeMusic resets the latch
 * and the failed flag, checks the source format with NativeParser, configures and starts the
 * transcoder, then waits. TranscodeCallbackImpl posts ExitReleaseTask or ErrorReleaseTask to
 * mainHandler, and these release the transcoder and count the latch down. Because those tasks run
 * on the main looper, transcodeMusic must be called from another thread. release disposes the
 * transcoder once no more calls will be made.
 */
package com.aliyun.recorder.transcode;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.common.utils.FileUtils;
import com.duanqu.transcode.NativeParser;
import com.duanqu.transcode.NativeTranscode;
import com.media.codec.AudioCodecType;
import com.media.codec.ParamKey;
import com.media.codec.VideoCodecType;

import java.util.concurrent.CountDownLatch;

public class MusicTranscoder {

	NativeTranscode transcoder;
	CountDownLatch doneLatch;
	boolean failed;
	private String tempDir;
	
	Handler mainHandler;
	
	public MusicTranscoder() {
		transcoder = new NativeTranscode();
		tempDir = FileUtils.getTempDirectoryPath();
		
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	
	public boolean transcodeMusic(String sourceFile, String destFile, long start, long duration) {
		
		// Each call gets a fresh latch, and the release tasks count down whatever latch is in the
		// field when they run, so calls must not overlap.
		doneLatch = new CountDownLatch(1);
		failed = false;
		
		NativeParser decoder = new NativeParser();
		decoder.init(sourceFile);
		String format = decoder.getValue(16);
		// Any format other than mp3 returns false before the transcoder is touched; the parser is
		// released and disposed on both paths.
		if (!format.equals("mp3")) {
			decoder.release();
			decoder.dispose();
			return false;
		}
		decoder.release();
		decoder.dispose();
		
		Log.d("CropXXX", "before setExtraParam, TranscodeMusic, VideoCodecId");
		transcoder.setExtraParam(ParamKey.VideoCodecIdKey.getKey(), VideoCodecType.AlivcH264Codec.getValue());
		Log.d("CropXXX", "before setExtraParam, TranscodeMusic, AudioCodecId");
		transcoder.setExtraParam(ParamKey.AudioCodecIdKey.getKey(), AudioCodecType.HardwareAAC.getValue());
		
		// start and the end time are multiplied by 1000; for start 2 and duration 3 the range
		// passed is 2000 to 5000.
		transcoder.setElementParam(sourceFile, start*1000, (start+duration)*1000, 
				0, 0, 0, 0, 0, 0);
		transcoder.init(0, 1, 0, 0, destFile, tempDir);
		transcoder.setCallback(new TranscodeCallbackImpl(this));
		// A negative result from start returns false at once, without waiting on the latch.
		if(transcoder.start() < 0) {
			return false;
		}
		
		try {
			//wait finish
			doneLatch.await();
		} catch (InterruptedException e) {
			 e.printStackTrace();
		}
		
		// True unless ErrorReleaseTask ran before the latch opened.
		return !failed;
	}
	
	public void release() {
		transcoder.dispose();
	}

}
