/*
 * Exposes router client timeouts in milliseconds, reading them from the given SysConfig on every
 * call rather than caching them. An unparsable value falls back to 10000 and is logged only at
 * debug level.
 */
package com.jalrenor.topology.environment;

import com.jalrenor.sysconf.SysConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouterClientConfiguration {
    private static final Logger log = LoggerFactory.getLogger(RouterClientConfiguration.class);
    private static final int DEFAULT_SOCKET_TIMEOUT_MILLIS = 10000;
    private static final int DEFAULT_CONNECTION_TIMEOUT_MILLIS = 10000;
    private final SysConfig sysConfig;

    public int getSocketTimeoutMillis() {
        try {
            // The defaults table in ConfigurationInitializer supplies "10000" for both timeout
            // keys, matching these fallback constants.
            return Integer.parseInt(sysConfig.getOrFail("topology.routerClient.socketTimeoutMillis"));
        } catch (NumberFormatException e) {
            log.debug("Invalid routerClient.socketTimeoutMillis provided, using default {}", DEFAULT_SOCKET_TIMEOUT_MILLIS, e);
            return DEFAULT_SOCKET_TIMEOUT_MILLIS;
        }
    }

    public int getConnectionTimeoutMillis() {
        try {
            return Integer.parseInt(sysConfig.getOrFail("topology.routerClient.connectionTimeoutMillis"));
        } catch (NumberFormatException e) {
            log.debug("Invalid routerClient.connectionTimeoutMillis provided, using default {}", DEFAULT_CONNECTION_TIMEOUT_MILLIS, e);
            return DEFAULT_CONNECTION_TIMEOUT_MILLIS;
        }
    }

    public RouterClientConfiguration(final SysConfig sysConfig) {
        this.sysConfig = sysConfig;
    }
}
