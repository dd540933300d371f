/*
 * Cancels damage dealt by fireworks carrying the JOIN_FIREWORK metadata, but only while the
 * plugin's fireworkNoDamage flag is on. The flag is read on every event, so a reload that flips it
 * takes effect without registering again. The constructor registers the listener by itself.
 */
package com.selnebex.alonsojoin.listeners;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.others.NbtTags;

import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Keeps the plugin's own fireworks from doing damage while fireworkNoDamage is on.
 */
public class DamageListener implements Listener {

	private AlonsoJoin plugin;

	public DamageListener(AlonsoJoin plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}
	
	public void reloadMessages() {
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		if(plugin.fireworkNoDamage && e.getDamager() instanceof Firework && e.getDamager().hasMetadata(NbtTags.JOIN_FIREWORK)) {
			e.setCancelled(true);
		}
	}
}
