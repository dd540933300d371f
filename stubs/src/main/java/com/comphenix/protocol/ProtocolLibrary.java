// Stand-in for ProtocolLib (4.x): the static entry point to the protocol manager.
package com.comphenix.protocol;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class ProtocolLibrary {
    private ProtocolLibrary() {
    }

    /** The current server's ProtocolLib manager, or null when ProtocolLib is not loaded. */
    public static ProtocolManager getProtocolManager() {
        Plugin plugin = Bukkit.getServer() == null ? null : Bukkit.getPluginManager().getPlugin("ProtocolLib");
        return plugin instanceof ProtocolLib ? ((ProtocolLib) plugin).getProtocolManager() : null;
    }
}
