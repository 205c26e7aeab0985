/*
 * Small URL helpers: one appends a query string to a URI, the other builds file download URLs on
 * the current API base.
 */
package com.dallatix.friday.client.api;

import java.net.URI;
import java.net.URISyntaxException;

public final class UrlUtils {

	public static final String[][] MIME_TYPES = new String[][]{
			{".jpg", "image/jpeg"}
	};

	public static URI appendQuery(String uriString, String query) throws URISyntaxException {
		URI oldUri = new URI(uriString);

		String newQuery = oldUri.getQuery();
		// Example: a URI with query a=1 and fragment f, plus b=2, gives query a=1&b=2 and keeps
		// fragment f. Without an existing query, the new one is used as is.
		if (newQuery == null) {
			newQuery = query;
		} else {
			newQuery += "&" + query;
		}

		URI newUri = new URI(oldUri.getScheme(), oldUri.getAuthority(),
		                     oldUri.getPath(), newQuery, oldUri.getFragment());

		return newUri;
	}

	public static String getFileDownloadUrl(String fileName) {
		// fileName is appended without encoding, for example a.jpg gives the base URL plus
		// /file/download/a.jpg.
		return Endpoints.getUrl(FridayClient.isDebug()) + "/file/download/" + fileName;
	}
}
