/*
 * Builds and sends raw chat, action bar, explosion and book-opening packets through ProtocolLib.
 * The chat packet layout differs between servers, so a static initializer probes a test packet
 * once: it tries a ChatType enum field, then a byte field, and stores the result in jsonType for
 * every sendJSON overload. getProtocolActionBarMethod probes in the opposite order on each call,
 * and its return code is what sendActionBar takes as its method argument. Send failures are
 * logged, not rethrown.
 */
package com.selnebex.alonsojoin.utils;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ProtocolLibUtils {
    /**
     * Captured when the class loads, so the AlonsoJoin instance must already exist when this class
     * is first used; only its debugMode flag is read.
     */
    private static AlonsoJoin plugin = AlonsoJoin.getInstance();
    /**
     * 1 means the ChatType field is writable, 0 means the byte field is, and -1 means neither;
     * each sendJSON overload returns early on -1.
     */
    private static int jsonType;
    
    static {
    	ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        PacketContainer chatPacket = protocolManager.createPacket(PacketType.Play.Server.CHAT);
        // The probe packet is never sent; only whether writes to its fields throw matters.
        chatPacket.getChatComponents().write(0, WrappedChatComponent.fromText("Plugin made by SampleAuthor"));

        // Probe which chat type field this server's packet supports.
        try {
            // On packets without a ChatType field this write throws, which drops to the byte
            // variant.
            chatPacket.getChatTypes().write(0, EnumWrappers.ChatType.CHAT);
            LocalUtils.logp("ProtocolLib available for JSON. Method: 'CHAT'. Hooking..");
            jsonType = 1;
        } catch (Throwable e2) {
            // For other servers.
            try {
                // The byte 1 plays the role CHAT plays on the other layout, matching the two
                // branches in sendJSON.
                chatPacket.getBytes().write(0, (byte) 1);
                LocalUtils.logp("ProtocolLib available for JSON. Method: '(byte)1' Hooking..");
                jsonType = 0;
            } catch (Throwable e3) {
                LocalUtils.logp("ProtocolLib not available for JSON. Skipping..");
                jsonType = -1;
            }
        }
    }

    /**
     * Returns 0 if the byte field is writable, 1 if the ChatType field is, and -1 otherwise. It
     * builds a fresh packet and logs on every call.
     */
    public static int getProtocolActionBarMethod() {
    	ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        PacketContainer chatPacket = protocolManager.createPacket(PacketType.Play.Server.CHAT);
        chatPacket.getChatComponents().write(0, WrappedChatComponent.fromText("Plugin made by SampleAuthor"));

        // Some servers uses protocollib for actionbar.
        try {
            // Byte is tried first here, the reverse of the static probe. On a packet accepting
            // both writes, action bars use code 0 while JSON uses jsonType 1.
            chatPacket.getBytes().write(0, (byte) 2);
            LocalUtils.logp("ProtocolLib available for action bars. Method: '(byte)2' Hooking..");
            return 0;
        } catch (Throwable e2) {
            // For other servers.
            try {
                chatPacket.getChatTypes().write(0, EnumWrappers.ChatType.GAME_INFO);
                LocalUtils.logp("ProtocolLib available for action bars. Method: 'GAME_INFO'. Hooking..");
                return 1;
            } catch (Throwable e3) {
                LocalUtils.logp("ProtocolLib not available for action bars. Skipping..");
                return -1;
            }
        }
    }

    /**
     * A single packet object is sent to every player. If one send fails, its stack trace is
     * printed and the loop goes on to the next player.
     */
    public static void playExplosion(Location location,int power,Collection<Player> players) {
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = pm.createPacket(PacketType.Play.Server.EXPLOSION);
        // Fills every field with defaults so that fields not written below are not left empty.
        packet.getModifier().writeDefaults();
        packet.getDoubles().write(0, location.getX()).write(1, location.getY()).write(2, location.getZ());
        // The int power becomes the packet's first float field.
        packet.getFloat().write(0, (float)power);
        players.forEach(online -> {
            try {
            	pm.sendServerPacket(online, packet);
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
        });
    }

    public static void playExplosion(Location location,int power) {
        // Targets every player in the location's world.
        playExplosion(location, power, location.getWorld().getPlayers());
    }

    public static void playExplosion(Location location) {
        // Default power is 4, sent to all players in the world.
        playExplosion(location, 4, location.getWorld().getPlayers());
    }

    /**
     * Method 0 writes the byte 2; any other value, including -1, takes the GAME_INFO branch.
     * Errors are logged through logd with the player's name.
     */
    public static void sendActionBar(int method, Player player, String text) {
		ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
		PacketContainer chatPacket = protocolManager.createPacket(PacketType.Play.Server.CHAT);
		chatPacket.getChatComponents().write(0, WrappedChatComponent.fromText(text));
		try {
			if (method == 0) {
				chatPacket.getBytes().write(0, (byte) 2);
			} else {
				chatPacket.getChatTypes().write(0, EnumWrappers.ChatType.GAME_INFO);
			}
			protocolManager.sendServerPacket(player, chatPacket);
		} catch (Exception e) {
			LocalUtils.logd("&c[ProtocolLib] Error sending Action Bar to player '"+player.getName()+"'.");
		}
	}
    
    /**
     * Builds the packet once for all players. The try wraps the whole loop, so one failing send
     * skips every remaining player.
     */
    public static void sendActionBar(int method, Collection<Player> players, String text) {
		ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
		PacketContainer chatPacket = protocolManager.createPacket(PacketType.Play.Server.CHAT);
		chatPacket.getChatComponents().write(0, WrappedChatComponent.fromText(text));
		try {
			if (method == 0) {
				chatPacket.getBytes().write(0, (byte) 2);
			} else {
				chatPacket.getChatTypes().write(0, EnumWrappers.ChatType.GAME_INFO);
			}
			for(Player player : players) {
				protocolManager.sendServerPacket(player, chatPacket);
			}
		} catch (Throwable e) {
			LocalUtils.logd("&c[ProtocolLib] Error sending Action Bar to players.");
		}
	}

    /**
     * Sends the packet to all online players through broadcastServerPacket. The json must be valid
     * chat-component JSON for fromJson.
     */
    public static void sendJSON(String json) {
        if(jsonType == -1) {
        	// When no chat variant was found, the call does nothing, and logs only in debug mode.
        	if(plugin.debugMode) {
        		LocalUtils.logp("JsonType is -1!");
        	}
        	return;
        }
        if(AlonsoJoin.getInstance().debugMode) {
            LocalUtils.loge("Attempting to send JSON to " + Bukkit.getOnlinePlayers().size() + " players!");
        }
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        PacketContainer messagePacket = manager.createPacket(PacketType.Play.Server.CHAT);
        // Defaults are written before the component, unlike the action bar methods.
        messagePacket.getModifier().writeDefaults();
        messagePacket.getChatComponents().write(0, WrappedChatComponent.fromJson(json));
        try {
            if (jsonType == 0) {
                messagePacket.getBytes().write(0, (byte) 1);
            } else {
                messagePacket.getChatTypes().write(0, EnumWrappers.ChatType.CHAT);
            }
            manager.broadcastServerPacket(messagePacket);
        } catch (Throwable e) {
        	if(plugin.debugMode) {
                LocalUtils.loge("Error sending JSON chat packet! You are reading the stacktrace below because debug mode is enabled!");
                e.printStackTrace();
        	} else {
        		LocalUtils.logp("Error sending JSON chat packet.");
        	}
        }
    }
    
    /**
     * The send loop sits inside the try, so an error on one player stops delivery to the players
     * after it.
     */
    public static void sendJSON(Collection<Player> players,String json) {
        if(jsonType == -1) {
        	if(plugin.debugMode) {
        		LocalUtils.logp("JsonType is -1!");
        	}
        	return;
        }
        if(AlonsoJoin.getInstance().debugMode) {
            LocalUtils.loge("Attempting to send JSON to " + players.size() + " players!");
        }
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        PacketContainer messagePacket = manager.createPacket(PacketType.Play.Server.CHAT);
        messagePacket.getModifier().writeDefaults();
        messagePacket.getChatComponents().write(0, WrappedChatComponent.fromJson(json));
        try {
            if (jsonType == 0) {
                messagePacket.getBytes().write(0, (byte) 1);
            } else {
                messagePacket.getChatTypes().write(0, EnumWrappers.ChatType.CHAT);
            }
            for(Player player:players) manager.sendServerPacket(player, messagePacket);
        } catch (Throwable e) {
        	if(plugin.debugMode) {
                LocalUtils.loge("Error sending JSON chat packet! You are reading the stacktrace below because debug mode is enabled!");
                e.printStackTrace();
        	} else {
        		LocalUtils.logp("Error sending JSON chat packet.");
        	}
        }
    }

    /**
     * Same flow as the other overloads, aimed at one player.
     */
    public static void sendJSON(Player player, String json) {
        if(jsonType == -1) {
        	if(plugin.debugMode) {
        		LocalUtils.logp("JsonType is -1!");
        	}
        	return;
        }
        if(AlonsoJoin.getInstance().debugMode) {
            LocalUtils.loge("Attempting to send JSON to " + player.getName() + "!");
        }
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        PacketContainer messagePacket = manager.createPacket(PacketType.Play.Server.CHAT);
        messagePacket.getModifier().writeDefaults();
        messagePacket.getChatComponents().write(0, WrappedChatComponent.fromJson(json));
        try {
            if (jsonType == 0) {
                messagePacket.getBytes().write(0, (byte) 1);
            } else {
                messagePacket.getChatTypes().write(0, EnumWrappers.ChatType.CHAT);
            }
            manager.sendServerPacket(player, messagePacket);
        } catch (Throwable e) {
        	if(plugin.debugMode) {
                LocalUtils.loge("Error sending JSON chat packet! You are reading the stacktrace below because debug mode is enabled!");
                e.printStackTrace();
        	} else {
        		LocalUtils.logp("Error sending JSON chat packet.");
        	}
        }
    }

    /**
     * Puts the book into the held slot, sends a custom payload on "MC|BOpen", then puts the
     * previous item back. The catch block restores the slot as well, so the player's item comes
     * back even if building or sending the packet fails.
     */
    public static void sendBook(Player player, ItemStack bookItem) {
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        PacketContainer bookPacket = manager.createPacket(PacketType.Play.Server.CUSTOM_PAYLOAD);
        int slot = player.getInventory().getHeldItemSlot();
        ItemStack old = player.getInventory().getItem(slot);
        try {
            player.getInventory().setItem(slot, bookItem);
            bookPacket.getModifier().writeDefaults();
            // Capacity is 256, but setByte leaves the writer index at 0; moving it to 1 makes the
            // single 0 byte the whole readable payload.
            ByteBuf bf = Unpooled.buffer(256);
            bf.setByte(0, 0);
            bf.writerIndex(1);
            // Field index 1 receives the serializer that wraps the buffer; the string at index 0
            // below is set to the channel name.
            bookPacket.getModifier().write(1, MinecraftReflection.getPacketDataSerializer(bf));
            bookPacket.getStrings().write(0, "MC|BOpen");
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, bookPacket);
            player.getInventory().setItem(slot, old);
        } catch (Throwable e) {
            player.getInventory().setItem(slot, old);
            if(plugin.debugMode) {
                LocalUtils.loge("Error sending book packet! You are reading the stacktrace below because debug mode is enabled!");
                e.printStackTrace();
            } else {
                LocalUtils.logp("Error sending JSON chat packet.");
            }
        }
    }
}
