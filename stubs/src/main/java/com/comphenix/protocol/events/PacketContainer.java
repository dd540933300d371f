// Stand-in for ProtocolLib (4.x): a packet as typed fields. CHAT: chat component, chat type; EXPLOSION: 3 doubles, 1 float; CUSTOM_PAYLOAD: channel string, data buffer.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import io.netty.buffer.ByteBuf;

public class PacketContainer {
    private final PacketType type;
    private final Class<?>[] types;
    private final Object[] values;

    public PacketContainer(PacketType type) {
        this.type = type;
        if (type == PacketType.Play.Server.CHAT) {
            types = new Class<?>[] {WrappedChatComponent.class, EnumWrappers.ChatType.class};
        } else if (type == PacketType.Play.Server.EXPLOSION) {
            types = new Class<?>[] {Double.class, Double.class, Double.class, Float.class};
        } else if (type == PacketType.Play.Server.CUSTOM_PAYLOAD) {
            types = new Class<?>[] {String.class, ByteBuf.class};
        } else {
            // Only CHAT, EXPLOSION and CUSTOM_PAYLOAD can be built here. ProtocolLib builds a
            // container for any packet type.
            throw new IllegalArgumentException("Unsupported packet type " + type);
        }
        // Fields start as null here, where a new ProtocolLib packet holds its default values.
        values = new Object[types.length];
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<Object> getModifier() {
        return new StructureModifier<Object>(types, values, Object.class);
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return new StructureModifier<WrappedChatComponent>(types, values, WrappedChatComponent.class);
    }

    public StructureModifier<EnumWrappers.ChatType> getChatTypes() {
        return new StructureModifier<EnumWrappers.ChatType>(types, values, EnumWrappers.ChatType.class);
    }

    public StructureModifier<Byte> getBytes() {
        return new StructureModifier<Byte>(types, values, Byte.class);
    }

    public StructureModifier<Double> getDoubles() {
        return new StructureModifier<Double>(types, values, Double.class);
    }

    public StructureModifier<Float> getFloat() {
        return new StructureModifier<Float>(types, values, Float.class);
    }

    public StructureModifier<String> getStrings() {
        return new StructureModifier<String>(types, values, String.class);
    }
}
