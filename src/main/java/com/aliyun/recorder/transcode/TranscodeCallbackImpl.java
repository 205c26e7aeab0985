/*
 * Passes NativeTranscode callbacks back to a MusicTranscoder. Exit and error are each posted to
 * its main-thread handler as a release task, while progress, render and part-complete are ignored.
 */
package com.aliyun.recorder.transcode;

import com.duanqu.transcode.NativeTranscode;

class TranscodeCallbackImpl implements NativeTranscode.TranscodeCallback {
	
	final MusicTranscoder transcoder;
	
	TranscodeCallbackImpl(MusicTranscoder t) {
		transcoder = t;
	}
	
	@Override
	public void onProgress(int progress) {
		
	}

	@Override
	public void onRender() {
		
	}

	@Override
	public void onExit(long ret) {
		transcoder.mainHandler.post(new ExitReleaseTask(this));
	}

	@Override
	public void onError(int err) {
		transcoder.mainHandler.post(new ErrorReleaseTask(this));
	}

	@Override
	public void onPartComplete(int index) {
		
	}

}
