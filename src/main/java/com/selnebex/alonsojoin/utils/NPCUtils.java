/*
 * Changes a Citizens NPC's nameplate flag or skin only when the stored value differs, which avoids
 * redundant persistent writes and skin reloads.
 */
package com.selnebex.alonsojoin.utils;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SkinTrait;

public class NPCUtils {
    public static void setVisibleName(NPC npc, boolean value) {
        if(!npc.data().has("nameplate-visible") || !npc.data().get("nameplate-visible").equals(value)) {
            npc.data().setPersistent("nameplate-visible", String.valueOf(value));
        }
    }

    public static void setSkin(NPC npc, String skinName) {
        setSkin(npc, skinName, false);
    }
    
    /**
     * forceUpdate goes straight to SkinTrait; the two-argument overload passes false.
     */
    public static void setSkin(NPC npc, String skinName, boolean forceUpdate) {
    	SkinTrait skinTrait = npc.getOrAddTrait(SkinTrait.class);
    	// A null current skin counts as different; the comparison ignores case, so "Steve" is not
    	// reapplied over "steve".
    	if(skinTrait.getSkinName() == null || !skinTrait.getSkinName().equalsIgnoreCase(skinName)) {
    		skinTrait.setSkinName(skinName, forceUpdate);
    	}
    }
}
