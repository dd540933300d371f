// Stand-in for Citizens: the base class of NPC traits.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;

public abstract class Trait {
    private final String name;
    private NPC npc;

    protected Trait(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public NPC getNPC() {
        return npc;
    }

    public final void linkToNPC(NPC npc) {
        this.npc = npc;
    }
}
