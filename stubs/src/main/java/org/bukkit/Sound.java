// Stand-in for the Bukkit API: org.bukkit.Sound (an enum in 1.20.4), only the sounds that the plug-in's files use.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING,
    BLOCK_WOODEN_DOOR_CLOSE,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_FIREWORK_ROCKET_BLAST,
    ENTITY_PLAYER_LEVELUP
}
