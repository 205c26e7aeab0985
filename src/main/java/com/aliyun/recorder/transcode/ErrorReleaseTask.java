/*
 * Runs on the main looper after a transcode error: it releases the native transcoder, marks the
 * run failed and opens the latch so that transcodeMusic returns false.
 */
package com.aliyun.recorder.transcode;

class ErrorReleaseTask implements Runnable {
	final TranscodeCallbackImpl self;
	ErrorReleaseTask(TranscodeCallbackImpl s) {
		self = s;
	}
	@Override
	public void run() {
		self.transcoder.transcoder.release();
		// Set before countDown so that the thread woken by the latch reads failed as true.
		self.transcoder.failed = true;
		self.transcoder.doneLatch.countDown();
	}
	
}
