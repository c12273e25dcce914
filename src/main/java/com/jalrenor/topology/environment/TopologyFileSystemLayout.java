/*
 * Maps the home directory to the topology service's log, etc and data paths by delegating to
 * SysLayout with the fixed service name "topology". Every getter except getSystemYaml converts its
 * result to an absolute path.
 */
package com.jalrenor.topology.environment;

import com.jalrenor.sysconf.SysLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public class TopologyFileSystemLayout {
    private static final String SERVICE_NAME = "topology";
    private final SysLayout sysLayout;

    TopologyFileSystemLayout(Path homeDir) {
        Objects.requireNonNull(homeDir, "Home directory must be provided");
        this.sysLayout = new SysLayout(homeDir.toFile(), SERVICE_NAME);
    }

    /**
     * Creates the directories in the order log, etc, data. An existing directory is left as is,
     * but a plain file at one of these paths or any other IO failure stops the sequence and is
     * rethrown as IllegalStateException.
     */
    public void createDirectoriesIfNeeded() {
        try {
            Files.createDirectories(getLogDir());
            Files.createDirectories(getEtc());
            Files.createDirectories(getDataDir());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to create HOME directory structure", e);
        }
    }

    public Path getLogDir() {
        return sysLayout.getProductLog().toPath().toAbsolutePath();
    }

    public Path getLogbackXml() {
        return getEtc().resolve("logback.xml");
    }

    public Path getHomeDir() {
        return sysLayout.getHomeDir().toPath().toAbsolutePath();
    }

    public Path getEtc() {
        return sysLayout.getServiceEtc().toPath().toAbsolutePath();
    }

    public Path getDataDir() {
        return sysLayout.getServiceData().toPath().toAbsolutePath();
    }

    public Path getSystemYaml() {
        return sysLayout.getProductEtc().toPath().resolve("system.yaml");
    }
}
