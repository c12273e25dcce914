// Stand-in for the outside sysconf library, which no registry serves: only the members the
// Topology environment package calls.
package com.jalrenor.sysconf;

import java.io.File;

/**
 * The directory layout under HOME: etc, log and data, with a folder for each service.
 */
public class SysLayout {
    private final File homeDir;
    private final String serviceName;

    public SysLayout(final File homeDir, final String serviceName) {
        this.homeDir = homeDir;
        this.serviceName = serviceName;
    }

    public File getHomeDir() {
        return homeDir;
    }

    public File getProductEtc() {
        return new File(homeDir, "etc");
    }

    public File getServiceEtc() {
        return new File(getProductEtc(), serviceName);
    }

    public File getProductLog() {
        return new File(homeDir, "log");
    }

    public File getServiceData() {
        return new File(new File(homeDir, "data"), serviceName);
    }
}
