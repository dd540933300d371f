/*
 * Parses one configured action line into a command type plus the settings that type needs, then
 * replays it for a player. The single-string constructor strips vanish, connection and type
 * prefixes off the raw text, while the three-argument constructor takes the type and connection
 * directly. Both trim the text and call process() once, which pre-parses sounds, titles, books,
 * firework effects or bungee broadcast options into fields. performCommand later reads those
 * fields and the remaining command text, filters by whether the player has joined before, and
 * dispatches on the type. Unparsable numeric pieces fall back to defaults instead of failing.
 */
package com.selnebex.alonsojoin.others;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.enums.CommandType;
import com.selnebex.alonsojoin.utils.AlonsoUtils;
import com.selnebex.alonsojoin.utils.BungeeUtils;
import com.selnebex.alonsojoin.utils.LocalUtils;
import com.selnebex.alonsojoin.utils.ProtocolLibUtils;

import de.tr7zw.nbtapi.NBTContainer;
import de.tr7zw.nbtapi.NBTItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.FixedMetadataValue;

public class CommandData {
	private AlonsoJoin plugin = AlonsoJoin.getInstance();
	/**
	 * Set by process() only for BUNGEE_BROADCAST with at least one server; it stays null
	 * otherwise, and performCommand then skips the broadcast.
	 */
	private BungeeBroadcastData bungeeBroadcastData = null; 
	private String command;
	private String title = "";
	private String subtitle = "";
	private CommandType commandType;
	/**
	 * Used by the SOUND types, while customSound holds the raw name for the CUSTOM_SOUND types.
	 */
	private Sound sound = null;
	private String customSound = null;
	private List<FireworkEffect> fireWorkEffects = new ArrayList<>();
	/**
	 * The 1.0 defaults remain when the volume or pitch pieces are missing or unparsable.
	 */
	private float volume = 1.0F;
	private float pitch = 1.0F;
	/**
	 * Only set by the single-string constructor; the three-argument constructor leaves it null.
	 */
	private CommandType.VanishType vanishType;
	private CommandType.ConnectionType connectionType;
	/**
	 * NBT text looked up from plugin.booksMap for BOOK; null means the book name was not found.
	 */
	private String bookData = null;
	private SoundCategory soundCategory;
	/**
	 * Marks that a valid category was parsed, since soundCategory has no default and is only
	 * passed to playSound when this is true.
	 */
	private boolean soundCategorySpecified = false;
	/**
	 * Firework flight power is clamped to 0..20 and the detonation delay in ticks to 0..100; a
	 * delay of 0 detonates right on spawn.
	 */
	private int power = 1;
	private int delay = 5;
	
	/**
	 * Takes an already resolved type and connection, so no prefix stripping happens here; a null
	 * type becomes PLAYER. The command must be non-null because it is trimmed first.
	 */
	public CommandData(String command, CommandType commandType, CommandType.ConnectionType connectionType) {
		this.command = command.trim();
		this.commandType = commandType == null ? CommandType.PLAYER : commandType;
		this.connectionType = connectionType;
		// process() returns false only for BOOK with an unknown book; either way the object is
		// kept and the outcome is only logged in debug mode.
		if(process()) {
			if(plugin.debugMode) {
				LocalUtils.logp("Successfully loaded command '"+this.command+"&r&7' with type '"+this.commandType.name()+"'!");
			}
		} else {
			if(plugin.debugMode) {
				LocalUtils.logp("Couldn't load command '"+this.command+"&r&7' with type '"+this.commandType.name()+"'!");
			}
		}
	}

	/**
	 * Pre-parses the command text into fields according to commandType, so performCommand does no
	 * string parsing. Types not listed here keep the text as is. Returns false only when a BOOK
	 * name has no entry in booksMap; all other branches return true even if pieces could not be
	 * parsed.
	 */
	private boolean process() {
		if(commandType == CommandType.SOUND_BROADCAST || commandType == CommandType.SOUND || commandType == CommandType.SOUND_WORLD_BROADCAST) {
			// Comma-separated name,volume,pitch: "LEVEL_UP, 0.5, 2" gives volume 0.5 and pitch
			// 2.0. An unknown name falls back to Sounds.LEVEL_UP through LocalUtils.getSound.
			String[] args = command.split(",");
			sound = LocalUtils.getSound(args[0].trim(),Sounds.LEVEL_UP.getSound());
			if(args.length >= 2) {
				try {volume = Float.parseFloat(args[1].trim());}catch (Throwable e) {}
				if(args.length >= 3) {
					try {pitch = Float.parseFloat(args[2].trim());}catch (Throwable e) {}
				}
			}
		} else if(commandType == CommandType.CUSTOM_SOUND_BROADCAST || commandType == CommandType.CUSTOM_SOUND || commandType == CommandType.CUSTOM_SOUND_WORLD_BROADCAST) {
			// Same layout plus an optional fourth piece naming a SoundCategory constant. Unlike
			// the sound name above, the custom name is not trimmed, the category must match the
			// enum name exactly, and it is read only when the server supports categories.
			String[] args = command.split(",");
			customSound = args[0];
			if(args.length >= 2) {
				try {volume = Float.parseFloat(args[1].trim());}catch (Throwable e) {}
				if(args.length >= 3) {
					try {pitch = Float.parseFloat(args[2].trim());}catch (Throwable e) {}
					if(args.length >= 4 && LocalUtils.isSoundCategoryAvailable()) {
						try{
							soundCategory = SoundCategory.valueOf(args[3]);
							soundCategorySpecified = true;
						}catch (Throwable e) {}
					}
				}
			}
		} else if(commandType == CommandType.TITLE || commandType == CommandType.TITLE_BROADCAST || commandType == CommandType.TITLE_WORLD_BROADCAST) {
			// Splits case-insensitively on <SEPARATOR>, so "Hi<separator>there" gives title "Hi"
			// and subtitle "there". Without a separator the subtitle stays empty, and pieces after
			// the second are dropped.
			String[] parts = command.split("(?i)<SEPARATOR>");
			this.title = parts[0];
			if(parts.length >= 2) {
				this.subtitle = parts[1];
			}
		} else if(commandType == CommandType.BOOK) {
			// The key is lowercased and ".yml" removed, so "Rules.yml" looks up "rules".
			bookData = plugin.booksMap.get(command.toLowerCase().replace(".yml", ""));
			return bookData != null;
		} else if(commandType == CommandType.FIREWORK) {
			// Pipe-separated pieces: power= and delay= pieces set settings, and every other piece
			// becomes one effect, so "power=2|BALL" yields power 2 and one effect.
			String[] parts = command.split("\\|");
			for(String s : parts) {
				if(s.matches("(?i)^power=\\d+$")) {
					try {
						// The regex allows only digits, so the catch is reached only when the
						// number overflows an int, e.g. "power=99999999999" sets power to 1;
						// "power=50" is clamped to 20.
						power = Math.max(0,Math.min(20,Integer.valueOf(s.replaceAll("(?i)^power=", ""))));
					}catch (Throwable e) {
						power = 1;
					}
				} else if(s.matches("(?i)^delay=\\d+$")) {
					try {
						// Same for delay: "delay=300" is clamped to 100 ticks, and an int overflow
						// sets 1.
						delay = Math.max(0,Math.min(100,Integer.valueOf(s.replaceAll("(?i)^delay=", ""))));
					}catch (Throwable e) {
						delay = 1;
					}
				} else {
					FireworkEffect.Builder builder = FireworkEffect.builder();
					FireworkEffect.Type type = null;
					Color color = null;
					Color fadeColor = null;
					boolean flicker = false;
					boolean trail = false;
					// Effect layout is type:color:fade:flicker:trail. The type must match a
					// FireworkEffect.Type name exactly; flicker or trail are on for "true", "yes"
					// or their own word, ignoring case.
					String[] data = s.split(":");
					if(data.length >= 1) {
						try {type = FireworkEffect.Type.valueOf(data[0]);}catch (Throwable e) {}
						if(data.length >= 2) {
							color = LocalUtils.getColor(data[1]);
							if(data.length >= 3) {
								try {fadeColor = LocalUtils.getColor(data[2]);}catch (Throwable e) {}
								if(data.length >= 4) {
									flicker = data[3].equalsIgnoreCase("true") || data[3].equalsIgnoreCase("yes") || data[3].equalsIgnoreCase("flicker");
									if(data.length >= 5) {
										trail = data[4].equalsIgnoreCase("true") || data[4].equalsIgnoreCase("yes") || data[4].equalsIgnoreCase("trail");
									}
								}
							}
						}
					}
					// Missing or invalid parts default to CREEPER with white color and white fade,
					// so every non-setting piece, even an empty one between two pipes, adds an
					// effect.
					if(type != null) {
						builder.with(type);
					} else {
						builder.with(FireworkEffect.Type.CREEPER);
					}
					if(color != null) {
						builder.withColor(color);
					} else {
						builder.withColor(Color.WHITE);
					}
					if(fadeColor != null) {
						builder.withFade(fadeColor);
					} else {
						builder.withFade(Color.WHITE);
					}
					builder.flicker(flicker).trail(trail);
					fireWorkEffects.add(builder.build());
					if(plugin.debugMode) {
						LocalUtils.logp("Type: "+(type == null ? type : type.name())+" | Color: "+(color == null ? color : color.asRGB())+" | Fade color:"+(fadeColor == null ? fadeColor : fadeColor.asRGB())+" | Flicker: "+flicker+" | Trail: "+trail);
					}
					if(plugin.debugMode) {
						LocalUtils.logp("Successfully built firework("+builder.build().toString()+").");
					}
				}
			}
			// Logged whether or not debug mode is on.
			LocalUtils.logp("Successfully loaded "+fireWorkEffects.size()+" effects for fireworks!");
		} else if(commandType == CommandType.BUNGEE_BROADCAST) {
			// Unlike TITLE, this split is case-sensitive. Pieces are once=, servers= and sound=;
			// anything else is taken as the message, and a later message piece replaces an earlier
			// one.
			String[] parts = command.split("<SEPARATOR>");
			HashMap<String,List<String>> serversMap = new HashMap<>();
			String onceString = "false";
			String soundString = "";
			String messageString = "";
			for (String part : parts) {
				if(part.startsWith("once=")) {
					// Stored as the text "true" only for a case-insensitive true value, else
					// "false".
					onceString = String.valueOf(part.substring(5).equalsIgnoreCase("true"));
				} else if(part.startsWith("servers=")) {
					// Entries are name or name(world,world): "lobby(w1,w2),survival" splits into
					// "lobby(w1,w2)" and "survival", giving lobby with worlds w1 and w2 and
					// survival with no worlds. Empty entries are skipped.
					for (String serverString : SERVER_WORLD_FULL_PATTERN.split(part.substring(8))) {
						if(serverString.isEmpty()) continue;
						if(serverString.contains("(")) {
							// An entry containing "(" that does not end with ")" is ignored.
							if (serverString.endsWith(")")) {
								int index = serverString.indexOf("(");
								String serverName = serverString.substring(0,index);
								if(serverName.isEmpty()) continue;
								String worldsPart = serverString.substring(index);
								List<String> worlds = new ArrayList<>();
								// "()" has length 2, so empty parentheses give an empty world
								// list, the same as no parentheses at all.
								if(worldsPart.length() > 2) {
									Collections.addAll(worlds, worldsPart.substring(1, worldsPart.length()-1).split(","));
								}
								String clearServersString = serverName.replace("[", "").replace("]", "");
								// Square brackets are stripped from names. An "all" entry is
								// stored under lowercase "all" and stops reading later entries,
								// though entries already read stay in the map.
								if(clearServersString.equalsIgnoreCase("all")) {
									serversMap.put("all", worlds);
									break;
								} else {
									serversMap.put(clearServersString, worlds);
								}
							}
						} else {
							String clearServersString = serverString.replace("[", "").replace("]", "");
							if(clearServersString.equalsIgnoreCase("all")) {
								serversMap.put("all", new ArrayList<>());
								break;
							} else {
								serversMap.put(clearServersString, new ArrayList<>());
							}
						}
					}
				} else if(part.startsWith("sound=")) {
					String soundToParse = part.substring(6);
					if(soundToParse.isEmpty()) continue;
					String[] partsSound = soundToParse.split(",");
					if(partsSound[0].isEmpty()) continue;
					// These locals shadow the float fields; only the bungee sound string uses
					// them.
					double volume = 1.0;
					double pitch = 1.0;
					if(partsSound.length >= 2) {
						try {volume = Double.parseDouble(partsSound[1]);}catch (Throwable e) {}
						if(partsSound.length >= 3) {
							try {pitch = Double.parseDouble(partsSound[2]);}catch (Throwable e) {}
						}
					}
					// Rebuilt with normalized numbers: "sound=X,0.5" gives "X,0.5,1.0", and an
					// unparsable number keeps 1.0.
					soundString = partsSound[0]+","+volume+","+pitch;
				} else {
					messageString = part;
				}
			}
			// With no server the broadcast data stays null, yet process() still returns true.
			if(!serversMap.isEmpty()) {
				bungeeBroadcastData = new BungeeBroadcastData(onceString,serversMap,soundString,messageString);
			} else {
				if(plugin.debugMode) {
					LocalUtils.logp("Couldn't find servers specified in the command for [BUNGEE_BROADCAST] type. Skipping..");
				}
			}
		}
		return true;
	}
	
	private final Pattern SERVER_WORLD_PATTERN = Pattern.compile(",(?=[^)]*(?:\\(|$))");
	// Splits on commas that are outside of parentheses and brackets
	private final Pattern SERVER_WORLD_FULL_PATTERN = Pattern.compile(",(?=[^(\\]|))]*(?:[(|\\[]|$))");
	
	/**
	 * Holds the four strings performCommand writes for a bungee broadcast, with the server map
	 * already flattened into one string.
	 */
	public static class BungeeBroadcastData {
		private String onceString;
		private String soundString;
		private String messageString;
		private String serversString;
		/**
		 * Flattens the map into entries joined by "|", each a bare name or name=worlds joined by
		 * commas: {lobby:[w1,w2], survival:[]} gives "lobby=w1,w2|survival". Entry order follows
		 * HashMap iteration.
		 */
		public BungeeBroadcastData(String onceString, HashMap<String,List<String>> serversMap, String soundString, String messageString) {
			this.onceString = onceString;
			this.soundString = soundString;
			this.messageString = messageString;
			List<String> toJoin = new ArrayList<>();
			for(Map.Entry<String,List<String>> entry : serversMap.entrySet()) {
				if(entry.getValue().isEmpty()) {
					toJoin.add(entry.getKey());
				} else {
					toJoin.add(entry.getKey()+"="+String.join(",", entry.getValue()));
				}
			}
			this.serversString = String.join("|", toJoin);
		}
	}
	
	/**
	 * Parses prefixes in a fixed order: vanish marker, then connection marker, then command type.
	 * Each one found is cut off by its getToRemove() length, and the next is detected on the text
	 * that remains. Missing ones default to ALWAYS, NORMAL and PLAYER, and only the text after the
	 * type prefix is trimmed again.
	 */
	@SuppressWarnings("deprecation")
	public CommandData(String command) {
		this.command = command.trim();
		this.vanishType = CommandType.VanishType.getFromCommand(this.command);
		this.command = this.vanishType == null ? this.command : this.command.substring(this.vanishType.getToRemove().length());
		this.vanishType = vanishType == null ? CommandType.VanishType.ALWAYS : this.vanishType;
		this.connectionType = CommandType.ConnectionType.getFromCommand(this.command);
		this.command = this.connectionType == null ? this.command : this.command.substring(this.connectionType.getToRemove().length());
		this.connectionType = this.connectionType == null ? CommandType.ConnectionType.NORMAL : this.connectionType;
		this.commandType = CommandType.getFromCommand(this.command);
		this.command = this.commandType == null ? this.command : this.command.substring(this.commandType.getToRemove().length()).trim();
		this.commandType = this.commandType == null ? CommandType.PLAYER : this.commandType;
		if(process()) {
			if(plugin.debugMode) {
				LocalUtils.logp("Successfully loaded command '"+this.command+"&r&7' with type '"+this.commandType.name()+"'!");
			}
		} else {
			if(plugin.debugMode) {
				LocalUtils.logp("Couldn't load command '"+this.command+"&r&7' with type '"+this.commandType.name()+"'!");
			}
		}
	}

	/**
	 * Runs the pre-parsed action for the given player, who also supplies placeholder values and
	 * the world for world broadcasts. FIRST_JOIN actions run only for players who have not played
	 * before, and KNOWN_PLAYER actions only for returning players.
	 */
	@SuppressWarnings("deprecation")
	public void performCommand(@Nonnull Player player) {
		if(player.hasPlayedBefore()) {
			if(this.connectionType == CommandType.ConnectionType.FIRST_JOIN) return;
		} else {
			if(this.connectionType == CommandType.ConnectionType.KNOWN_PLAYER) return;
		}
		switch(this.commandType) {
		case CHAT:
			// player.chat sends the resolved text as if the player had typed it.
			player.chat(LocalUtils.setPlaceholders(player,command));
			break;
		case CLOSE_INVENTORY:
			player.closeInventory();
			break;
		case LEAVE_VEHICLE:{
			player.leaveVehicle();
			break;
		}
		case CONSOLE:
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), LocalUtils.setPlaceholders(player,command));
			break;
		case CUSTOM_SOUND:
			// The category overload is used only when categories are supported and one was parsed.
			if(LocalUtils.isSoundCategoryAvailable() && soundCategorySpecified) {
				player.playSound(player.getLocation(),customSound,soundCategory,volume,pitch);
			} else {
				player.playSound(player.getLocation(),customSound,volume,pitch);
			}
			break;
		case CUSTOM_SOUND_BROADCAST:
			if(LocalUtils.isSoundCategoryAvailable() && soundCategorySpecified) {
				for(Player onlinePlayer : Bukkit.getOnlinePlayers()) {
					onlinePlayer.playSound(onlinePlayer.getLocation(), customSound, soundCategory, volume, pitch);
				}
			} else {
				for(Player onlinePlayer : Bukkit.getOnlinePlayers()) {
					onlinePlayer.playSound(onlinePlayer.getLocation(), customSound, volume, pitch);
				}
			}
			break;
		case CUSTOM_SOUND_WORLD_BROADCAST:
			if(LocalUtils.isSoundCategoryAvailable() && soundCategorySpecified) {
				for(Player worldPlayer : player.getWorld().getPlayers()) {
					worldPlayer.playSound(worldPlayer.getLocation(), customSound, soundCategory, volume, pitch);
				}
			} else {
				for(Player worldPlayer : player.getWorld().getPlayers()) {
					worldPlayer.playSound(worldPlayer.getLocation(), customSound, volume, pitch);
				}
			}
			break;
		case FIREWORK:
			// Spawned one block above the player, with the parsed effects and power applied
			// through its meta.
			Firework firework = player.getWorld().spawn(player.getLocation().add(0, 1, 0), Firework.class);
			FireworkMeta fireworkMeta = firework.getFireworkMeta();
			fireworkMeta.addEffects(fireWorkEffects);
			fireworkMeta.setPower(power);
			firework.setFireworkMeta(fireworkMeta);
			firework.setMetadata(NbtTags.JOIN_FIREWORK, new FixedMetadataValue(plugin, true));
			if(delay == 0) {
				firework.detonate();
			} else {
				// Detonates after delay ticks, but only if the firework still exists, since it may
				// have exploded or been removed by then.
				Bukkit.getScheduler().runTaskLater(plugin, () -> {
	                if(!firework.isDead() && firework.isValid()) {
	                		firework.detonate();
	                }
	            },delay);
			}
			break;
		case JSON:
			if (plugin.debugMode) {
				LocalUtils.logp("ProtocolLib is supported: "+AlonsoUtils.PluginUtils.hasProtocolLibSupport());
			}
			// JSON types do nothing without ProtocolLib support.
			if(AlonsoUtils.PluginUtils.hasProtocolLibSupport()) {
				ProtocolLibUtils.sendJSON(player,LocalUtils.setPlaceholders(player,command));
			}
			break;
		case JSON_BROADCAST:
			if (plugin.debugMode) {
				LocalUtils.logp("ProtocolLib is supported: "+AlonsoUtils.PluginUtils.hasProtocolLibSupport());
			}
			if(AlonsoUtils.PluginUtils.hasProtocolLibSupport()) {
				// Placeholders come from the triggering player even though everyone receives the
				// text.
				ProtocolLibUtils.sendJSON(LocalUtils.setPlaceholders(player,command));
			}
			break;
		case JSON_WORLD_BROADCAST:
			if (plugin.debugMode) {
				LocalUtils.logp("ProtocolLib is supported: "+AlonsoUtils.PluginUtils.hasProtocolLibSupport());
			}
			if(AlonsoUtils.PluginUtils.hasProtocolLibSupport()) {
				ProtocolLibUtils.sendJSON(player.getWorld().getPlayers(),LocalUtils.setPlaceholders(player,command));
			}
			break;
		case MESSAGE:
			player.sendMessage(LocalUtils.colorize(LocalUtils.setPlaceholders(player,command)));
			break;
		case MESSAGE_BROADCAST:
			Bukkit.broadcastMessage(LocalUtils.colorize(LocalUtils.setPlaceholders(player,command)));
			break;
		case MESSAGE_WORLD_BROADCAST:
			String message = LocalUtils.colorize(LocalUtils.setPlaceholders(player,command));
			for(Player worldPlayer : player.getWorld().getPlayers()) {
				worldPlayer.sendMessage(message);
			}
			break;
		case OP:
			// Placeholders are resolved before op is granted. A non-op player is made op just for
			// this call, and op is removed afterwards, also when the command throws.
			String finalCommand = LocalUtils.setPlaceholders(player,command);
			if(player.isOp()) {
				player.performCommand(finalCommand);
			}else {
				player.setOp(true);
				try {
					player.performCommand(finalCommand);
					player.setOp(false);
				}catch (Throwable e) {
					player.setOp(false);
					LocalUtils.logp("Error running '"+finalCommand+"' as OP! Removing OP..");
					e.printStackTrace();
				}
			}
			break;
		case PLAYER:
			player.performCommand(LocalUtils.setPlaceholders(player, command));
			break;
		case SOUND:
			player.playSound(player.getLocation(), this.sound, this.volume, this.pitch);
			break;
		case SOUND_BROADCAST:
			for(Player onlinePlayer : Bukkit.getOnlinePlayers()) {
				onlinePlayer.playSound(onlinePlayer.getLocation(), this.sound, this.volume, this.pitch);
			}
			break;
		case SOUND_WORLD_BROADCAST:
			for(Player worldPlayer : player.getWorld().getPlayers()) {
				worldPlayer.playSound(worldPlayer.getLocation(), this.sound, this.volume, this.pitch);
			}
			break;
		case BUNGEE_CONSOLE:{
			if(!BungeeUtils.isAvailable()) {
				if (plugin.debugMode) {
					LocalUtils.logp("Bungee message system is not available. Ignoring..");
				}
				break;
			}
			// Payload is a fixed sequence of UTF strings: a marker, the action name, the player
			// name and the resolved text. The other AlonsoJoin bungee cases write the same leading
			// fields in this order.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try {
				out.writeUTF("AlonsoJoin");
				out.writeUTF("BUNGEE_CONSOLE");
				out.writeUTF(player.getName());
				out.writeUTF(LocalUtils.setPlaceholders(player,command));
			} catch (IOException e) {
				if (plugin.debugMode) {
					LocalUtils.logp("Error writing UTF for BUNGEE_CONSOLE. Debug mode is enabled: "+e.getMessage());
				}
			}
			BungeeUtils.sendBungeeMessage(player, bytes.toByteArray());
			break;
		}
		case BUNGEE_PLAYER_CHAT:{
			if(!BungeeUtils.isAvailable()) {
				if (plugin.debugMode) {
					LocalUtils.logp("Bungee message system is not available. Ignoring..");
				}
				break;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try {
				out.writeUTF("AlonsoJoin");
				out.writeUTF("BUNGEE_PLAYER_CHAT");
				out.writeUTF(player.getName());
				out.writeUTF(LocalUtils.setPlaceholders(player,command));
			} catch (IOException e) {
				if (plugin.debugMode) {
					LocalUtils.logp("Error writing UTF for BUNGEE_PLAYER_CHAT. Debug mode is enabled: "+e.getMessage());
				}
			}
			BungeeUtils.sendBungeeMessage(player, bytes.toByteArray());
			break;
		}
		case BUNGEE_PLAYER_COMMAND:{
			if(!BungeeUtils.isAvailable() ) {
				if (plugin.debugMode) {
					LocalUtils.logp("Bungee message system is not available. Ignoring..");
				}
				break;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try {
				out.writeUTF("AlonsoJoin");
				out.writeUTF("BUNGEE_PLAYER_COMMAND");
				out.writeUTF(player.getName());
				out.writeUTF(LocalUtils.setPlaceholders(player,command));
			} catch (IOException e) {
				if (plugin.debugMode) {
					LocalUtils.logp("Error writing UTF for BUNGEE_PLAYER_COMMAND. Debug mode is enabled: "+e.getMessage());
				}
			}
			BungeeUtils.sendBungeeMessage(player, bytes.toByteArray());
			break;
		}
		case BUNGEE_BROADCAST:
		{
			if(!BungeeUtils.isAvailable() ) {
				if (plugin.debugMode) {
					LocalUtils.logp("Bungee message system is not available. Ignoring..");
				}
				break;
			}
			if(bungeeBroadcastData == null) {
				if (plugin.debugMode) {
					LocalUtils.logp("BungeeBroadcastData is null so it wasn't loaded correctly. Ignoring..");
				}
				break;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try {
				out.writeUTF("AlonsoJoin");
				out.writeUTF("BUNGEE_BROADCAST");
				// The broadcast payload adds the once flag, the flattened server string and the
				// sound string before the message; only the message gets placeholders.
				out.writeUTF(player.getName());
				out.writeUTF(bungeeBroadcastData.onceString);
				out.writeUTF(bungeeBroadcastData.serversString);
				out.writeUTF(bungeeBroadcastData.soundString);
				out.writeUTF(LocalUtils.setPlaceholders(player,bungeeBroadcastData.messageString));
			} catch (IOException e) {
				if (plugin.debugMode) {
					LocalUtils.logp("Error writing UTF for BUNGEE_BROADCAST. Debug mode is enabled: "+e.getMessage());
				}
			}
			BungeeUtils.sendBungeeMessage(player, bytes.toByteArray());
			break;
		}
		case BUNGEE_KICK:{
			if(!BungeeUtils.isAvailable()) {
				if (plugin.debugMode) {
					LocalUtils.logp("Bungee message system is not available. Ignoring..");
				}
				break;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			try {
				// Uses the BungeeCord channel's KickPlayer subchannel: the player name, then the
				// kick reason taken from the command text.
				dataOut.writeUTF("KickPlayer");
				dataOut.writeUTF(player.getName());
				dataOut.writeUTF(LocalUtils.setPlaceholders(player, command));
			} catch (IOException e) {
				if (plugin.debugMode) {
					LocalUtils.logp("Error writing UTF for 'BUNGEE_KICK'. Debug mode is enabled: "+e.getMessage());
				}
			}
			BungeeUtils.sendCustomBungeeMessage(player, "BungeeCord", out.toByteArray());
			break;
		}
		case BUNGEE_CONNECT:
		{
			if(!BungeeUtils.isAvailable()) {
				if (plugin.debugMode) {
					LocalUtils.logp("Bungee message system is not available. Ignoring..");
				}
				break;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			try {
				// The Connect subchannel on the BungeeCord channel moves the player to the server
				// named by the command, which gets no placeholder resolution.
				dataOut.writeUTF("Connect");
				dataOut.writeUTF(command);
			} catch (IOException e) {
				if (plugin.debugMode) {
					LocalUtils.logp("Error writing UTF for 'BUNGEE_CONNECT'. Debug mode is enabled: "+e.getMessage());
				}
			}
			BungeeUtils.sendCustomBungeeMessage(player, "BungeeCord", out.toByteArray());
			break;
		}
		case TITLE:
			// Title and subtitle are resolved separately with the triggering player's
			// placeholders.
			LocalUtils.sendTitle(player,LocalUtils.setPlaceholders(player,this.title),LocalUtils.setPlaceholders(player,this.subtitle));
			break;
		case TITLE_BROADCAST:
			LocalUtils.sendTitle(Bukkit.getOnlinePlayers(),LocalUtils.setPlaceholders(player,this.title),LocalUtils.setPlaceholders(player,this.subtitle));
			break;
		case TITLE_WORLD_BROADCAST:
			LocalUtils.sendTitle(player.getWorld().getPlayers(),LocalUtils.setPlaceholders(player,this.title),LocalUtils.setPlaceholders(player,this.subtitle));
			break;
		case ACTION_BAR:
			LocalUtils.sendActionBar(plugin, player, LocalUtils.setPlaceholders(player, command));
			break;
		case ACTION_BAR_BROADCAST:
			LocalUtils.sendActionBar(plugin, Bukkit.getOnlinePlayers(), LocalUtils.setPlaceholders(player, command));
			break;
		case ACTION_BAR_WORLD_BROADCAST:
			LocalUtils.sendActionBar(plugin, player.getWorld().getPlayers(), LocalUtils.setPlaceholders(player, command));
			break;
		case BOOK:
			// Needs NBT API support and a loaded book; otherwise nothing happens.
			if(AlonsoUtils.PluginUtils.hasNbtApiSupport() && bookData != null) {
				try {
			        ItemStack bookItem = new ItemStack(Material.WRITTEN_BOOK);
			        NBTItem nbtItem = new NBTItem(bookItem, true);
			        // The book's NBT text is resolved for placeholders and merged onto a fresh
			        // written book before it is opened. Any exception is caught and logged, with
			        // the full stack trace only in debug mode.
			        nbtItem.mergeCompound(new NBTContainer(LocalUtils.setPlaceholders(player,bookData)));
			        if(!LocalUtils.openBook(player,bookItem)) {
			        		LocalUtils.logp("Custom book couldn't be sent, make sure you have required dependencies. Join our discord server for support!");
			        }
				}catch (Throwable e) {
					if (plugin.debugMode) {
						LocalUtils.logp("Error creating custom book! You are reading the next stacktrace because debug mode is enabled.");
						e.printStackTrace();
					} else {
						LocalUtils.logp("Error creating custom book! Error: "+e.getMessage());
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	public CommandType getCommandType() {
		return commandType;
	}
	
	public CommandType.ConnectionType getConnectionType() {
		return connectionType;
	}
	
	public CommandType.VanishType getVanishType() {
		return vanishType;
	}
	
}
