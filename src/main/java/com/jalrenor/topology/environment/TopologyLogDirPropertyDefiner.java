/*
 * Logback property definer returning the absolute topology log directory, recomputed from the
 * detected home directory on every lookup.
 */
package com.jalrenor.topology.environment;

import ch.qos.logback.core.PropertyDefinerBase;

import com.jalrenor.sysconf.SysConfig;

public class TopologyLogDirPropertyDefiner extends PropertyDefinerBase {
    @Override
    public String getPropertyValue() {
        return new TopologyFileSystemLayout(SysConfig.detectAbsoluteHomeDir().toPath()).getLogDir().toAbsolutePath().toString();
    }
}
