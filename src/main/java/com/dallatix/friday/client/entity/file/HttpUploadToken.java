/*
 * Reads an upload response in which the JSON key upload_token maps to uploadToken through
 * SerializedName, while url and provider use their field names as keys.
 */
package com.dallatix.friday.client.entity.file;

import com.google.gson.annotations.SerializedName;

public class HttpUploadToken {
    @SerializedName("upload_token")
    String uploadToken;
    String url;
    String provider;

    public String getUploadToken() {
        return uploadToken;
    }

    public String getUrl() {
        return url;
    }

    public String getProvider() {
        return provider;
    }
}
