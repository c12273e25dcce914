// Stand-in for the outside sysconf library, which no registry serves: only the members the
// Topology environment package calls.
package com.jalrenor.sysconf;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;

/**
 * The system configuration: HOME/etc/system.yaml flattened to dotted keys over a map of defaults.
 */
public class SysConfig {
    private static final String DEFAULT_ROUTER_URL = "http://localhost:8046";
    private final Map<String, String> values;

    private SysConfig(final Map<String, String> values) {
        this.values = values;
    }

    /**
     * HOME from the system property sysconf.home, else the environment variable SYSCONF_HOME.
     *
     * @throws IllegalStateException when neither is set.
     */
    public static File detectAbsoluteHomeDir() {
        String home = System.getProperty("sysconf.home", System.getenv("SYSCONF_HOME"));
        if (home == null) {
            throw new IllegalStateException("HOME is not set: give the sysconf.home system property or SYSCONF_HOME");
        }
        return new File(home).getAbsoluteFile();
    }

    public Optional<String> get(final String key) {
        return Optional.ofNullable(values.get(key));
    }

    public String getOrFail(final String key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing configuration key: " + key));
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return get(key).map(Boolean::parseBoolean).orElse(defaultValue);
    }

    public Helper helper() {
        return new Helper();
    }

    /**
     * Values derived from keys shared by all services.
     */
    public class Helper {
        public String getRouterUrl() {
            return get("shared.router.url").orElse(DEFAULT_ROUTER_URL);
        }
    }

    public static class Builder {
        private String home;
        private Map<String, String> defaults = Map.of();

        public Builder withHome(final String home) {
            this.home = home;
            return this;
        }

        public Builder withDefaults(final Map<String, String> defaults) {
            this.defaults = defaults;
            return this;
        }

        /**
         * Keys in HOME/etc/system.yaml win over the defaults; a file that is not valid YAML throws.
         */
        public SysConfig build() {
            Map<String, String> values = new HashMap<>(defaults);
            Path systemYaml = Path.of(home, "etc", "system.yaml");
            if (Files.exists(systemYaml)) {
                try (Reader reader = Files.newBufferedReader(systemYaml)) {
                    flatten("", new Yaml().compose(reader), values);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return new SysConfig(values);
        }

        private static void flatten(final String prefix, final Node node, final Map<String, String> values) {
            if (node instanceof MappingNode mapping) {
                for (NodeTuple tuple : mapping.getValue()) {
                    String key = ((ScalarNode) tuple.getKeyNode()).getValue();
                    flatten(prefix.isEmpty() ? key : prefix + "." + key, tuple.getValueNode(), values);
                }
            } else if (node instanceof ScalarNode scalar) {
                values.put(prefix, scalar.getValue());
            }
        }
    }
}
