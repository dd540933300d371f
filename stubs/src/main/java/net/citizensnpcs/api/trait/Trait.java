// Stand-in for Citizens: the base class of NPC traits.
package net.citizensnpcs.api.trait;

public abstract class Trait {
    private final String name;

    protected Trait(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
