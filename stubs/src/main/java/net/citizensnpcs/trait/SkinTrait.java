// Stand-in for Citizens: the skin of a player NPC, by player name.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class SkinTrait extends Trait {
    private String skinName;

    public SkinTrait() {
        super("skintrait");
    }

    public String getSkinName() {
        return skinName;
    }

    /** Sets the name; fetching the skin itself (forced or not) is Mojang's service, not stood in for. */
    public void setSkinName(String name, boolean forceUpdate) {
        skinName = name;
    }
}
