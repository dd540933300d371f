/*
 * Checks once, when the class loads, whether the Bukkit Messenger API has
 * `registerOutgoingPluginChannel`, and stores the answer in a shared flag that isAvailable
 * returns. Callers register the outgoing channels, and optionally an incoming listener on the same
 * channel name, before sending any payload. They then push byte payloads through a player's
 * connection and unregister all of the plugin's channels at shutdown.
 */
package com.selnebex.alonsojoin.utils;

import com.selnebex.alonsojoin.AlonsoJoin;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class BungeeUtils {
	/**
	 * Stays false unless the static initializer finds the Messenger method.
	 */
	private static boolean available = false;
	public static final String OUTGOING_CHANNEL = "alonsobungee:main";
	static {
		try {
			// Any Throwable, such as a missing class or method, is caught below and leaves
			// available false.
			Class<?> clazz = Class.forName("org.bukkit.plugin.messaging.Messenger");
			clazz.getMethod("registerOutgoingPluginChannel", Plugin.class, String.class);
			LocalUtils.logp("Bungee messaging system is allowed in this server. Enabling..");
			available = true;
		} catch (Throwable ignored) {
			LocalUtils.logp("Bungee messaging system is not allowed in this server. Skipping..");
		}
	}
	public static boolean isAvailable() {
		return available;
	}
	
	public static void registerIncomingChannel(PluginMessageListener listener) {
		// Uses the same literal as OUTGOING_CHANNEL, so replies arrive on the channel this class
		// sends on.
		AlonsoJoin.getInstance().getServer().getMessenger().registerIncomingPluginChannel(AlonsoJoin.getInstance(), "alonsobungee:main", listener);
	}
	
	public static void registerChannel() {
		AlonsoJoin.getInstance().getServer().getMessenger().registerOutgoingPluginChannel(AlonsoJoin.getInstance(), OUTGOING_CHANNEL);
		// "BungeeCord" is registered too, so sendCustomBungeeMessage can use it; any other channel
		// passed there must be registered elsewhere.
		AlonsoJoin.getInstance().getServer().getMessenger().registerOutgoingPluginChannel(AlonsoJoin.getInstance(), "BungeeCord");
	}
	
	public static void unregisterChannel() {
		// Removes every channel this plugin registered, in both directions, not only the two
		// registered above.
		AlonsoJoin.getInstance().getServer().getMessenger().unregisterOutgoingPluginChannel(AlonsoJoin.getInstance());
		AlonsoJoin.getInstance().getServer().getMessenger().unregisterIncomingPluginChannel(AlonsoJoin.getInstance());
	}
	
	public static void sendBungeeMessage(Player player, byte[] bytes) {
		player.sendPluginMessage(AlonsoJoin.getInstance(), OUTGOING_CHANNEL, bytes);
	}
	
	public static void sendCustomBungeeMessage(Player player,String channel,byte[] bytes) {
		player.sendPluginMessage(AlonsoJoin.getInstance(), channel, bytes);
	}
}
