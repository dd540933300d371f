// Stand-in for the Bukkit API: org.bukkit.entity.EntityType, only the types that are used.
package org.bukkit.entity;

public enum EntityType {
    PLAYER
}
