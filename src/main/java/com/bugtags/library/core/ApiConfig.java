/*
 * Holds the process-wide API host settings as static state. setConfig stores a HostConfig and
 * caches its built URL as currentHost, which ApiEndpoint reads for every URL. getApiUrl swaps in a
 * fixed exclusive host instead, but only when the exclusive flag is on and the stored config is in
 * the "online" environment.
 */
package com.bugtags.library.core;

import android.content.Context;

public class ApiConfig {

    private static HostConfig currentConfig;
    private static String currentHost;

    private static boolean exclusive;
    /**
     * Built once at class load, so later changes to the host settings do not alter it.
     */
    private static final String exclusiveHost = new HostConfig("dthye9wm9erif7br.bugtags.com", "exclusive").buildUrl();


    public static boolean isExclusive() {
        return exclusive;
    }

    private static void updateHost(String hostPrefix) {
        if (currentConfig == null) {
            currentConfig = new HostConfig("bugtags.com", "online");
        }
        currentConfig.setHostPrefix(hostPrefix);
        currentHost = currentConfig.buildUrl();
    }

    public static String getApiUrl(ApiEndpoint endpoint) {
        // Only the "online" environment in exclusive mode is routed to exclusiveHost; any other
        // environment, non-exclusive mode, or no config, uses currentHost.
        if (isExclusive() && getConfig() != null && "online".equals(getConfig().getEnvironment())) {
            return exclusiveHost + endpoint.getPath();
        } else {
            return endpoint.getUrl();
        }
    }

    /**
     * Throws if hostConfig is null; context is not used.
     */
    public static void setConfig(HostConfig hostConfig, Context context) {
        currentConfig = hostConfig;
        updateHost(hostConfig.getHostPrefix());
    }

    public static void setExclusive(boolean exclusive) {
        ApiConfig.exclusive = exclusive;
    }

    public static HostConfig getConfig() {
        return currentConfig;
    }

    public static String getHost() {
        return currentHost;
    }

}
