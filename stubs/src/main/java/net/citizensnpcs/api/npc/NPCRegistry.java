// Stand-in for Citizens: creates and keeps NPCs.
package net.citizensnpcs.api.npc;

import org.bukkit.entity.EntityType;

public interface NPCRegistry {
    NPC createNPC(EntityType type, String name);

    NPC getById(int id);
}
