// Stand-in for Citizens: the static entry point to the NPC registry.
package net.citizensnpcs.api;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class CitizensAPI {
    private CitizensAPI() {
    }

    /** The current server's registry; IllegalStateException when Citizens is not loaded. */
    public static NPCRegistry getNPCRegistry() {
        Plugin plugin = Bukkit.getServer() == null ? null : Bukkit.getPluginManager().getPlugin("Citizens");
        if (!(plugin instanceof Citizens)) {
            throw new IllegalStateException("no implementation set");
        }
        return ((Citizens) plugin).getNPCRegistry();
    }
}
