/*
 * Serves this plugin's PlaceholderAPI placeholders under the identifier passed in, and registers
 * itself as soon as it is constructed. A request with a null player or unrecognised params gets
 * null, which PlaceholderAPI treats as unresolved.
 */
package com.selnebex.alonsojoin.hooks;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.others.JoinMessage;
import com.selnebex.alonsojoin.utils.AlonsoUtils;
import com.selnebex.alonsojoin.utils.LocalUtils;

import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderAPIHook extends PlaceholderExpansion {
	
	private AlonsoJoin plugin;
	private String identifier;
	
	public PlaceholderAPIHook(AlonsoJoin plugin, String identifier) {
		this.plugin = plugin;
		this.identifier = identifier;
        LocalUtils.logp("PlaceholderAPI found! Hooking..");
        loadPlaceholders();
    }
	
	@Override
	public String onPlaceholderRequest(Player player, String params){
		if(player == null) return null;
		
		if(params.equalsIgnoreCase("this_is_not_an_easter_egg")) {
			return AlonsoUtils.first+"You found an easter egg!";
		}else if(params.equalsIgnoreCase("developer")) {
			return "SelneBex";
		}else if(params.equalsIgnoreCase("version")) {
			return plugin.getDescription().getVersion();
		}else if(params.equalsIgnoreCase("format_identifier")) {
			// Returns the key of the first join message the player has permission for, in the
			// map's iteration order, or "none" if there is none.
			for(Map.Entry<String,JoinMessage> entry : plugin.joinMessagesMap.entrySet()) if(entry.getValue().hasPermission(player)) return entry.getKey(); return "none";
		}else if(params.startsWith("restoreall_")) {
			String toRestore = "%"+params.substring(11)+"%";
			String result = PlaceholderAPI.setPlaceholders(player, toRestore);
			if(result.equals(toRestore)) return toRestore;
			return LocalUtils.restoreColorNodesFromString(result, true);
		}else if(params.startsWith("restorehex_")) {
			String toRestore = "%"+params.substring(11)+"%";
			String result = PlaceholderAPI.setPlaceholders(player, toRestore);
			if(result.equals(toRestore)) return toRestore;
			return LocalUtils.restoreColorNodesFromString(result, false);
		}
		return null;
	}
	
	private void loadPlaceholders() {
		register();
	}
	
	@Override
	public String getIdentifier() {
		return identifier;
	}
	
	@Override
	public String getAuthor() {
		return "SelneBex";
	}

	@Override
	public String getVersion() {
		return plugin.getDescription().getVersion();
	}
	
	/**
	 * Keeps the expansion registered when PlaceholderAPI reloads.
	 */
	@Override
	public boolean persist() {
		return true;
	}
}
