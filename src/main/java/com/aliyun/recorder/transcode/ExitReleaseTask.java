/*
 * Runs on the main looper when the transcode exits: it releases the native transcoder and opens
 * the latch, leaving failed as transcodeMusic reset it.
 */
package com.aliyun.recorder.transcode;

class ExitReleaseTask implements Runnable {
	final TranscodeCallbackImpl self;
	ExitReleaseTask(TranscodeCallbackImpl self) {
		this.self = self;
	}
	@Override
	public void run() {
		self.transcoder.transcoder.release();
		self.transcoder.doneLatch.countDown();
	}
	
}
