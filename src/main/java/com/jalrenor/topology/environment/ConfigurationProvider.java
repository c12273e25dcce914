/*
 * Resolves the home directory once and derives the file-system layout, the default-backed
 * SysConfig and the build version from it. Typed values are then served by reading keys from the
 * current SysConfig on every call. Numeric getters parse strings and fall back to fixed constants
 * with a warning when parsing fails; other lookups return the raw or boolean-parsed value. The
 * SysConfig reference can be replaced through setSysConfig, after which every getter reads the
 * replacement.
 */
package com.jalrenor.topology.environment;

import com.jalrenor.sysconf.SysConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.jfrog.common.StringList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationProvider {
    private static final Logger log = LoggerFactory.getLogger(ConfigurationProvider.class);
    private static final int DEFAULT_REST_PORT = 8020;
    private static final int DEFAULT_GRPC_PORT = 8021;
    private static final int DEFAULT_GRPC_MAX_INBOUND_METADATA_SIZE = 8192;   // 8KB
    private static final String TOPOLOGY_CONTEXT_PATH = "/topology";
    private static final String TOPOLOGY_SECURITY_EXPOSE_HEADERS = "topology.security.exposeApplicationHeaders";
    private static final String TOPOLOGY_REST_PORT = "topology.port";
    private static final String TOPOLOGY_GRPC_PORT = "topology.grpcPort";
    private static final String TOPOLOGY_GRPC_MAX_INBOUND_METADATA_SIZE = "topology.grpc.maxInboundMetadataSize";

    private final TopologyVersion topologyVersion;
    private final TopologyFileSystemLayout topologyFileSystemLayout;
    private SysConfig sysConfig;

    /**
     * Failures while building the configuration or reading the build properties surface from here
     * as UnprocessableConfigurationException.
     */
    public ConfigurationProvider() {
        var homeDir = SysConfig.detectAbsoluteHomeDir().toPath();
        this.topologyFileSystemLayout = new TopologyFileSystemLayout(homeDir);
        this.sysConfig = ConfigurationInitializer.initSysconfig(homeDir);
        this.topologyVersion = TopologyVersion.initVersion();
    }

    public TopologyFileSystemLayout getTopologyFileSystemLayout() {
        return topologyFileSystemLayout;
    }

    public String getTopologyContextPath() {
        return TOPOLOGY_CONTEXT_PATH;
    }

    /**
     * Only NumberFormatException falls back: a value such as "80x", or " 8020" because parseInt
     * rejects spaces, returns 8020. A parsable out-of-range value like 70000 is returned
     * unchecked, and any exception from getOrFail propagates.
     */
    public int getHttpPort() {
        try {
            return Integer.parseInt(sysConfig.getOrFail(TOPOLOGY_REST_PORT));
        } catch (NumberFormatException e) {
            // Log as warning, because we are defaulting
            log.warn("Invalid rest port provided, using default {}", DEFAULT_REST_PORT, e);
            return DEFAULT_REST_PORT;
        }
    }

    public int getGrpcPort() {
        try {
            return Integer.parseInt(sysConfig.getOrFail(TOPOLOGY_GRPC_PORT));
        } catch (NumberFormatException e) {
            // Log as warning, because we are defaulting
            log.warn("Invalid gRPC port provided, using default {}", DEFAULT_GRPC_PORT, e);
            return DEFAULT_GRPC_PORT;
        }
    }

    public int getGrpcMaxInboundMetadataSize() {
        try {
            return Integer.parseInt(sysConfig.getOrFail(TOPOLOGY_GRPC_MAX_INBOUND_METADATA_SIZE));
        } catch (NumberFormatException e) {
            // Log as warning, because we are defaulting
            log.warn("Invalid gRPC max inbound metadata size provided, using default {}", DEFAULT_GRPC_MAX_INBOUND_METADATA_SIZE, e);
            return DEFAULT_GRPC_MAX_INBOUND_METADATA_SIZE;
        }
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; any other text, such as
     * "yes", silently becomes false.
     */
    public boolean exposeApplicationHeaders() {
        return Boolean.parseBoolean(sysConfig.getOrFail(TOPOLOGY_SECURITY_EXPOSE_HEADERS));
    }

    public String getVersion() {
        return topologyVersion.version();
    }

    public String getRevision() {
        return topologyVersion.revision();
    }

    public String getDbType() {
        return sysConfig.getOrFail("topology.database.type");
    }

    public SysConfig getSysConfig() {
        return sysConfig;
    }

    public boolean isSaas() {
        return sysConfig.getBoolean("shared.runtime.isSaas", false);
    }

    /**
     * An absent key gives an immutable empty list rather than null.
     */
    public List<String> getMultiTenantServiceTypes() {
        Optional<String> serviceTypes = sysConfig.get("shared.multiTenant.serviceTypes");
        if (serviceTypes.isEmpty()) {
            return List.of();
        }
        return new StringList(serviceTypes.get());
    }

    public String getRouterUrl() {
        return sysConfig.helper().getRouterUrl();
    }

    /**
     * A new object is built on every call and keeps the SysConfig current at that moment, so a
     * later setSysConfig does not reach objects already handed out.
     */
    public RouterClientConfiguration getRouterClientConfiguration() {
        return new RouterClientConfiguration(sysConfig);
    }

    public String getValue(String name) {
        return sysConfig.getOrFail(name);
    }

    /**
     * Package-private, so only code in this package can swap the configuration; the field is not
     * final so that this swap is possible.
     */
    void setSysConfig(final SysConfig sysConfig) {
        this.sysConfig = sysConfig;
    }
}
