/*
 * Checks that configureLogback writes a default logback.xml under HOME/etc/topology when none
 * exists and sends log output to HOME/log/topology-service.log. It also checks that a later call
 * keeps an edited file and applies it rather than overwriting it. Each test points sysconf.home at
 * its own temporary directory.
 */
package com.jalrenor.topology.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

class LogbackConfiguratorTest {
    @TempDir
    Path home;

    @BeforeEach
    void setHome() {
        // Must be set before configureLogback, which places the config and log files under this
        // HOME.
        System.setProperty("sysconf.home", home.toString());
    }

    @AfterEach
    void clearHome() {
        System.clearProperty("sysconf.home");
    }

    @Test
    void writesDefaultConfigAndLogsToServiceLog() throws IOException {
        LogbackConfigurator.configureLogback();
        LoggerFactory.getLogger(LogbackConfiguratorTest.class).info("written to the service log");
        assertTrue(Files.exists(home.resolve("etc/topology/logback.xml")));
        assertTrue(Files.readString(home.resolve("log/topology-service.log")).contains("written to the service log"));
    }

    @Test
    void keepsAnEditedConfig() throws IOException {
        LogbackConfigurator.configureLogback();
        Path config = home.resolve("etc/topology/logback.xml");
        // Renaming the appender's target file shows whether the second call loaded the edited
        // file.
        String edited = Files.readString(config).replace("topology-service.log", "edited.log");
        Files.writeString(config, edited);
        LogbackConfigurator.configureLogback();
        LoggerFactory.getLogger(LogbackConfiguratorTest.class).info("follows the edited file");
        // The second call must leave the edited file as it was, and new messages must reach the
        // renamed log.
        assertEquals(edited, Files.readString(config));
        assertTrue(Files.readString(home.resolve("log/edited.log")).contains("follows the edited file"));
    }
}
