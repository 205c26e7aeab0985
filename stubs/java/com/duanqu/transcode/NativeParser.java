// Stand-in for com.duanqu.transcode.NativeParser, a native media parser (codec) that is not rebuilt here.
package com.duanqu.transcode;

public class NativeParser {
	private String path;

	public void init(String path) {
		this.path = path;
	}

	/** Key 16 is the container format; the stand-in reports the file name's extension, lower case. */
	public String getValue(int key) {
		if (key != 16 || path == null) {
			return null;
		}
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
	}

	public void release() {
	}

	public void dispose() {
	}
}
