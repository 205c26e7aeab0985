// Stand-in for com.media.codec.VideoCodecType, a codec id of the native transcoder that is not rebuilt here.
package com.media.codec;

public enum VideoCodecType {
	AlivcH264Codec;

	public int getValue() {
		return ordinal();
	}
}
