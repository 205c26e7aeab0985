/*
 * A single Retrofit call fetches an upload token, with no path or query arguments.
 */
package com.dallatix.friday.client.api2;

import com.dallatix.friday.client.entity.file.HttpUploadToken;

import retrofit2.Call;
import retrofit2.http.GET;

public interface FileApi {
    @GET("file/upload_token")
    Call<HttpUploadToken> getUploadToken();
}
