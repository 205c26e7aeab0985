package com.dallatix.friday.client.api;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

public class Endpoints {

	/**
	 * Base URL of a backend to use instead of the hosts below (no trailing slash), e.g. the local
	 * server of stubs/server.
	 */
	public static final String API_URL_PROPERTY = "friday.api.url";
	/**
	 * host:port of an upload host to use instead of the upload zone.
	 */
	public static final String UPLOAD_HOST_PROPERTY = "friday.upload.host";

	/**
	 * Debug uses plain HTTP; production uses HTTPS on the pinned host.
	 */
	public static String getUrl(boolean debug) {
		String url = System.getProperty(API_URL_PROPERTY);
		if (url != null) {
			return url;
		}
		return debug ? "http://api.devhost.example" : "https://app.prodhost.example" ;
	}

	public static Zone getUploadZone() {
		String host = System.getProperty(UPLOAD_HOST_PROPERTY);
		return host != null ? new FixedZone(new String[]{host}) : FixedZone.zone1;
	}
}
