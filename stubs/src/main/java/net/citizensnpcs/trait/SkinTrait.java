// Stand-in for Citizens: the skin of a player NPC, by player name.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class SkinTrait extends Trait {
    private String skinName;
    private int updates;

    public SkinTrait() {
        super("skintrait");
    }

    public String getSkinName() {
        return skinName;
    }

    /** Sets the name; the skin is fetched again when the name changes or the update is forced. */
    public void setSkinName(String name, boolean forceUpdate) {
        if (forceUpdate || skinName == null || !skinName.equals(name)) {
            updates++;
        }
        skinName = name;
    }

    /** How many times the skin was fetched. */
    public int getUpdates() {
        return updates;
    }
}
