/*
 * Registers itself with the server's plugin manager when constructed, then calls reloadMessages;
 * both reloadMessages and the handler method have empty bodies.
 */
package com.selnebex.alonsojoin.listeners;

import com.selnebex.alonsojoin.AlonsoJoin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BaseListener implements Listener {

	private AlonsoJoin plugin;

	public BaseListener(AlonsoJoin plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}
	
	public void reloadMessages() {
	}
	
	@EventHandler
	public void on() {
	}
}
