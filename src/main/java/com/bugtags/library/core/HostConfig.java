package com.bugtags.library.core;

public class HostConfig {

    private String environment;
    private String scheme;
    private String domain;
    private String basePath;
    private String hostPrefix;

    /**
     * Defaults to https, an empty prefix and "/api" as base path.
     */
    public HostConfig(String domain, String environment) {
        this.scheme = "https";
        this.hostPrefix = "";
        this.basePath = "/api";
        setDomain(domain, environment);
    }

    public void setHostPrefix(String hostPrefix) {
        this.hostPrefix = hostPrefix;
    }

    public String getHostPrefix() {
        return this.hostPrefix;
    }

    public String getEnvironment() {
        return this.environment;
    }

    public void setDomain(String domain, String environment) {
        this.domain = domain;
        this.environment = environment;
    }

    public String buildUrl() {
        return String.format("%s://%s%s%s", this.scheme, this.hostPrefix, this.domain, this.basePath);
    }

}
