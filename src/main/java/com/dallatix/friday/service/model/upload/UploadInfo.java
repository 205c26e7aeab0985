/*
 * Plain holder for an upload token, url and provider string, filled by fromToken straight from an
 * HttpUploadToken; unlike the db entities, it has no key or expiry.
 */
package com.dallatix.friday.service.model.upload;

import com.dallatix.friday.client.entity.file.HttpUploadToken;

public class UploadInfo {
	public String	uploadToken;
	public String	url;
	public String	provider;

	public UploadInfo() {
	}

	public UploadInfo(String uploadToken, String url, String provider) {
		this.uploadToken = uploadToken;
		this.url = url;
		this.provider = provider;
	}

	public static UploadInfo fromToken(HttpUploadToken token) {
		return new UploadInfo(token.getUploadToken(), token.getUrl(), token.getProvider());
	}
}
