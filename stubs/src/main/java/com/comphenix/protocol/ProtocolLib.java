// Stand-in for ProtocolLib (4.x): its plug-in main class, owning the protocol manager that delivers packets to the stand-in players.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInPlayer;

public class ProtocolLib extends JavaPlugin {
    private final ProtocolManager manager = new Manager();

    public ProtocolManager getProtocolManager() {
        return manager;
    }

    /** Shows each packet to the player as the client would: chat, action bar, explosion, book. */
    private static class Manager implements ProtocolManager {
        @Override
        public PacketContainer createPacket(PacketType type) {
            return new PacketContainer(type);
        }

        @Override
        public void sendServerPacket(Player player, PacketContainer packet) throws InvocationTargetException {
            if (!(player instanceof StandInPlayer)) {
                throw new InvocationTargetException(new IllegalArgumentException("Not a player of this server: " + player));
            }
            StandInPlayer target = (StandInPlayer) player;
            PacketType type = packet.getType();
            // Unlike ProtocolLib, which sends every packet to the client, this stub only records
            // these three types for the player.
            if (type == PacketType.Play.Server.CHAT) {
                WrappedChatComponent component = packet.getChatComponents().read(0);
                if (component == null) {
                    throw new InvocationTargetException(new IllegalStateException("The chat packet has no message"));
                }
                boolean bar = packet.getChatTypes().read(0) == EnumWrappers.ChatType.GAME_INFO;
                target.record(bar ? "actionbar" : "chat", component.getJson());
            } else if (type == PacketType.Play.Server.EXPLOSION) {
                target.record("explosion", packet.getDoubles().read(0) + " " + packet.getDoubles().read(1) + " "
                        + packet.getDoubles().read(2) + " " + packet.getFloat().read(0));
            } else if (type == PacketType.Play.Server.CUSTOM_PAYLOAD) {
                String channel = packet.getStrings().read(0);
                if ("MC|BOpen".equals(channel)) {
                    PlayerInventory inventory = target.getInventory();
                    ItemStack held = inventory.getItem(inventory.getHeldItemSlot());
                    if (held != null && held.getType() == Material.WRITTEN_BOOK) {
                        target.openBook(held);
                    }
                } else {
                    target.record("payload", channel);
                }
            }
        }

        @Override
        public void broadcastServerPacket(PacketContainer packet) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                try {
                    sendServerPacket(player, packet);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Unable to send the packet to " + player.getName(), e.getCause());
                }
            }
        }
    }
}
