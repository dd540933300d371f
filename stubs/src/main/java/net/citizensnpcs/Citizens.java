// Stand-in for Citizens: its plug-in main class, owning the NPC registry.
package net.citizensnpcs;

import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.npc.CitizensNPCRegistry;

import org.bukkit.plugin.java.JavaPlugin;

public class Citizens extends JavaPlugin {
    private final NPCRegistry registry = new CitizensNPCRegistry();

    public NPCRegistry getNPCRegistry() {
        return registry;
    }
}
