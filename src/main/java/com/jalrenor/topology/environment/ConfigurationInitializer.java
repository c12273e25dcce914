/*
 * Builds the process SysConfig from a fixed table of default keys. Each call copies that table
 * into a mutable map and can layer caller overrides on top. It then adds a freshly generated
 * random node id and hands the map to SysConfig.Builder along with the absolute home path. Any
 * RuntimeException raised while building, including one from a null home directory, is rethrown as
 * UnprocessableConfigurationException, so callers see one failure type.
 */
package com.jalrenor.topology.environment;

import com.jalrenor.sysconf.SysConfig;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates and initializes the SysConfig instance for Topology configuration.
 */
public final class ConfigurationInitializer {
    private static final Logger log = LoggerFactory.getLogger(ConfigurationInitializer.class);

    /**
     * Immutable map built by Map.ofEntries, which is why both builders copy it into a HashMap
     * before adding keys; a duplicate key here would fail class initialization.
     */
    private static final Map<String, String> DEFAULT_CONFIGURATION = Map.ofEntries(
            Map.entry("topology.port", "8020"),
            Map.entry("topology.grpcPort", "8021"),
            Map.entry("topology.security.exposeApplicationHeaders", "false"),
            Map.entry("topology.database.maxOpenConnections", "100"),
            Map.entry("topology.database.timeoutSecs", "600"),
            Map.entry("topology.database.type", "derby"),
            Map.entry("topology.database.driver", "org.apache.derby.jdbc.EmbeddedDriver"),
            Map.entry("topology.database.username", ""),
            Map.entry("topology.database.password", ""),
            Map.entry("topology.database.url", "jdbc:derby:{db.home};create=true"),
            Map.entry("topology.routerClient.socketTimeoutMillis", "10000"),
            Map.entry("topology.routerClient.connectionTimeoutMillis", "10000"),
            Map.entry("topology.grpc.maxInboundMetadataSize", "8192"),  // 8KB
            Map.entry("shared.security.bootstrapKeysReadTimeoutSecs", "120"));

    /**
     * Creates the SysConfig instance with the default configuration and a freshly generated node id.
     *
     * @param homeDir the HOME directory.
     * @return the SysConfig instance.
     */
    static SysConfig initSysconfig(final Path homeDir) {
        // Behaves the same as the overrides variant called with an empty override map.
        return buildSysConfig(homeDir);
    }

    static SysConfig initSysconfig(final Path homeDir, Map<String, String> overrides) {
        HashMap<String, String> defaults = new HashMap<>(DEFAULT_CONFIGURATION);
        // Overrides replace defaults key by key; a null map throws NullPointerException here,
        // outside the try, so it is not wrapped.
        defaults.putAll(overrides);
        try {
            // Written after the overrides, so any shared.node.id passed in is replaced, and each
            // call yields a different id.
            defaults.put("shared.node.id", UUID.randomUUID().toString());
            return new SysConfig.Builder()
                    .withHome(homeDir.toFile().getAbsolutePath())
                    .withDefaults(defaults)
                    .build();
        } catch (RuntimeException e) {
            throw new UnprocessableConfigurationException("Unable to setup sysconfig", e);
        }
    }

    private static SysConfig buildSysConfig(Path homeDir) {
        HashMap<String, String> defaults = new HashMap<>(DEFAULT_CONFIGURATION);
        try {
            defaults.put("shared.node.id", UUID.randomUUID().toString());
            return new SysConfig.Builder()
                    .withHome(homeDir.toFile().getAbsolutePath())
                    .withDefaults(defaults)
                    .build();
        } catch (RuntimeException e) {
            throw new UnprocessableConfigurationException("Unable to setup sysconfig", e);
        }
    }

    /**
     * Throwing rather than leaving the body empty also blocks creation through reflection.
     */
    private ConfigurationInitializer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
