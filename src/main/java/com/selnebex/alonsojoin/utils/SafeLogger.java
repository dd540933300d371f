/*
 * Sends console messages with the plugin tag and '&' color codes translated, using the shared
 * codes first and second for the logp and logd prefixes.
 */
package com.selnebex.alonsojoin.utils;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class SafeLogger{
	
	public static final String PLUGIN = "AlonsoJoin";

	/**
	 * Public and mutable, so changing them recolors every later logp and logd line.
	 */
	public static String first, second;

	static{
		first = "&d";
		second = "&5";
	}

	public static String colorize(final String string){
		return ChatColor.translateAlternateColorCodes('&', string);
	}
	
	public static List<String> colorize(List<String> strings) {
		// Delegates to LocalUtils.colorize, not to this class's single-string method.
		return strings.stream().map(LocalUtils::colorize).collect(Collectors.toList());
	}

	public static void logp(final String string){
		Bukkit.getConsoleSender().sendMessage(colorize(second+"["+PLUGIN+"] &7" + string));
	}

	public static void logd(final String string){
		Bukkit.getConsoleSender().sendMessage(colorize(second+"["+PLUGIN+"]"+first+"&l[Debug] &7"+string));
	}

	public static void loge(final String string){
		// Always red, ignoring first and second.
		Bukkit.getConsoleSender().sendMessage(colorize("&c["+PLUGIN+"] "+string));
	}

	public static void log(final String string){
		Bukkit.getConsoleSender().sendMessage(colorize(string));
	}
}
