// Stand-in for NBTAPI: its plug-in main class.
package de.tr7zw.nbtapi.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class NBTAPI extends JavaPlugin {
}
