/*
 * Receives proxy messages on the alonsobungee:main channel. For this plugin's BUNGEE_BROADCAST
 * order, it shows a message and may play a sound, either to all online players or to those in
 * listed worlds. The payload is read as a fixed sequence of UTF strings, so the read order below
 * must match the order in which the sender wrote them.
 */
package com.selnebex.alonsojoin.listeners;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.others.BukkitSoundData;
import com.selnebex.alonsojoin.others.CustomSoundData;
import com.selnebex.alonsojoin.others.SoundData;
import com.selnebex.alonsojoin.utils.AdventureUtils;
import com.selnebex.alonsojoin.utils.LocalUtils;
import com.selnebex.alonsolib.libraries.adventure.text.Component;
import com.selnebex.alonsolib.libraries.adventure.text.minimessage.MiniMessage;
import com.selnebex.alonsolib.libraries.adventure.text.serializer.gson.GsonComponentSerializer;
import com.selnebex.alonsolib.libraries.adventure.text.serializer.legacy.LegacyComponentSerializer;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class BungeeMessageListener implements PluginMessageListener {
	
	private AlonsoJoin plugin;
	
	public BungeeMessageListener(AlonsoJoin plugin) {
		this.plugin=plugin;
	}

	@Override
	public void onPluginMessageReceived(@NotNull String channel, @NotNull Player player, @NotNull byte[] bytes) {
		if(!channel.equalsIgnoreCase("alonsobungee:main")) return;
		ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
		String pluginName = in.readUTF();
		if(!pluginName.equalsIgnoreCase("AlonsoJoin")) {
			return;
		}
		// After the plugin name comes the order. A broadcast then carries four more strings in
		// this order: server name, comma-separated world names, sound data, and the message.
		String order = in.readUTF();
		if ("BUNGEE_BROADCAST".equals(order)) {
			in.readUTF();// server name, not used
			String restrictedWorldsString = in.readUTF();
			String soundDataString = in.readUTF();
			SoundData soundData = null;
			
			// Sound data looks like "alt1|alt2,volume,pitch". Volume and pitch stay 1 when they
			// are missing or cannot be parsed. The first alternative that LocalUtils.getSound
			// resolves, or that starts with "custom=", wins. For "custom=my.sound,0.5" the result
			// is CustomSoundData("my.sound", 0.5, 1). If no alternative qualifies, soundData stays
			// null.
			if(!soundDataString.isEmpty()) {
				String[] split = soundDataString.split(",");
				float volume = 1,pitch = 1;
				try {
					volume = Float.parseFloat(split[1]);
				}catch(Throwable ignored) {
				}
				try {
					pitch = Float.parseFloat(split[2]);
				}catch(Throwable ignored) {
				}
				for(String strSound : split[0].split("\\|")) {
					Sound sound = LocalUtils.getSound(strSound);
					if(sound!=null) {
						soundData = new BukkitSoundData(sound,volume,pitch);
						break;
					}else if(strSound.startsWith("custom=")) {
						String customSound = strSound.substring(7);
						soundData = new CustomSoundData(customSound, volume, pitch);
						break;
					}
				}
			}

			String jsonMessage = in.readUTF();
			Component component;
			// The prefix picks the parser: "json=" (5 characters) for Gson component JSON,
			// "minimessage=" (12 characters) for MiniMessage, and anything else as legacy text
			// with '&' colour codes.
			if(jsonMessage.startsWith("json=")) {
				component = GsonComponentSerializer.gson().deserialize(jsonMessage.substring(5));
			}else if(jsonMessage.startsWith("minimessage=")) {
				component = MiniMessage.miniMessage().deserialize(jsonMessage.substring(12));
			}else {
				component = LegacyComponentSerializer.legacyAmpersand().deserialize(jsonMessage);
			}
			
			// An empty world list means every online player. Otherwise only players in worlds that
			// exist under the listed names get the message, and unknown names are skipped.
			if(restrictedWorldsString.isEmpty()) {
				AdventureUtils.players().sendMessage(component);
				if(soundData!=null) {
                    Bukkit.getOnlinePlayers().forEach(soundData::playSound);
				}
			}else {
				if(soundData!=null) {
					for(String worldName : restrictedWorldsString.split(",")) {
						World world = Bukkit.getWorld(worldName);
						if(world!=null && !world.getPlayers().isEmpty()) {
							for(Player worldPlayer : world.getPlayers()) {
								AdventureUtils.player(worldPlayer).sendMessage(component);
								soundData.playSound(worldPlayer);
							}
						}
					}
				}else {
					for(String worldName : restrictedWorldsString.split(",")) {
						World world = Bukkit.getWorld(worldName);
						if(world!=null && !world.getPlayers().isEmpty()) {
							for(Player worldPlayer : world.getPlayers()) {
								AdventureUtils.player(worldPlayer).sendMessage(component);
							}
						}
					}
				}
			}
		}else if(plugin.debugMode) {
			LocalUtils.logp("[DEBUG] Unknown order was received from Proxy: '"+order+"' from plugin '"+pluginName+"'");
		}
	}
}
