// Stand-in for an outside common library that the Topology environment package imports and no
// registry may serve here: only the members it calls.
package org.jfrog.common;

import java.util.ArrayList;

/**
 * The comma-separated items of a string, each trimmed, empty items dropped.
 */
public class StringList extends ArrayList<String> {
    public StringList(final String value) {
        for (String item : value.split(",")) {
            if (!item.isBlank()) {
                add(item.trim());
            }
        }
    }
}
