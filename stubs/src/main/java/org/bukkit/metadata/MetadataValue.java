// Stand-in for the Bukkit API: org.bukkit.metadata.MetadataValue, only the members that are called.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    String asString();

    Plugin getOwningPlugin();
}
