// Stand-in for Citizens: the NPC that the registry creates, with a map-backed store and traits.
package net.citizensnpcs.npc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.citizensnpcs.api.npc.MetadataStore;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.SimpleMetadataStore;
import net.citizensnpcs.api.trait.Trait;

public class CitizensNPC implements NPC {
    private final int id;
    private final String name;
    private final MetadataStore data = new SimpleMetadataStore();
    private final Map<Class<? extends Trait>, Trait> traits = new ConcurrentHashMap<Class<? extends Trait>, Trait>();

    public CitizensNPC(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MetadataStore data() {
        return data;
    }

    @Override
    public <T extends Trait> T getOrAddTrait(Class<T> traitClass) {
        Trait trait = traits.get(traitClass);
        if (trait == null) {
            try {
                // Built with the no-argument constructor only; Citizens creates traits through its
                // trait factory and links each to the NPC.
                trait = traitClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create trait " + traitClass.getName(), e);
            }
            traits.put(traitClass, trait);
        }
        return traitClass.cast(trait);
    }
}
