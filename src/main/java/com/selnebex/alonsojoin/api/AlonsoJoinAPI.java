package com.selnebex.alonsojoin.api;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.others.JoinMessage;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/**
 * AlonsoJoin API
 */
public class AlonsoJoinAPI {
	
	/**
	 * Captured once when this class first loads; later changes to the plugin instance are not seen
	 * here.
	 */
	private static AlonsoJoin plugin;
	
	static {
		plugin = AlonsoJoin.getInstance();
	}
	
	/**
	 * Performs the join message of a player
	 * @param player the player
	 * @param runAsync if should run it async or sync
	 */
	public static void sendJoinMessage(@Nonnull Player player, boolean runAsync) {
		// Null or offline players are silently ignored rather than rejected, despite the
		// annotation.
		if(player==null || !player.isOnline()) return;
		plugin.connectionListener.performJoinMessage(player,runAsync);
	}
	
	/**
	 * Performs the join message of a player with delay
	 * @param player the player
	 * @param runAsync if should run it async or sync
	 * @param delayInTicks the delay in ticks
	 */
	public static void sendJoinMessage(@Nonnull Player player, boolean runAsync, int delayInTicks) {
		if(player==null || !player.isOnline()) return;
		plugin.connectionListener.performJoinMessage(player,runAsync,delayInTicks);
	}
	
	/**
	 * Performs the quit message of a player
	 * @param player the player
	 * @param runAsync if should run it async or sync
	 */
	public static void sendQuitMessage(@Nonnull Player player, boolean runAsync) {
		if(player==null || !player.isOnline()) return;
		plugin.connectionListener.performQuitMessage(player,runAsync);
	}
	
	/**
	 * Gets the {@link JoinMessage} depending on the player permission 
	 * @param player the player to get JoinMessage from
	 * @return Returns the {@link JoinMessage} or null if it wasn't found
	 */
	@Nullable
	public static JoinMessage getJoinMessage(@Nonnull Player player) {
		// Returns the first entry whose permission the player has, so the map's iteration order
		// decides priority when several match.
		for(Map.Entry<String,JoinMessage> entry : plugin.joinMessagesMap.entrySet()) if(entry.getValue().hasPermission(player)) return entry.getValue(); return null;
	}
	
	/**
	 * Gets the {@link JoinMessage} from the identifier
	 * @param identifier the identifier of the JoinMessage to get
	 * @return Returns the {@link JoinMessage} or null if it wasn't found
	 */
	@Nullable
	public static JoinMessage getJoinMessage(String identifier) {
		return plugin.joinMessagesMap.get(identifier);
	}
	
	/**
	 * Gets the {@link JoinMessage} from the identifier with more options
	 * @param identifier the identifier of the JoinMessage to get
	 * @param ignoreCase if ignore case or not
	 * @return Returns the {@link JoinMessage} or null if it wasn't found
	 */
	@Nullable
	public static JoinMessage getJoinMessage(String identifier, boolean ignoreCase) {
		if(!ignoreCase) return plugin.joinMessagesMap.get(identifier);
		// Case-insensitive lookup is a linear scan; if keys differ only by case, the first one
		// iterated wins.
		for(Map.Entry<String,JoinMessage> entry : plugin.joinMessagesMap.entrySet()) if(entry.getKey().equalsIgnoreCase(identifier)) return entry.getValue(); return null;
	}
	
	/**
	 * Checks whether the player is invisible or not
	 * @param player the player
	 * @return true if player is invisible, false if not
	 */
	public static boolean isInvisible(@Nonnull Player player) {
		if(player==null || !player.isOnline()) return false;
		// Only holders of the staff permission can count as invisible; everyone else is always
		// reported visible.
		if(player.hasPermission(plugin.permissions.staffPermission)) {
			// Any single listed metadata key is enough to count as invisible.
			for(String metadata : plugin.ignoreMetadatas) {
				if(player.hasMetadata(metadata)) return true;
			}
			// Guarded so PlaceholderAPI classes are only touched when that plugin is present.
			if(plugin.getPluginUtils().isPlaceholderApiSupported()) {
				for(Map.Entry<String,String> entry : plugin.exceptionPlaceholdersMap.entrySet()) {
					String value = PlaceholderAPI.setPlaceholders(player, entry.getKey());
					if(value.equals(entry.getValue())) return true;
				}
			}
		}
		return false;
	}
}
