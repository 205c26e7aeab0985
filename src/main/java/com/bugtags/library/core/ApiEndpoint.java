/*
 * Lists the server endpoints with their paths and versions. URLs are built on each call from
 * ApiConfig's current host, so they follow the last setConfig.
 */
package com.bugtags.library.core;

public enum ApiEndpoint {

    INIT("/stat/init", 1),
    MEMBERS("/members/", 0),
    PASSPORT("/passport/login", 1),
    ISSUES("/issues/", 1),
    FILE_UPLOAD("/files/upload", 1),
    FILE_SIGN("/files/sign", 1);

    private String path;
    private int version;

    ApiEndpoint(String path, int version) {
        this.path = path;
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return ApiConfig.getHost() + this.path;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * For INIT with host H this gives "1:H/stat/init"; InitManager uses such keys to register
     * response listeners.
     */
    public String getKey() {
        return this.version + ":" + getUrl();
    }

}
