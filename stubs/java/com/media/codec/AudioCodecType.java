// Stand-in for com.media.codec.AudioCodecType, a codec id of the native transcoder that is not rebuilt here.
package com.media.codec;

public enum AudioCodecType {
	HardwareAAC;

	public int getValue() {
		return ordinal();
	}
}
