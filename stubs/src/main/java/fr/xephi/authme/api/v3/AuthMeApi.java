// Stand-in for AuthMe: its API, answering whether a player has logged in.
package fr.xephi.authme.api.v3;

import fr.xephi.authme.AuthMe;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class AuthMeApi {
    private static final AuthMeApi INSTANCE = new AuthMeApi();

    private AuthMeApi() {
    }

    public static AuthMeApi getInstance() {
        return INSTANCE;
    }

    /** Asks the current server's AuthMe; false when there is none. */
    public boolean isAuthenticated(Player player) {
        Plugin plugin = Bukkit.getServer() == null ? null : Bukkit.getPluginManager().getPlugin("AuthMe");
        return plugin instanceof AuthMe && ((AuthMe) plugin).isAuthenticated(player);
    }
}
