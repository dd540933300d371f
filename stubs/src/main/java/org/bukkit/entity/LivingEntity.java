// Stand-in for the Bukkit API: org.bukkit.entity.LivingEntity (no members of its own are called).
package org.bukkit.entity;

public interface LivingEntity extends Damageable {
}
