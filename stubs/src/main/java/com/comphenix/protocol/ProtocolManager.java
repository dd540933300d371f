// Stand-in for ProtocolLib (4.x): creates packets and sends them to players.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

public interface ProtocolManager {
    PacketContainer createPacket(PacketType type);

    void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;

    void broadcastServerPacket(PacketContainer packet);
}
