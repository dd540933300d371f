// Stand-in for Citizens: an NPC with its data store and traits.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.trait.Trait;

public interface NPC {
    int getId();

    String getName();

    MetadataStore data();

    <T extends Trait> T getOrAddTrait(Class<T> trait);
}
