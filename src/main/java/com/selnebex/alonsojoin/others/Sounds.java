package com.selnebex.alonsojoin.others;

import org.bukkit.Sound;

/**
 * Maps a sound to whichever of its candidate Sound names exists on the running server, like Materials.
 */
public enum Sounds {
    LEVEL_UP("ENTITY_PLAYER_LEVELUP", "LEVEL_UP");

    private Sound sound = null;

    /**
     * Names are tried in order and the first existing one wins. With none, sound stays null.
     */
    private Sounds(String... sounds) {
        for(String name : sounds) {
            try {
                sound = Sound.valueOf(name);
                break;
            } catch(Exception e) {}
        }
    }

    public Sound getSound() {
        return sound;
    }
}
