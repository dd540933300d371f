// Stand-in for PlaceholderAPI: the base class of expansions, registered with the enabled PlaceholderAPI.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** False when PlaceholderAPI is not enabled or the identifier is empty. */
    public boolean register() {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        return papi != null && papi.registerExpansion(this);
    }

    /** Hands on to onPlaceholderRequest with the online player, or null when the player is offline. */
    public String onRequest(OfflinePlayer player, String params) {
        Player online = null;
        if (player != null && player.isOnline()) {
            online = player instanceof Player ? (Player) player : Bukkit.getPlayerExact(player.getName());
        }
        return onPlaceholderRequest(online, params);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
