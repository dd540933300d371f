/*
 * Hooks AuthMe logins into the connection listener's join process, and subscribes to events only
 * while plugin.authMeSupport is on.
 */
package com.selnebex.alonsojoin.listeners;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.others.NbtTags;
import com.selnebex.alonsojoin.utils.LocalUtils;

import fr.xephi.authme.events.LoginEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Starts the join process once a player logs in through AuthMe.
 */
public class AuthListener implements Listener {
	
	private AlonsoJoin plugin;
	/**
	 * Tracks whether this listener is registered, so repeated reloads neither register it twice
	 * nor unregister it when it is absent.
	 */
	private boolean registered = false;
	
	public AuthListener(AlonsoJoin plugin) {
		this.plugin = plugin;
		reloadMessages();
	}
	
	public void reloadMessages() {
		if(plugin.authMeSupport) {
			if(!registered){
				plugin.getServer().getPluginManager().registerEvents(this, plugin);
				registered=true;
			}
		}else {
			if(registered) {
				HandlerList.unregisterAll(this);
				registered=false;
			}
		}
	}
	
	@EventHandler
	public void onLogin(LoginEvent e) {
		// With preventSpam on, a player who already carries the ALREADY_ANNOUNCED metadata is
		// skipped, so a login after an earlier announcement does not repeat it.
		if(plugin.preventSpam && e.getPlayer().hasMetadata(NbtTags.ALREADY_ANNOUNCED)) {
			if(plugin.debugMode) LocalUtils.logp("[LOGIN] Player "+e.getPlayer().getName()+" has login in but he was previously announced. Skipping..");
			return;
		}
		if(plugin.debugMode) LocalUtils.logp("[LOGIN] Player "+e.getPlayer().getName()+" has login in but and wasn't announced before. Starting join process..");
		plugin.connectionListener.startJoinProcess(e.getPlayer());
	}
}
