package com.dallatix.friday.client.api;

public class Endpoints {

	/**
	 * Debug uses plain HTTP; production uses HTTPS on the pinned host.
	 */
	public static String getUrl(boolean debug) {
		return debug ? "http://api.devhost.example" : "https://app.prodhost.example" ;
	}
}
