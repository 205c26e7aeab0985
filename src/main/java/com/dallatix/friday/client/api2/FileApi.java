package com.dallatix.friday.client.api2;

import com.dallatix.friday.client.entity.file.HttpUploadToken;

public interface FileApi {
    /**
     * Yields the same HttpUploadToken type as ShotApi.createShot.
     */
    @e.b.f(a = "file/upload_token")
    e.b_2<HttpUploadToken> getUploadToken();
}
