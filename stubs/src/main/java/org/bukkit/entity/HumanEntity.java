// Stand-in for the Bukkit API: org.bukkit.entity.HumanEntity, only the members that are called.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();

    void closeInventory();
}
