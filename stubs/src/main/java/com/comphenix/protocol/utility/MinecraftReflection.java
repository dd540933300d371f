// Stand-in for ProtocolLib (4.x): wraps a netty buffer as the server's packet data serializer.
package com.comphenix.protocol.utility;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public final class MinecraftReflection {
    private MinecraftReflection() {
    }

    public static Object getPacketDataSerializer(Object buffer) {
        // This gives a plain netty buffer, unlike ProtocolLib, which returns the server's
        // PacketDataSerializer.
        return Unpooled.wrappedBuffer((ByteBuf) buffer);
    }
}
