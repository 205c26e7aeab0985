// Stand-in for com.duanqu.transcode.NativeTranscode, a native transcoder (codec) that is not rebuilt here:
// it encodes nothing; start() reports full progress and then a normal exit to the callback from its own thread.
package com.duanqu.transcode;

public class NativeTranscode {

	public interface TranscodeCallback {
		void onProgress(int progress);

		void onRender();

		void onExit(long ret);

		void onError(int err);

		void onPartComplete(int index);
	}

	private TranscodeCallback callback;

	public void setExtraParam(String key, int value) {
	}

	public void setElementParam(String path, long startMs, long endMs, int a, int b, int c, int d, int e, int f) {
	}

	public void init(int a, int b, int c, int d, String outputPath, String tempDir) {
	}

	public void setCallback(TranscodeCallback callback) {
		this.callback = callback;
	}

	public int start() {
		final TranscodeCallback cb = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.onProgress(100);
					cb.onPartComplete(0);
					cb.onExit(0);
				}
			}
		}).start();
		return 0;
	}

	public void release() {
	}

	public void dispose() {
	}
}
