// Stand-in for AuthMe: its plug-in main class; players join unauthenticated and `/login <password>` (any password) logs them in.
package fr.xephi.authme;

import fr.xephi.authme.events.LoginEvent;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AuthMe extends JavaPlugin implements Listener {
    private final Set<String> authenticated = ConcurrentHashMap.newKeySet();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // Registered straight into the server's command map; AuthMe declares its commands in
        // plugin.yml instead.
        commandMap().register("authme", new LoginCommand());
    }

    @Override
    public void onDisable() {
        authenticated.clear();
    }

    public boolean isAuthenticated(Player player) {
        return player != null && authenticated.contains(player.getName().toLowerCase());
    }

    /** Joins before anyone else sees the player, so they are unauthenticated for every other handler. */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        authenticated.remove(event.getPlayer().getName().toLowerCase());
    }

    /** Forgets the player only after every other handler has seen the quit. */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        authenticated.remove(event.getPlayer().getName().toLowerCase());
    }

    /** The server's command map, from its private field `commandMap`, as plug-ins find it. */
    private CommandMap commandMap() {
        for (Class<?> type = getServer().getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("commandMap");
                field.setAccessible(true);
                return (CommandMap) field.get(getServer());
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("The server has no command map");
    }

    private class LoginCommand extends Command {
        LoginCommand() {
            super("login", "Login command", "/login <password>", Arrays.asList("l", "log"));
        }

        @Override
        public boolean execute(CommandSender sender, String label, String[] args) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("Only players can perform this command!");
                return true;
            }
            Player player = (Player) sender;
            // Any argument logs the player in with no registered account and no password check,
            // whereas AuthMe checks the password against the player's registered account and
            // refuses unregistered players.
            if (args.length == 0) {
                player.sendMessage("\u00a7cUsage: /login <password>");
            } else if (!authenticated.add(player.getName().toLowerCase())) {
                player.sendMessage("\u00a7cYou're already logged in!");
            } else {
                player.sendMessage("\u00a72Successful login!");
                Bukkit.getPluginManager().callEvent(new LoginEvent(player));
            }
            return true;
        }
    }
}
