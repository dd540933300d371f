// Stand-in for ProtocolLib (4.x): the packet types the plug-in sends.
package com.comphenix.protocol;

public class PacketType {
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "PacketType[PLAY, SERVER, " + name + "]";
    }

    public static class Play {
        public static class Server {
            /**
             * This stub defines only three packet types, where ProtocolLib defines every play
             * packet.
             */
            public static final PacketType CHAT = new PacketType("CHAT");
            public static final PacketType EXPLOSION = new PacketType("EXPLOSION");
            public static final PacketType CUSTOM_PAYLOAD = new PacketType("CUSTOM_PAYLOAD");
        }
    }
}
