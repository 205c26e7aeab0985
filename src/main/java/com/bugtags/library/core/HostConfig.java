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

    /**
     * The SDK's server is the one the "bugtags.host" setting names (scheme, host and port, by
     * default a server on this machine); scheme, prefix and domain only name the environment.
     */
    public String buildUrl() {
        return String.format("%s%s", System.getProperty("bugtags.host", "http://localhost:8099"), this.basePath);
    }

}
