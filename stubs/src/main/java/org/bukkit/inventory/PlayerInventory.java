// Stand-in for the Bukkit API: org.bukkit.inventory.PlayerInventory (with Inventory's getItem/setItem), only the members that are called.
package org.bukkit.inventory;

public interface PlayerInventory {
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack getItemInHand();

    void setItemInHand(ItemStack stack);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
