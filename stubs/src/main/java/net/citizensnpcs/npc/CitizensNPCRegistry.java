// Stand-in for Citizens: a map-backed NPC registry, numbering NPCs from 0.
package net.citizensnpcs.npc;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.entity.EntityType;

public class CitizensNPCRegistry implements NPCRegistry {
    private final Map<Integer, NPC> npcs = new ConcurrentSkipListMap<Integer, NPC>();
    private int nextId;

    @Override
    public synchronized NPC createNPC(EntityType type, String name) {
        // The entity type is ignored; Citizens creates the NPC with it.
        NPC npc = new CitizensNPC(nextId++, name);
        npcs.put(npc.getId(), npc);
        return npc;
    }

    @Override
    public NPC getById(int id) {
        return npcs.get(id);
    }
}
