/*
 * Loads the version and revision strings from the system-build.properties classpath resource into
 * an immutable record; an IOException while reading becomes UnprocessableConfigurationException.
 */
package com.jalrenor.topology.environment;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

record TopologyVersion(String version, String revision) {
    private static final String BUILD_PROPERTIES = "/system-build.properties";
    private static final String TOPOLOGY_VERSION_PROP = "topology.version";
    private static final String TOPOLOGY_REVISION_PROP = "topology.revision";

    public static TopologyVersion initVersion() {
        Properties properties = new Properties();
        try (InputStream inputStream = TopologyVersion.class.getResourceAsStream(BUILD_PROPERTIES)) {
            properties.load(inputStream);
        } catch (IOException e) {
            throw new UnprocessableConfigurationException(MessageFormat.format("Error occurred wile reading {0} file.", BUILD_PROPERTIES), e);
        }
        // Properties.getProperty returns null for a missing key, so either record field can be
        // null without any error.
        String version = properties.getProperty(TOPOLOGY_VERSION_PROP);
        String revision = properties.getProperty(TOPOLOGY_REVISION_PROP);
        return new TopologyVersion(version, revision);
    }
}
