// Stand-in for the Bukkit API: org.bukkit.Material, only the materials that the plug-in uses (and NETHERITE_PICKAXE, by which Adventure tells 1.16+).
package org.bukkit;

public enum Material {
    AIR,
    WRITTEN_BOOK,
    FIREWORK_ROCKET,
    NETHERITE_PICKAXE
}
