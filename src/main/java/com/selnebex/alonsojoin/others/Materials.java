/*
 * Resolves item types whose Material name is not the same on every server to whichever Material
 * the running server defines. Each constant lists candidate names, and the constructor keeps the
 * first one that Material.valueOf accepts. valueFrom finds a constant by its exact name.
 */
package com.selnebex.alonsojoin.others;

import org.bukkit.Material;

public enum Materials {
    /**
     * Paired constants list the same candidates, so either name resolves to the same Material. For
     * example, GUNPOWDER and SULPHUR both try GUNPOWDER first and fall back to SULPHUR.
     */
    GUNPOWDER("GUNPOWDER", "SULPHUR"),
    SULPHUR("GUNPOWDER", "SULPHUR"),
    ENDER_EYE("ENDER_EYE", "EYE_OF_ENDER"),
    EYE_OF_ENDER("ENDER_EYE", "EYE_OF_ENDER"),
    PORK("PORK", "PORKCHOP"),
    PORKCHOP("PORK", "PORKCHOP"),
    GRILLED_PORK("GRILLED_PORK", "COOKED_PORKCHOP"),
    COOKED_PORKCHOP("GRILLED_PORK", "COOKED_PORKCHOP"),
    CLOCK("CLOCK", "WATCH"),
    WATCH("CLOCK", "WATCH"),
    MELON_BLOCK("MELON_BLOCK", "MELON"),
    MOB_SPAWNER("MOB_SPAWNER", "SPAWNER"),
    SPAWNER("MOB_SPAWNER", "SPAWNER"),
    BREWING_STAND_ITEM("BREWING_STAND_ITEM", "BREWING_STAND"),
    CAULDRON_ITEM("CAULDRON_ITEM", "CAULDRON"),
    SPECKLED_MELON("SPECKLED_MELON", "GLISTERING_MELON_SLICE"),
    GLISTERING_MELON_SLICE("SPECKLED_MELON", "GLISTERING_MELON_SLICE"),
    SUGAR_CANE_BLOCK("SUGAR_CANE_BLOCK", "SUGAR_CANE"),
    WOOL("WOOL", "WHITE_WOOL"),
    WHITE_WOOL("WOOL", "WHITE_WOOL"),
    WOOD("WOOD", "OAK_PLANKS"),
    OAK_PLANKS("WOOD", "OAK_PLANKS"),
    WORKBENCH("WORKBENCH", "CRAFTING_TABLE"),
    CRAFTING_TABLE("WORKBENCH", "CRAFTING_TABLE"),
    ENCHANTING_TABLE("ENCHANTMENT_TABLE", "ENCHANTING_TABLE"),
    ENCHANTMENT_TABLE("ENCHANTMENT_TABLE", "ENCHANTING_TABLE"),
    WITHER_SKELETON_SKULL("WITHER_SKELETON_SKULL", "SKULL_ITEM"),
    SKELETON_SKULL("SKELETON_SKULL", "SKULL_ITEM"),
    ZOMBIE_HEAD("ZOMBIE_HEAD", "SKULL_ITEM"),
    CREEPER_HEAD("CREEPER_HEAD", "SKULL_ITEM"),
    DRAGON_HEAD("DRAGON_HEAD", "SKULL_ITEM"),
    PLAYER_HEAD("PLAYER_HEAD", "SKULL_ITEM"),
    SKULL_ITEM("PLAYER_HEAD", "SKULL_ITEM"),
    SEEDS("SEEDS", "WHEAT_SEEDS"),
    WHEAT_SEEDS("SEEDS", "WHEAT_SEEDS"),
    RAW_FISH("RAW_FISH", "COD"),
    RAW_CHICKEN("RAW_CHICKEN", "CHICKEN"),
    CHICKEN("RAW_CHICKEN", "CHICKEN"),
    RAW_BEEF("RAW_BEEF", "BEEF"),
    BEEF("RAW_BEEF", "BEEF"),
    SALMON("RAW_FISH", "SALMON"),
    COD("RAW_FISH", "COD"),
    COOKED_FISH("COOKED_FISH", "COOKED_COD"),
    COOKED_COD("COOKED_FISH", "COOKED_COD"),
    SMOOTH_BRICK("SMOOTH_BRICK", "STONE_BRICKS"),
    STONE_BRICKS("SMOOTH_BRICK", "STONE_BRICKS"),
    MUSHROOM_SOUP("MUSHROOM_SOUP", "MUSHROOM_STEW"),
    SUSPICIOUS_STEW("SUSPICIOUS_STEW", "MUSHROOM_SOUP"),
    BEETROOT_SOUP("BEETROOT_SOUP", "MUSHROOM_SOUP"),
    MUSHROOM_STEW("MUSHROOM_SOUP", "MUSHROOM_STEW"),
    /**
     * This constant has three candidates, and NETHER_STAR is used only when neither totem name
     * exists.
     */
    TOTEM("TOTEM", "TOTEM_OF_UNDYING", "NETHER_STAR"),
    TOTEM_OF_UNDYING("TOTEM", "TOTEM_OF_UNDYING", "NETHER_STAR"),
    INK_SAC("INK_SAC", "INK_SACK"),
    INK_SACK("INK_SAC", "INK_SACK"),
    CARROT_ITEM("CARROT_ITEM", "CARROT"),
    ;

    /**
     * Stays null when no candidate exists on the server, so getMaterial callers must handle null.
     */
    private Material material = null;

    private Materials(String... materials) {
        for(String name : materials) {
            try {
                // valueOf throws IllegalArgumentException for an unknown name. The exception is
                // ignored and the next candidate is tried, and break stops at the first success.
                material = Material.valueOf(name);
                break;
            } catch(Exception e) {}
        }
    }

    public Material getMaterial() {
        return material;
    }

    /**
     * Case-sensitive exact match on the constant's own name, not on its candidate names. Unknown
     * or null input returns null.
     */
    public static Materials valueFrom(String string) {
        for(Materials value : Materials.values()) {
            if(value.name().equals(string)) {
                return value;
            }
        }
        return null;
    }
}
