package com.jalrenor.topology.environment;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.jalrenor.sysconf.SysConfig;
import com.jalrenor.topology.common.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.slf4j.LoggerFactory;

/**
 * Set up logback logger according to a logback.xml file in the service etc folder, located relative to HOME.
 */
public final class LogbackConfigurator {
    private static final String DEFAULT_LOGBACK_CONFIG = "/logback.xml";

    /**
     * Writes the bundled logback.xml on first run, then reloads logging from the file under HOME.
     */
    public static void configureLogback() {
        Path logbackConfigPath = new TopologyFileSystemLayout(SysConfig.detectAbsoluteHomeDir().toPath()).getLogbackXml();
        try {
            if (!logbackConfigPath.toFile().exists()) {
                // Only written when absent, so an edited file on disk is never overwritten.
                writeDefaultLogbackConfToFileSystem(logbackConfigPath);
            }
            // Assume SLF4J is bound to logback in the current environment
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            // Call context.reset() to clear any previous configuration, e.g. default
            // configuration. For multi-step configuration, omit calling context.reset().
            lc.reset();
            JoranConfigurator config = new JoranConfigurator();
            config.setContext(lc);
            config.doConfigure(logbackConfigPath.toString());
            // Applied after doConfigure so this level wins over whatever the file sets for the
            // same logger.
            setHardcodedLoggers();
        } catch (IOException | JoranException e) {
            // Logging setup failures are fatal and surface as an unchecked exception.
            throw new IllegalStateException("Failed to setup logback configuration file.", e);
        }
    }

    private static void setHardcodedLoggers() {
        // Only errors are logged from this logger.
        ((Logger) LoggerFactory.getLogger("org.springframework.http.converter.json.Jackson2ObjectMapperBuilder")).setLevel(Level.ERROR);
    }

    private static void writeDefaultLogbackConfToFileSystem(Path logbackConfPath) throws IOException {
        try (InputStream inputStream = LogbackConfigurator.class.getResourceAsStream(DEFAULT_LOGBACK_CONFIG)) {
            if (inputStream == null) {
                throw new IllegalStateException("Failed to read default system yaml.");
            }
            // Parent directories may not exist yet on a fresh HOME.
            Files.createDirectories(logbackConfPath.getParent());
            byte[] logbackBytes = IOUtils.readBytes(inputStream);
            // CREATE_NEW fails if the file appeared since the existence check instead of
            // overwriting it.
            Files.write(logbackConfPath, logbackBytes, StandardOpenOption.CREATE_NEW);
        }
    }

    private LogbackConfigurator() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
