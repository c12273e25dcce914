/*
 * Command-line program that prepares the service environment from HOME the way the service does at
 * start, then logs each configuration value the provider exposes, followed by the value of each
 * key passed as an argument. Logging is configured before any logger is fetched, and the provider
 * creates its directories before anything is read or logged.
 */
package com.jalrenor.topology.environment.example;

import com.jalrenor.topology.environment.ConfigurationProvider;
import com.jalrenor.topology.environment.LogbackConfigurator;
import com.jalrenor.topology.environment.RouterClientConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up the environment from HOME as the service does at start, then logs the configuration
 * and the value of each key given as an argument.
 */
public final class EnvironmentExample {
    public static void main(String[] args) {
        // Runs before the logger below is obtained, so that logger writes through the
        // configuration this call wrote or found under HOME.
        LogbackConfigurator.configureLogback();
        ConfigurationProvider provider = new ConfigurationProvider();
        // Creates the HOME directories of the layout before any value is read or logged.
        provider.getTopologyFileSystemLayout().createDirectoriesIfNeeded();
        Logger log = LoggerFactory.getLogger(EnvironmentExample.class);
        RouterClientConfiguration routerClient = provider.getRouterClientConfiguration();
        log.info("context path: {}", provider.getTopologyContextPath());
        log.info("HTTP port: {}", provider.getHttpPort());
        log.info("gRPC port: {}", provider.getGrpcPort());
        log.info("gRPC max inbound metadata size: {}", provider.getGrpcMaxInboundMetadataSize());
        log.info("expose application headers: {}", provider.exposeApplicationHeaders());
        log.info("version: {}", provider.getVersion());
        log.info("revision: {}", provider.getRevision());
        log.info("database type: {}", provider.getDbType());
        log.info("SaaS: {}", provider.isSaas());
        log.info("multi-tenant service types: {}", provider.getMultiTenantServiceTypes());
        log.info("router URL: {}", provider.getRouterUrl());
        log.info("router socket timeout millis: {}", routerClient.getSocketTimeoutMillis());
        log.info("router connection timeout millis: {}", routerClient.getConnectionTimeoutMillis());
        // Each argument is used as a configuration key; the tests expect getValue to throw
        // IllegalStateException for an unknown key, so one bad argument ends the run after the
        // keys before it are logged.
        for (String key : args) {
            log.info("{}: {}", key, provider.getValue(key));
        }
    }

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private EnvironmentExample() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
