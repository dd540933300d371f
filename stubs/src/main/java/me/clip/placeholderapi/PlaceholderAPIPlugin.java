// Stand-in for PlaceholderAPI: its plug-in main class, keeping the registered expansions.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<String, PlaceholderExpansion>();

    /** The enabled PlaceholderAPI of the current server, or null. */
    public static PlaceholderAPIPlugin getInstance() {
        // Looks the plug-in up on the current server and gives null unless it is enabled, whereas
        // PlaceholderAPI returns a static instance it keeps itself.
        if (Bukkit.getServer() == null) {
            return null;
        }
        Plugin plugin = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return plugin instanceof PlaceholderAPIPlugin && plugin.isEnabled() ? (PlaceholderAPIPlugin) plugin : null;
    }

    /** Adds the expansion, replacing one with the same identifier. */
    public boolean registerExpansion(PlaceholderExpansion expansion) {
        String identifier = expansion.getIdentifier();
        if (identifier == null || identifier.isEmpty()) {
            return false;
        }
        expansions.put(identifier.toLowerCase(), expansion);
        getLogger().info("Successfully registered expansion: " + identifier + " [" + expansion.getVersion() + "]");
        return true;
    }

    public PlaceholderExpansion getExpansion(String identifier) {
        return expansions.get(identifier.toLowerCase());
    }

    @Override
    public void onDisable() {
        expansions.clear();
    }
}
