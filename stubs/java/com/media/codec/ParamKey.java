// Stand-in for com.media.codec.ParamKey, a codec parameter key of the native transcoder that is not rebuilt here.
package com.media.codec;

public enum ParamKey {
	VideoCodecIdKey, AudioCodecIdKey;

	public String getKey() {
		return name();
	}
}
