/*
 * Shared plugin helpers. The server type is detected once, when the class loads, by probing for
 * known classes. ServerVersion is parsed again from the Bukkit version string on every call.
 * PluginUtils asks the plugin manager on each call, so its answers follow plugins that enable
 * later. Updater reads the newest version off the main thread and, when it differs from the
 * running one, tells joining players who hold the permission.
 */
package com.selnebex.alonsojoin.utils;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.others.FileManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin-wide helpers: the plugin contract, hooked plugins, server version and type, console texts
 * and the update checker. The colours first and second come from SafeLogger.
 */
public class AlonsoUtils extends SafeLogger {
	
	/**
	 * Paper servers also carry Spigot's class, so detect checks for Paper first; either Paper
	 * class is enough.
	 */
	public static final ServerType serverType = ServerType.detect();
	
	public interface AlonsoPlugin {
		JavaPlugin getMain();
		PluginUtils getPluginUtils();
		FileManager getFiles();
		JavaPlugin getPlugin();
	}
	
	public enum ServerType {
		BUKKIT, SPIGOT, PAPER;
		
		private static ServerType detect() {
			if(hasClass("com.destroystokyo.paper.PaperConfig") || hasClass("io.papermc.paper.configuration.Configuration")) return PAPER;
			if(hasClass("org.bukkit.entity.Player$Spigot")) return SPIGOT;
			return BUKKIT;
		}
		
		/**
		 * Throwable is caught so that linkage errors while loading also count as the class being
		 * absent.
		 */
		private static boolean hasClass(String name) {
			try {
				Class.forName(name);
				return true;
			}catch(Throwable e) {
				return false;
			}
		}
	}
	
	/**
	 * Minor versions in release order. UNKNOWN stands for a version this plugin doesn't know and counts
	 * as the newest.
	 */
	public enum ServerVersion {
		/**
		 * isOlderEqualThan compares ordinals, so new versions must go before UNKNOWN, in release
		 * order.
		 */
		v1_8, v1_9, v1_10, v1_11, v1_12, v1_13, v1_14, v1_15, v1_16, v1_17, v1_18, v1_19, v1_20, v1_21, UNKNOWN;
		
		/**
		 * "1.20.4-R0.1-SNAPSHOT" gives v1_20.
		 */
		public static ServerVersion fromBukkit() {
			// A version with a single part, or with an unlisted minor version such as "1.7.10",
			// throws inside valueOf or the array access and yields UNKNOWN.
			String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
			try {
				return valueOf("v"+parts[0]+"_"+parts[1]);
			}catch(Throwable e) {
				return UNKNOWN;
			}
		}
		
		/**
		 * v1_12.isOlderEqualThan(v1_13) is true, and UNKNOWN.isOlderEqualThan(v1_21) is false.
		 */
		public boolean isOlderEqualThan(ServerVersion version) {
			return ordinal() <= version.ordinal();
		}
	}
	
	public static class PluginUtils {
		private JavaPlugin plugin;
		
		public PluginUtils(JavaPlugin plugin) {
			this.plugin = plugin;
		}
		
		public boolean isPlaceholderApiSupported() {
			return plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI");
		}
		
		public boolean isProtocolLibSupported() {
			return hasProtocolLibSupport();
		}
		
		public boolean isNbtApiSupported() {
			return hasNbtApiSupport();
		}
		
		/**
		 * Static forms, for callers that have no PluginUtils instance.
		 */
		public static boolean hasProtocolLibSupport() {
			return Bukkit.getPluginManager().isPluginEnabled("ProtocolLib");
		}
		
		public static boolean hasNbtApiSupport() {
			return Bukkit.getPluginManager().isPluginEnabled("NBTAPI");
		}
		
		public ServerVersion getServerVersion() {
			return ServerVersion.fromBukkit();
		}
	}
	
	public static void sendEnableText(JavaPlugin plugin) {
		logp("&7"+plugin.getName()+" v"+plugin.getDescription().getVersion()+" by "+
				String.join(", ", plugin.getDescription().getAuthors())+" is enabled!");
		// For example, "Running on Paper 1.20.4-R0.1-SNAPSHOT."
		logp("&7Running on "+LocalUtils.firstCase(serverType.name())+" "+Bukkit.getBukkitVersion()+".");
	}
	
	public static void sendDisableText() {
		// Relies on AlonsoJoin's static instance still being set while the plugin disables.
		JavaPlugin plugin = AlonsoJoin.getInstance();
		logp("&7"+plugin.getName()+" v"+plugin.getDescription().getVersion()+" by "+
				String.join(", ", plugin.getDescription().getAuthors())+" is disabled!");
	}
	
	public static boolean isSupported() {
		// This only logs and reports the result; the caller decides whether to go on.
		if(ServerVersion.fromBukkit() == ServerVersion.UNKNOWN) {
			loge("Version "+Bukkit.getBukkitVersion()+" is not supported! Some features might not work.");
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the newest version of the SpigotMC resource off the main thread. The system property
	 * "alonsojoin.updates.url" replaces the SpigotMC address.
	 */
	public static class Updater implements Listener {
		private static final String UPDATE_URL = "https://api.spigotmc.org/legacy/update.php?resource=";
		private JavaPlugin plugin;
		private String permission, message;
		/**
		 * volatile because the async check writes it and onJoin reads it on the main thread.
		 */
		private volatile String latestVersion = null;
		
		public Updater(JavaPlugin plugin, String resourceID, boolean notify, String permission, String message) {
			this.plugin = plugin;
			this.permission = permission;
			this.message = message;
			// Without notify no listener is registered, but the check below still runs and logs.
			if(notify) plugin.getServer().getPluginManager().registerEvents(this, plugin);
			String url = System.getProperty("alonsojoin.updates.url", UPDATE_URL+resourceID);
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
				try(BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
					// An empty response makes readLine return null; the resulting exception lands
					// in the catch below and is logged as a failed check.
					String version = reader.readLine().trim();
					// Plain string equality, so any remote text that differs from the running
					// version is treated as a new version.
					if(version.equals(plugin.getDescription().getVersion())) {
						logp("You are running the latest version ("+version+").");
					}else {
						latestVersion = version;
						logp("&eA new version is available: "+version+" (current: "+plugin.getDescription().getVersion()+").");
					}
				}catch(Throwable e) {
					logp("&cCouldn't check for updates: "+e.getMessage());
				}
			});
		}
		
		@EventHandler
		public void onJoin(PlayerJoinEvent e) {
			Player player = e.getPlayer();
			// A null message turns the notice off, and a null permission shows it to every joining
			// player.
			if(latestVersion != null && message != null && (permission == null || player.hasPermission(permission))) {
				player.sendMessage(LocalUtils.colorize(message.replace("{CURRENT}", plugin.getDescription().getVersion())
						.replace("{LATEST}", latestVersion)));
			}
		}
	}
}
