// Stand-in for ProtocolLib (4.x): wrappers of the server's enums; only the chat type.
package com.comphenix.protocol.wrappers;

public abstract class EnumWrappers {
    public enum ChatType {
        CHAT, SYSTEM, GAME_INFO
    }
}
