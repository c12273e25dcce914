/*
 * Checks that ConfigurationProvider reads HOME/etc/system.yaml, falls back to defaults when the
 * file or a value is missing or unparsable, rejects invalid YAML and creates the HOME directory
 * layout. Each test gets a fresh temporary HOME through the sysconf.home system property, which is
 * set before and cleared after every test, so providers built in a test body see only that
 * directory.
 */
package com.jalrenor.topology.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.sysconf.SysConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationProviderTest {
    @TempDir
    Path home;

    @BeforeEach
    void setHome() {
        // HOME is resolved from this property before SYSCONF_HOME, so it must be set before any
        // provider is built.
        System.setProperty("sysconf.home", home.toString());
    }

    @AfterEach
    void clearHome() {
        // Clearing the property keeps later tests in the same JVM from resolving HOME to this
        // deleted temporary directory.
        System.clearProperty("sysconf.home");
    }

    private void writeSystemYaml(String yaml) throws IOException {
        // A fresh temporary HOME has no etc directory yet.
        Files.createDirectories(home.resolve("etc"));
        Files.writeString(home.resolve("etc/system.yaml"), yaml);
    }

    @Test
    void readsValuesFromSystemYaml() throws IOException {
        // Nested keys are flattened to dotted keys, such as topology.database.type and
        // shared.multiTenant.serviceTypes.
        writeSystemYaml("""
                topology:
                  port: 9000
                  grpcPort: 9001
                  database:
                    type: postgresql
                shared:
                  runtime:
                    isSaas: true
                  multiTenant:
                    serviceTypes: "a, b"
                """);
        ConfigurationProvider provider = new ConfigurationProvider();
        assertEquals(9000, provider.getHttpPort());
        assertEquals(9001, provider.getGrpcPort());
        assertEquals("postgresql", provider.getDbType());
        assertTrue(provider.isSaas());
        // The value "a, b" is split on commas and each item is trimmed, giving a and b.
        assertEquals(List.of("a", "b"), provider.getMultiTenantServiceTypes());
    }

    @Test
    void usesDefaultsWithoutSystemYaml() {
        ConfigurationProvider provider = new ConfigurationProvider();
        assertEquals(8020, provider.getHttpPort());
        assertEquals(8021, provider.getGrpcPort());
        assertEquals(8192, provider.getGrpcMaxInboundMetadataSize());
        assertFalse(provider.exposeApplicationHeaders());
        assertEquals("derby", provider.getDbType());
        assertFalse(provider.isSaas());
        assertEquals(List.of(), provider.getMultiTenantServiceTypes());
    }

    @Test
    void nonNumericPortFallsBackAndUnknownKeyFails() {
        ConfigurationProvider provider = new ConfigurationProvider();
        // Swaps in a SysConfig whose only source for topology.port is the non-numeric default; the
        // port getter is expected to return 8020 rather than throw.
        provider.setSysConfig(ConfigurationInitializer.initSysconfig(home, Map.of("topology.port", "not-a-port")));
        assertEquals(8020, provider.getHttpPort());
        // A key with neither a default nor a YAML value fails instead of returning empty.
        assertThrows(IllegalStateException.class, () -> provider.getValue("topology.unknown"));
    }

    @Test
    void invalidSystemYamlIsUnprocessable() throws IOException {
        // The unclosed flow sequence makes parsing fail, and the constructor is expected to report
        // it as UnprocessableConfigurationException.
        writeSystemYaml("topology: [unclosed\n");
        assertThrows(UnprocessableConfigurationException.class, ConfigurationProvider::new);
    }

    @Test
    void eachSysConfigGetsItsOwnNodeId() {
        SysConfig first = ConfigurationInitializer.initSysconfig(home);
        // Even when the defaults supply shared.node.id, initSysconfig is expected to replace it
        // with a generated id that differs on each call.
        SysConfig second = ConfigurationInitializer.initSysconfig(home, Map.of("shared.node.id", "fixed"));
        assertNotEquals(first.getOrFail("shared.node.id"), second.getOrFail("shared.node.id"));
        assertNotEquals("fixed", second.getOrFail("shared.node.id"));
    }

    @Test
    void createsHomeDirectories() {
        TopologyFileSystemLayout layout = new ConfigurationProvider().getTopologyFileSystemLayout();
        layout.createDirectoriesIfNeeded();
        assertTrue(Files.isDirectory(home.resolve("log")));
        assertTrue(Files.isDirectory(home.resolve("etc/topology")));
        assertTrue(Files.isDirectory(home.resolve("data/topology")));
    }

    @Test
    void versionComesFromTheBuild() {
        ConfigurationProvider provider = new ConfigurationProvider();
        // The version must look like 1.2.3 with an optional suffix, and the revision must be
        // non-blank with no unresolved ${...} placeholder.
        assertTrue(provider.getVersion().matches("\\d+\\.\\d+\\.\\d+.*"), provider.getVersion());
        assertFalse(provider.getRevision().isBlank() || provider.getRevision().contains("${"), provider.getRevision());
    }

    @Test
    void routerSettingsComeFromSystemYaml() throws IOException {
        // The connection timeout value slow is not a number, so it falls back to 10000, while the
        // valid socket timeout of 500 is kept.
        writeSystemYaml("""
                shared:
                  router:
                    url: http://127.0.0.1:9046
                topology:
                  routerClient:
                    socketTimeoutMillis: 500
                    connectionTimeoutMillis: slow
                """);
        ConfigurationProvider provider = new ConfigurationProvider();
        RouterClientConfiguration router = provider.getRouterClientConfiguration();
        assertEquals("http://127.0.0.1:9046", provider.getRouterUrl());
        assertEquals(500, router.getSocketTimeoutMillis());
        assertEquals(10000, router.getConnectionTimeoutMillis());
    }
}
